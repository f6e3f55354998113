package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * A股搜索结果
 */
public class ASerachResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String symbol; // 股票代码
    private String name; // 股票名称
    private int status; // 1已添加自选 2未添加

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
