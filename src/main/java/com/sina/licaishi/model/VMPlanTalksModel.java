package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 计划评论列表
 */
public class VMPlanTalksModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PlanTalkModel> data;
    private String total; // 总条数

    public List<PlanTalkModel> getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }
}
