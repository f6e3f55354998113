package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 理财师列表
 */
public class VMUserModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<UserModel> data;
    private int total; // 总条数

    public List<UserModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
