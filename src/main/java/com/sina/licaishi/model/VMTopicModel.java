package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 热门话题列表
 */
public class VMTopicModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TopicModel> data;
    private int page; // 当前页
    private int pages; // 总页数
    private int total; // 总条数

    public List<TopicModel> getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }
}
