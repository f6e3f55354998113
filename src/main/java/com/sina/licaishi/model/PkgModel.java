package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * 观点包
 */
public class PkgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pkg_id; // 观点包id
    private String title; // 标题
    private String image; // 图片
    private String summary; // 简介
    private String sub_num; // 订阅数
    private String collect_num; // 收藏数
    private String view_num; // 观点数
    private String is_sub; // 是否关注 1是 0否
    private String is_col; // 是否收藏 1是 0否
    private String is_paid; // 1已购买 0未购买 2倒计时结束前免费
    private String subscription_price; // 价格
    private String end_time; // 服务到期时间
    private String count_down; // 开始收费倒计时
    private String sys_time; // 服务器时间
    private String view_time; // 最后更新时间
    private String p_name; // 理财师名称
    private String p_img; // 理财师头像
    private String p_position; // 理财师职位

    public void setId(String id) {
        this.id = id;
    }

    public String getPkg_id() {
        return pkg_id;
    }

    public void setPkg_id(String pkg_id) {
        this.pkg_id = pkg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }

    public String getSub_num() {
        return sub_num;
    }

    public void setSub_num(String sub_num) {
        this.sub_num = sub_num;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public String getView_num() {
        return view_num;
    }

    public String getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(String is_sub) {
        this.is_sub = is_sub;
    }

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getSubscription_price() {
        return subscription_price;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCount_down() {
        return count_down;
    }

    public String getSys_time() {
        return sys_time;
    }

    public String getView_time() {
        return view_time;
    }

    public String getP_name() {
        return p_name;
    }

    public String getP_img() {
        return p_img;
    }

    public String getP_position() {
        return p_position;
    }
}
