package com.sina.statistic.sdk.db;

import java.util.List;

/**
 * 数据库操作接口
 */

public interface IDao<T> {

    /**
     * 插入一条信息
     *
     * @param t 一条信息
     */
    void insert(T t);

    /**
     * 更新一条信息
     *
     * @param t 一条信息
     */
    void update(T t);

    /**
     * 删除信息
     *
     * @param selection 条件参数
     */
    void delete(String selection);

    /**
     * 信息是否存在
     *
     * @param theOnlyId 信息ID
     * @return true/false
     */
    boolean exist(String theOnlyId);

    /**
     * 获取一条信息
     *
     * @param theOnlyId 信息ID
     * @return 信息
     */
    T get(String theOnlyId);

    /**
     * 获取一类信息
     *
     * @return 一类信息
     */
    List<T> getAll();

}
