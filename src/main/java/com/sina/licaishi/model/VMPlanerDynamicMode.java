package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 计划动态列表
 */
public class VMPlanerDynamicMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PlanerDynamicModel> data;
    private int total; // 总条数

    public List<PlanerDynamicModel> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
