package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 热门观点
 */
public class HotViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String v_id; // 观点id
    private String title; // 标题
    private String reason; // 推荐理由
    private String p_time; // 发布时间
    private UserModel plannerinfo; // 理财师信息

    public String getV_id() {
        return v_id;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }

    public String getP_time() {
        return p_time;
    }

    public UserModel getPlannerinfo() {
        return plannerinfo;
    }
}
