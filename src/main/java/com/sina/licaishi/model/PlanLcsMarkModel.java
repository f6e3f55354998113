/*
 * Serializable bean with two String fields and one int, read and written through plain getters and
 * setters.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 计划对应理财师列表 PlanLcsMarkModel
 */
public class PlanLcsMarkModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * curr_ror is kept exactly as supplied, while run_days is an int that reads 0 until set, so an
     * unset value cannot be told apart from 0.
     */
    private String curr_ror;
    private int run_days;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurr_ror() {
        return curr_ror;
    }

    public void setCurr_ror(String curr_ror) {
        this.curr_ror = curr_ror;
    }

    public int getRun_days() {
        return run_days;
    }

    public void setRun_days(int run_days) {
        this.run_days = run_days;
    }
}
