package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 话题关键字
 */
public class TopicKeywordModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String word; // 关键字

    public String getWord() {
        return word;
    }
}
