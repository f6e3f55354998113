/*
 * Carries a list of PlanStockDetailModel entries alongside two money amounts. The amounts are kept
 * as Strings, so any sum or comparison means parsing them in the caller. A null or non-numeric
 * value has to be handled there.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

public class VMPlanStockDetailModel implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private List<PlanStockDetailModel> data;
	private String user_money;
	private String plan_money;
	
	public List<PlanStockDetailModel> getData() {
		return data;
	}

	public void setData(List<PlanStockDetailModel> data) {
		this.data = data;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	public String getPlan_money() {
		return plan_money;
	}

	public void setPlan_money(String plan_money) {
		this.plan_money = plan_money;
	}
	
}
