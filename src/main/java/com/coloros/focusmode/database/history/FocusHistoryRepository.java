/*
 * Wraps the Room DAO taken from the default database when the instance is first created. insert,
 * update, delete and deleteById are posted to ThreadUtils' scheduled executor and return at once.
 * The queries and insertAll run on the calling thread. The two summary methods fold FocusHistory
 * rows into OneDayFocusHistory objects, either for every day in the table or for one chosen day.
 * insert also stores the new row id in FocusData.
 */
package com.coloros.focusmode.database.history;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.database.AppDatabase;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.dao.FocusHistoryDao;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.entity.OneDayFocusHistory;
import com.coloros.focusmode.util.DateTimeUtils;
import com.coloros.focusmode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专注记录操作类
 */

public class FocusHistoryRepository {
    private FocusHistoryDao dao;

    private FocusHistoryRepository() {
        initDao(DatabaseHolder.getDefault().getDatabase());
    }

    /**
     * The nested holder class is initialized on the first call, so the DAO lookup happens lazily
     * and class initialization runs it once.
     */
    public static FocusHistoryRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initDao(AppDatabase db) {
        dao = db.getFocusHistoryDao();
    }

    public void deleteById(final long id) {
        ThreadUtils.submitScheduled(new Runnable() {
            @Override
            public void run() {
                dao.deleteById(id);
            }
        });
    }

    /**
     * A new summary starts whenever dayBeginMillis differs from the previous row's value, so rows
     * must arrive grouped by day for each day to appear only once. For rows from days A, A, B, the
     * result has two entries, and the first has count 2. A null or empty query result gives an
     * empty list.
     */
    public List<OneDayFocusHistory> getOneDayHistoryList() {
        List<OneDayFocusHistory> historyList = new ArrayList<>();
        List<FocusHistory> allHistory = getAllHistory();
        if (allHistory != null && allHistory.size() > 0) {
            // -1 is the starting value before any row has been seen, so the first row opens a
            // summary.
            long lastDayBegin = -1;
            OneDayFocusHistory oneDayFocusHistory = null;
            for (FocusHistory item : allHistory) {
                if (lastDayBegin != item.dayBeginMillis) {
                    lastDayBegin = item.dayBeginMillis;
                    oneDayFocusHistory = new OneDayFocusHistory();
                    oneDayFocusHistory.setDate(DateTimeUtils.formatDate(lastDayBegin));
                    historyList.add(oneDayFocusHistory);
                }
                if (oneDayFocusHistory != null) {
                    oneDayFocusHistory.addCount();
                    // Integer division truncates each session separately. For example, 119999 ms
                    // counts as 1 minute, so a day's total can be lower than its summed
                    // milliseconds.
                    oneDayFocusHistory.addMinute((int) (item.durationMillis / (60 * 1000)));
                }
            }
        }
        return historyList;
    }

    public List<FocusHistory> getAllHistory() {
        return dao.getAllHistory();
    }

    /**
     * 按日期，查询历史记录
     *
     * @param dayBegin 起始日期
     */
    public List<FocusHistory> getHistoryByDay(long dayBegin) {
        return dao.getByDayBegin(dayBegin);
    }

    /**
     * 按id，查询历史记录
     *
     * @param id 记录id
     */
    public FocusHistory getHistoryById(long id) {
        return dao.getById(id);
    }

    /**
     * 给定某一天，查询当天汇总记录
     * 如果没有记录，create一条记录，前端显示完全一样
     * 如果有记录，统计后返回
     *
     * @param day 某一天
     * @return 汇总记录
     */
    public OneDayFocusHistory getOneDayHistory(long day) {
        // The query key is normalized to the start of the day, while the display date is formatted
        // from the raw argument.
        long dayBegin = DateTimeUtils.startOfDay(day);
        OneDayFocusHistory oneDayFocusHistory = new OneDayFocusHistory();
        oneDayFocusHistory.setDate(DateTimeUtils.formatDate(day));
        // With no rows, the summary still carries the date, with zero count, minutes and stop
        // count.
        List<FocusHistory> historyList = getHistoryByDay(dayBegin);
        if (historyList != null && historyList.size() > 0) {
            // 求和
            for (FocusHistory item : historyList) {
                oneDayFocusHistory.addCount();
                oneDayFocusHistory.addMinute((int) (item.durationMillis / (60 * 1000)));
                oneDayFocusHistory.addStopCount(item.stopCount);
            }
        }
        return oneDayFocusHistory;
    }

    /**
     * A null history is dropped before scheduling. The generated id reaches FocusData on the
     * worker thread, so it is not yet set when this method returns.
     */
    public void insert(final FocusHistory history) {
        if (history == null) {
            return;
        }
        ThreadUtils.submitScheduled(new Runnable() {
            @Override
            public void run() {
                long id = dao.insert(history);
                FocusData.setFocusId(id);
            }
        });
    }

    /**
     * Runs on the scheduled worker, like insert and delete.
     */
    public void update(final FocusHistory history) {
        ThreadUtils.submitScheduled(new Runnable() {
            @Override
            public void run() {
                dao.update(history);
            }
        });
    }

    /**
     * Unlike the other writes, this runs synchronously on the caller's thread. A null or empty
     * list skips the DAO call.
     */
    public void insertAll(List<FocusHistory> list) {
        if (list != null && list.size() > 0) {
            dao.insertAll(list);
        }
    }

    /**
     * 按对象，删除记录
     *
     * @param history 对象
     */
    public void delete(final FocusHistory history) {
        ThreadUtils.submitScheduled(new Runnable() {
            @Override
            public void run() {
                dao.delete(history);
            }
        });
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        private static FocusHistoryRepository INSTANCE = new FocusHistoryRepository();
    }
}
