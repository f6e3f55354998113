/*
 * Serializable group of seven String values, reachable from BrokerModel through its interfaces
 * field. Each value is stored and returned unchanged, and any value never set reads as null.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class BrokerURLModel implements Serializable {
    /**
     * Fixed version number; changing it stops earlier serialized forms, including those nested
     * inside a BrokerModel, from loading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The h5_ entries and the unprefixed trade, open, binding and query entries are independent.
     * None is built from another or checked for form.
     */
    private String h5_trade_buy;
    private String h5_trade_sell;
    private String h5_login;
    private String trade;
    private String open;
    private String binding;
    private String query;

    public String getH5_trade_buy() {
        return h5_trade_buy;
    }

    public void setH5_trade_buy(String h5_trade_buy) {
        this.h5_trade_buy = h5_trade_buy;
    }

    public String getH5_trade_sell() {
        return h5_trade_sell;
    }

    public void setH5_trade_sell(String h5_trade_sell) {
        this.h5_trade_sell = h5_trade_sell;
    }

    public String getH5_login() {
        return h5_login;
    }

    public void setH5_login(String h5_login) {
        this.h5_login = h5_login;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

}
