package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 计划列表
 */
public class VMPlanModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PlanerModel> data;

    public List<PlanerModel> getData() {
        return data;
    }
}
