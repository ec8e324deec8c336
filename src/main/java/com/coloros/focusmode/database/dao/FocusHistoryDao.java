package com.coloros.focusmode.database.dao;

import com.coloros.focusmode.database.entity.FocusHistory;

import java.util.List;

// 带焦点记录历史的数据库操作接口
public interface FocusHistoryDao {
    // 获得所有记录
    List<FocusHistory> getAllHistory();

    // 插入记录
    long[] insertAll(List<FocusHistory> histories);

    // 根据id查找记录
    FocusHistory getById(long id);

    // 根据id删除记录
    int deleteById(long id);

    // 根据dayBegin查找记录
    List<FocusHistory> getByDayBegin(long dayBeginMillis);

    // 更新单个记录
    int update(FocusHistory history);

    // 插入单个记录
    long insert(FocusHistory history);

    // 删除单个记录
    int delete(FocusHistory history);
}
