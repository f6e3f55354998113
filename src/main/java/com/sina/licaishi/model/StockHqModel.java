/*
 * Holds one quote record as plain properties in which every market figure, such as cur_price,
 * drift_rate and volume, is a String, and only state_type is numeric. No method parses, formats or
 * checks any value, so callers convert the Strings themselves and must handle null for fields
 * never set.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class StockHqModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String code; // 股票代码,
	private String type; // 股票的市场类型
	private String stock_hq; // 股票类别: A:沪深股,B：沪港通,C期货,D：美股
	private String name; // 股票名称
	/**
	 * Kept as a String, so comparing prices as text orders them by characters, and "9.5" sorts
	 * after "10.2".
	 */
	private String cur_price; // 当前价格
	private String time; // 更新时间
	private String drift_price; // 涨跌幅
	private String drift_rate; // 涨跌幅比率
	private String volume; // 成交量
	private String total_fund; // 总金额
	/**
	 * The list in the trailing comment is not enforced: setState_type stores any int, and an unset
	 * record reads as 0, the first listed value.
	 */
	private int state_type; //状态类型: 0--s开始交易,1--s停牌/休市,2--s暂停,4--s停牌一段时间，5--s尚未开盘,6--s收盘 7--s开市
	/**
	 * state_code and state_fmt are set separately from state_type, so nothing keeps the three in
	 * agreement.
	 */
	private String state_code;//状态代码
	private String state_fmt;//状态描述
	public int getState_type() {
		return state_type;
	}
	public void setState_type(int state_type) {
		this.state_type = state_type;
	}
	public String getState_code() {
		return state_code;
	}
	public void setState_code(String state_code) {
		this.state_code = state_code;
	}
	public String getState_fmt() {
		return state_fmt;
	}
	public void setState_fmt(String state_fmt) {
		this.state_fmt = state_fmt;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStock_hq() {
		return stock_hq;
	}
	public void setStock_hq(String stock_hq) {
		this.stock_hq = stock_hq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCur_price() {
		return cur_price;
	}
	public void setCur_price(String cur_price) {
		this.cur_price = cur_price;
	}
	public String getDrift_price() {
		return drift_price;
	}
	public void setDrift_price(String drift_price) {
		this.drift_price = drift_price;
	}
	public String getDrift_rate() {
		return drift_rate;
	}
	public void setDrift_rate(String drift_rate) {
		this.drift_rate = drift_rate;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getTotal_fund() {
		return total_fund;
	}
	public void setTotal_fund(String total_fund) {
		this.total_fund = total_fund;
	}
	
}
