/*
 * Serializable bean for one entry whose last_replays field holds further PlanTalkModel entries of
 * the same shape, so entries can nest to any depth. Apart from is_planner, an int, every
 * single-value field is a String stored exactly as set. No accessor checks, converts or copies its
 * value.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 计划评论列表 PlanTalkModel
 */
public class PlanTalkModel implements Serializable {

    /**
     * With no serialVersionUID declared, Java computes one from the class's shape. Adding,
     * removing or retyping a member changes that number, and previously serialized instances then
     * fail to load.
     */
    private String cmn_id;
    private String pln_id;
    private String uid;
    private String u_type;
    private String content;
    /**
     * replay_num is a String that is not tied to last_replays, and nothing here keeps the stated
     * number and the list's size in agreement.
     */
    private String replay_num;
    private String is_anonymous;
    private String c_time;
    private String name;
    private String image;
    /**
     * floor_num and replay_id are Strings stored as given; the class does not order, number or
     * validate them.
     */
    private String floor_num;
    private String replay_id;
    /**
     * The list is stored and returned without copying, so edits made through it change this
     * entry's replies. It is null until set.
     */
    private List<PlanTalkModel> last_replays;//楼层内的最后回复
    /**
     * Kept as an int rather than a boolean, so any integer may be stored. An entry that never had
     * it set reads 0.
     */
    private int is_planner;


    public String getFloor_num() {
        return floor_num;
    }

    public void setFloor_num(String floor_num) {
        this.floor_num = floor_num;
    }

    public String getReplay_id() {
        return replay_id;
    }

    public void setReplay_id(String replay_id) {
        this.replay_id = replay_id;
    }

    public List<PlanTalkModel> getLast_replays() {
        return last_replays;
    }

    public void setLast_replays(List<PlanTalkModel> last_replays) {
        this.last_replays = last_replays;
    }

    public String getCmn_id() {
        return cmn_id;
    }

    public void setCmn_id(String cmn_id) {
        this.cmn_id = cmn_id;
    }

    public String getPln_id() {
        return pln_id;
    }

    public void setPln_id(String pln_id) {
        this.pln_id = pln_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getU_type() {
        return u_type;
    }

    public void setU_type(String u_type) {
        this.u_type = u_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplay_num() {
        return replay_num;
    }

    public void setReplay_num(String replay_num) {
        this.replay_num = replay_num;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIs_planner() {
        return is_planner;
    }

    public void setIs_planner(int is_planner) {
        this.is_planner = is_planner;
    }
}
