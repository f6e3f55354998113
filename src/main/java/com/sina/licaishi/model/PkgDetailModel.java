package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 观点包内的观点列表
 */
public class PkgDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ViewModel> data;
    private int total; // 总条数

    public ArrayList<ViewModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
