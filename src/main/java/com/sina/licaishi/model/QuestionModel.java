package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 提问结果（支付信息）
 */
public class QuestionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String q_id; // 问题id
    private String pay_url; // 支付地址

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
