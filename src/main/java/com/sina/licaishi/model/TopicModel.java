/*
 * Holds one topic record as plain properties, with a free-form ext String and a list of
 * TopicKeywordModel entries. Getters return fields and setters assign them with no checks.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

public class TopicModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id; // topic Id
    private String title;   //标题
    private String s_url;  //分享地址
    /**
     * Stored as raw text and never parsed here, so malformed content is kept and returned
     * unchanged.
     */
    private String ext; // json格式，可以由H5业务自己动态定义
    private int ind_id; // 名单id
    private int click_num; // 点击量
    private int type;  //案例,专题,文章
    private String u_time;
    private String c_time;
    /**
     * setWords keeps the caller's list itself, not a copy, so later edits to that list show
     * through getWords. The list is null until set, and serializing a topic also needs the list
     * and its entries to be Serializable.
     */
    private List<TopicKeywordModel> words;   //相关的关键字

    public List<TopicKeywordModel> getWords() {
        return words;
    }

    public void setWords(List<TopicKeywordModel> words) {
        this.words = words;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public String getS_url() {
        return s_url;
    }

    public void setS_url(String s_url) {
        this.s_url = s_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getInd_id() {
        return ind_id;
    }

    public void setInd_id(int ind_id) {
        this.ind_id = ind_id;
    }

    public String getU_time() {
        return u_time;
    }

    public void setU_time(String u_time) {
        this.u_time = u_time;
    }
}
