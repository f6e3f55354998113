package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 消息内容片段
 */
public class MsgContentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }
}
