package com.sina.licaishi.model;

/**
 * 菜单项
 */
public class MenuModel {

    private int id;
    private int icon; // 图标资源id
    private String name; // 显示名称
    private String tag; // 页面标识

    public MenuModel(int id, int icon, String name, String tag) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
