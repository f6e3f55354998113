/*
 * Serializable bean of fifteen String fields with plain getters and setters and no checks or
 * conversion. Each field reads null until its setter runs, and each getter returns exactly the
 * reference that was stored.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 计划股票调仓详情
 */
public class PlanStockDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * pln_id is only stored here; no link to any other object is kept or checked.
     */
    private String pln_id;
    private String symbol;
    /**
     * type and status accept any String, and no set of allowed values is enforced, so callers
     * decide what each value means.
     */
    private String type;
    /**
     * deal_price and deal_amount are Strings, so arithmetic on them needs parsing by the caller.
     * For example, Double.parseDouble("10.5") gives 10.5, while null throws NullPointerException
     * and "abc" throws NumberFormatException.
     */
    private String deal_price;
    private String deal_amount;
    private String status;
    private String profit;
    /**
     * wgt_before and wgt_after are independent Strings, and no difference between them is computed
     * or stored here.
     */
    private String wgt_before;
    private String wgt_after;
    private String reason;
    private String c_time;
    private String stock_name;
    /**
     * single_ratio and profit_ratio, like profit, are stored as given and are never derived from
     * the price, amount or weight fields.
     */
    private String single_ratio;
    private String profit_ratio;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPln_id() {
        return pln_id;
    }

    public void setPln_id(String pln_id) {
        this.pln_id = pln_id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeal_price() {
        return deal_price;
    }

    public void setDeal_price(String deal_price) {
        this.deal_price = deal_price;
    }

    public String getDeal_amount() {
        return deal_amount;
    }

    public void setDeal_amount(String deal_amount) {
        this.deal_amount = deal_amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getWgt_before() {
        return wgt_before;
    }

    public void setWgt_before(String wgt_before) {
        this.wgt_before = wgt_before;
    }

    public String getWgt_after() {
        return wgt_after;
    }

    public void setWgt_after(String wgt_after) {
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

    public String getSingle_ratio() {
        return single_ratio;
    }

    public void setSingle_ratio(String single_ratio) {
        this.single_ratio = single_ratio;
    }

    public String getProfit_ratio() {
        return profit_ratio;
    }

    public void setProfit_ratio(String profit_ratio) {
        this.profit_ratio = profit_ratio;
    }
}
