package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 计划首页的筛选项：一个标签页（title、key、value）及其类型、排序、天数的下级选项，下级选项同样是本类。
 */
public class PlanMainSelectModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title; // 显示名称
    public String key; // 请求参数名
    public String value; // 请求参数值
    public List<PlanMainSelectModel> type; // 类型
    public List<PlanMainSelectModel> sort; // 排序
    public List<PlanMainSelectModel> days; // 天数

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
