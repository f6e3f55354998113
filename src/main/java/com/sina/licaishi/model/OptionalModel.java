package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 自选股。按股票代码（name）判断是否同一只股票。
 */
public class OptionalModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 股票代码，如sh600000
    private String title; // 股票名称
    private int ask_count; // 相关问答数
    private int view_count; // 相关观点数
    private String last_sub_time; // 最新相关内容时间
    private String read_relation_time; // 上次阅读时间
    private String cur_price; // 当前价
    private String drift_rate; // 涨跌幅

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAsk_count() {
        return ask_count;
    }

    public int getView_count() {
        return view_count;
    }

    public String getLast_sub_time() {
        return last_sub_time;
    }

    public String getRead_relation_time() {
        return read_relation_time;
    }

    public String getCur_price() {
        return cur_price;
    }

    public void setCur_price(String cur_price) {
        this.cur_price = cur_price;
    }

    public String getDrift_rate() {
        return drift_rate;
    }

    public void setDrift_rate(String drift_rate) {
        this.drift_rate = drift_rate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OptionalModel)) {
            return false;
        }
        String other = ((OptionalModel) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
