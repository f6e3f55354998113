package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 理财师擅长行业/标签
 */
public class AbilityIndModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ind_id; // 行业id
    private String name; // 行业或标签名称
    private int view_num; // 观点数
    private int ask_num; // 解答数

    public AbilityIndModel() {
    }

    public AbilityIndModel(int ind_id, String name) {
        this.ind_id = ind_id;
        this.name = name;
    }

    public int getInd_id() {
        return ind_id;
    }

    public String getName() {
        return name;
    }

    public int getView_num() {
        return view_num;
    }

    public int getAsk_num() {
        return ask_num;
    }
}
