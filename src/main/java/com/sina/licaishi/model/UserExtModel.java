/*
 * Holds figures for one p_uid as plain properties: a plan count, two float rates and two separate
 * comment counters. Getters return each field and setters assign each one without checks.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class UserExtModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String p_uid;
    private int pln_num;// 管理计划数量
    /**
     * Both rate floats accept any value, including negatives or very large numbers, because no
     * range is enforced.
     */
    private float pln_success_rate;// 计划成功概率
    private float pln_year_rate;// 年化收益率
    /**
     * User and planner comment counts are kept apart and never summed here, and both read as 0
     * until set.
     */
    private int pln_u_comment_num;// 用户评论
    private int pln_p_comment_num;// 理财师评论

    public String getP_uid() {
        return p_uid;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    public int getPln_num() {
        return pln_num;
    }

    public void setPln_num(int pln_num) {
        this.pln_num = pln_num;
    }

    public float getPln_success_rate() {
        return pln_success_rate;
    }

    public void setPln_success_rate(float pln_success_rate) {
        this.pln_success_rate = pln_success_rate;
    }

    public float getPln_year_rate() {
        return pln_year_rate;
    }

    public void setPln_year_rate(float pln_year_rate) {
        this.pln_year_rate = pln_year_rate;
    }

    public int getPln_u_comment_num() {
        return pln_u_comment_num;
    }

    public void setPln_u_comment_num(int pln_u_comment_num) {
        this.pln_u_comment_num = pln_u_comment_num;
    }

    public int getPln_p_comment_num() {
        return pln_p_comment_num;
    }

    public void setPln_p_comment_num(int pln_p_comment_num) {
        this.pln_p_comment_num = pln_p_comment_num;
    }
}
