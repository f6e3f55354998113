package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 搜索结果中的股票
 */
public class StockModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String symbol; // 股票代码
    private String name; // 股票名称
    private String type; // 股票类型 stock_cn stock_us ...
    private String url; // 行情页地址
    private String pic_url; // 走势图地址
    private StockHqModel stock_hq_sz; // 行情

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public StockHqModel getStock_hq_sz() {
        return stock_hq_sz;
    }
}
