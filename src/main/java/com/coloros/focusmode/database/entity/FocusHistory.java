package com.coloros.focusmode.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 专注记录
 */

@Entity(tableName = FocusHistory.TABLE_NAME)
public class FocusHistory implements Serializable {
    /**
     * The class is Serializable, and a fixed serialVersionUID keeps earlier serialized instances
     * readable after recompilation as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public static final String PATH = "focus_history";

    /**
     * 表名
     */
    public static final String TABLE_NAME = "focus_history";

    /**
     * 专注记录id
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * 专注开始时间
     */
    public long startMillis;

    /**
     * 专注持续时间
     */
    public long durationMillis;

    /**
     * 专注日期（0点0分0秒）
     */
    public long dayBeginMillis;

    /**
     * 打开专注过程中，退出专注（不含暂停）的次数
     */
    public long stopCount;

    @NonNull
    @Override
    public String toString() {
        return "FocusHistory{"
                + "id=" + id
                + ", startMillis=" + startMillis
                + ", durationMillis=" + durationMillis
                + ", dayBeginMillis=" + dayBeginMillis
                + ", stopCount=" + stopCount
                + '}';
    }
}
