/*
 * Per-day aggregate of focus sessions. The add methods accumulate session count, whole minutes and
 * stop count, while the setters overwrite them. The date field holds a string that is already
 * formatted for display.
 */
package com.coloros.focusmode.database.entity;

/**
 * 当日专注记录汇总
 */

public class OneDayFocusHistory {
    /**
     * 专注日期
     */
    private String date;

    /**
     * 专注分钟数
     */
    private int minute;

    /**
     * 专注次数
     */
    private int count;

    /**
     * 退出专注次数
     */
    private long stopCount;

    /**
     * Called once for each session folded into this day's summary.
     */
    public void addCount() {
        count++;
    }

    /**
     * Callers truncate each session's milliseconds to whole minutes before adding, so a 90-second
     * session adds 1.
     */
    public void addMinute(int number) {
        minute += number;
    }

    public void addStopCount(long stopCount) {
        this.stopCount += stopCount;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public int getMinute() {
        return minute;
    }

    public long getStopCount() {
        return stopCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setStopCount(long stopCount) {
        this.stopCount = stopCount;
    }
}
