package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 券商列表
 */
public class VMBrokerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BrokerModel> data;

    public List<BrokerModel> getData() {
        return data;
    }
}
