/*
 * Serializable holder of seven String values, each reached through a plain getter and setter with
 * no checks or conversion. Every field starts as null, and its getter returns null until the
 * matching setter runs.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 我的 — 关注提示
 */
public class AlertAskModel implements Serializable {

    /**
     * The version is fixed, so adding a field still lets older serialized forms load, with the new
     * field left null. Changing this number makes those older forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6152469849891327730L;
    
    private String view_total;
	private String u_alert;
	private String u_ask;
	private String u_view;
	private String u_order;
	private String u_plan;
	private String u_profit;


	public String getView_total() {
        return view_total;
    }

    public void setView_total(String view_total) {
        this.view_total = view_total;
    }

    public String getU_alert() {
		return u_alert;
	}

	public void setU_alert(String u_alert) {
		this.u_alert = u_alert;
	}

	public String getU_ask() {
		return u_ask;
	}

	public void setU_ask(String u_ask) {
		this.u_ask = u_ask;
	}

	public String getU_view() {
		return u_view;
	}

	public void setU_view(String u_view) {
		this.u_view = u_view;
	}

	public String getU_order() {
		return u_order;
	}

	public void setU_order(String u_order) {
		this.u_order = u_order;
	}

    public String getU_plan() {
        return u_plan;
    }

    public void setU_plan(String u_plan) {
        this.u_plan = u_plan;
    }

    public String getU_profit() {
        return u_profit;
    }

    public void setU_profit(String u_profit) {
        this.u_profit = u_profit;
    }

}
