package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 观点
 */
public class ViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String v_id; // 观点id
    private String title; // 标题
    private String summary; // 摘要
    private int ind_id; // 行业id
    private String pkg_name; // 所属观点包
    private String p_time_first; // 首次发布时间
    private String p_uid; // 理财师id
    private String p_name; // 理财师名称
    private String p_image; // 理财师头像
    private String p_company_name; // 理财师公司
    private String p_position_name; // 理财师职位

    public String getV_id() {
        return v_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getInd_id() {
        return ind_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getP_time_first() {
        return p_time_first;
    }

    public String getP_uid() {
        return p_uid;
    }

    public String getP_name() {
        return p_name;
    }

    public String getP_image() {
        return p_image;
    }

    public String getP_company_name() {
        return p_company_name;
    }

    public String getP_position_name() {
        return p_position_name;
    }
}
