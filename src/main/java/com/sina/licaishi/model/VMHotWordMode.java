package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 热词推荐列表
 */
public class VMHotWordMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<HotWordModel> data;
    private int page; // 当前页
    private int pages; // 总页数

    public List<HotWordModel> getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }
}
