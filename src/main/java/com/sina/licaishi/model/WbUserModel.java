/*
 * Holds one signed-in account record with ids, nickname, images, phone and binding flags, times, a
 * first-login flag and a boolean p-user flag. Every field has a plain getter and setter with no
 * checks, so related fields such as has_phone and phone can disagree.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class WbUserModel implements Serializable {
    /**
     * A fixed UID of 1, so Java serialization accepts streams with the same UID.
     */
    private static final long serialVersionUID = 1L;
    //用户的ucenter id
    private String uid;
    //用户的微博id
    private String w_uid;
    //服务器返回的id
    private String s_uid;
    //用户的微博昵称
    private String name;
    /**
     * has_phone, bind_tel and bind_wx are separate 0/1 ints that start at 0. Setting phone does
     * not change any of them.
     */
    private int has_phone;// 手机是否有手机 0 没有 1有
    private int bind_tel;// 绑定手机 0 没有, 1绑定
    private int bind_wx;// 绑定微信 0 没有, 1绑定
    /**
     * u_time and r_time are unparsed Strings.
     */
    private String u_time;
    private String r_time;
    /**
     * Stored as given. Nothing checks its format or ties it to has_phone or bind_tel.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getHas_phone() {
        return has_phone;
    }

    public void setHas_phone(int has_phone) {
        this.has_phone = has_phone;
    }

    public int getBind_tel() {
        return bind_tel;
    }

    public void setBind_tel(int bind_tel) {
        this.bind_tel = bind_tel;
    }

    public int getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getW_uid() {
        return w_uid;
    }

    public void setW_uid(String w_uid) {
        this.w_uid = w_uid;
    }

    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * image and wb_image are two separate String fields. Neither falls back to the other when
     * null.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String wb_image;

    public String getWb_image() {
        return wb_image;
    }

    public void setWb_image(String wb_image) {
        this.wb_image = wb_image;
    }

    /**
     * A String here, while UserModel.ind_id is an int. Moving a value between the two models needs
     * a conversion.
     */
    private String ind_id;

    public String getInd_id() {
        return ind_id;
    }

    public void setInd_id(String ind_id) {
        this.ind_id = ind_id;
    }

    /**
     * An int that starts at 0.
     */
    private int is_first_login;

    public int getIs_first_login() {
        return is_first_login;
    }

    public void setIs_first_login(int is_first_login) {
        this.is_first_login = is_first_login;
    }

    private String pact;

    public String getPact() {
        return pact;
    }

    public void setPact(String pact) {
        this.pact = pact;
    }

    public String getU_time() {
        return u_time;
    }

    public void setU_time(String u_time) {
        this.u_time = u_time;
    }

    public String getR_time() {
        return r_time;
    }

    public void setR_time(String r_time) {
        this.r_time = r_time;
    }

    //是否是p用户
    private boolean is_p;

    /**
     * The getter of a boolean field named is_p is called isIs_p, and the field reads false until
     * setIs_p(true) is called.
     */
    public boolean isIs_p() {
        return is_p;
    }

    public void setIs_p(boolean is_p) {
        this.is_p = is_p;
    }

}
