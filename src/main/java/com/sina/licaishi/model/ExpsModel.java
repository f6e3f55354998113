package com.sina.licaishi.model;

/**
 * 表情
 */
public class ExpsModel {

    private int id; // 表情图片资源id
    private String name; // 表情图片名
    private String note; // 表情文字

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
