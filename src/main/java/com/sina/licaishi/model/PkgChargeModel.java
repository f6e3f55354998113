package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 观点包收费项
 */
public class PkgChargeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value; // 月数 1包月 12包年
    private int subscription_price; // 价格

    public String getValue() {
        return value;
    }

    public int getSubscription_price() {
        return subscription_price;
    }
}
