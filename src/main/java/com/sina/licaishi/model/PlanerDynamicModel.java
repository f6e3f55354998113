/*
 * Holds one record tied to a plan by pln_id, with a symbol, deal price and amount, status, profit,
 * the wgt_before/wgt_after pair and reason text, all as plain get/set properties. No method
 * computes or checks anything, so each setter stores its argument unchanged and each getter
 * returns it.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class PlanerDynamicModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Unset int fields read back as 0, so an id of 0 cannot be told apart from a record whose id
	 * was never assigned.
	 */
	private int id;
	private int pln_id;
	private String symbol;
	private int type;
	/**
	 * A float keeps about seven significant digits, so a deal_price of 123456.78 is stored as
	 * 123456.78125, and no rounding to cents happens here.
	 */
	private float deal_price;
	private int deal_amount;
	private int status;
	private float profit;
	private float wgt_before;
	private float wgt_after;
	private String reason;
	private String c_time;
	private String stock_name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPln_id() {
		return pln_id;
	}
	public void setPln_id(int pln_id) {
		this.pln_id = pln_id;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public float getDeal_price() {
		return deal_price;
	}
	public void setDeal_price(float deal_price) {
		this.deal_price = deal_price;
	}
	public int getDeal_amount() {
		return deal_amount;
	}
	public void setDeal_amount(int deal_amount) {
		this.deal_amount = deal_amount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public float getProfit() {
		return profit;
	}
	public void setProfit(float profit) {
		this.profit = profit;
	}
	public float getWgt_before() {
		return wgt_before;
	}
	public void setWgt_before(float wgt_before) {
		this.wgt_before = wgt_before;
	}
	public float getWgt_after() {
		return wgt_after;
	}
	public void setWgt_after(float wgt_after) {
		this.wgt_after = wgt_after;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getC_time() {
		return c_time;
	}
	public void setC_time(String c_time) {
		this.c_time = c_time;
	}
	public String getStock_name() {
		return stock_name;
	}
	public void setStock_name(String stock_name) {
		this.stock_name = stock_name;
	}
}
