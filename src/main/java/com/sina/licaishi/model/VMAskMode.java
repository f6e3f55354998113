package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答列表
 */
public class VMAskMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AskModel> data;
    private int total; // 总条数

    public List<AskModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
