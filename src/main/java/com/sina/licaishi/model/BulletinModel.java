package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 理财师公告
 */
public class BulletinModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content; // 公告内容

    public String getContent() {
        return content;
    }
}
