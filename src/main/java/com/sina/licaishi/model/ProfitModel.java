/*
 * Holds a pln_id with day_profit and total_profit as floats behind plain getters and setters.
 * Nothing relates total_profit to day_profit, and unset values read as 0.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class ProfitModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private int pln_id;
	private float day_profit;
	private float total_profit;
	public int getPln_id() {
		return pln_id;
	}
	public void setPln_id(int pln_id) {
		this.pln_id = pln_id;
	}
	public float getDay_profit() {
		return day_profit;
	}
	public void setDay_profit(float day_profit) {
		this.day_profit = day_profit;
	}
	public float getTotal_profit() {
		return total_profit;
	}
	public void setTotal_profit(float total_profit) {
		this.total_profit = total_profit;
	}
}
