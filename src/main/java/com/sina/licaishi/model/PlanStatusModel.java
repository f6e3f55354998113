package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 计划抢购状态
 */
public class PlanStatusModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int buy_status; // 抢购状态
    private String start_time; // 抢购开始时间

    public int getBuy_status() {
        return buy_status;
    }

    public String getStart_time() {
        return start_time;
    }
}
