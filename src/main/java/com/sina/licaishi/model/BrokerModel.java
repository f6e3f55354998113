/*
 * Serializable bean holding one record made of String fields plus a nested BrokerURLModel reached
 * through interfaces. Each String is kept exactly as set, and no time, status or other value is
 * parsed, checked or derived. Default Java serialization writes the nested BrokerURLModel along
 * with the other fields, which works because that class also implements Serializable.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class BrokerModel implements Serializable {
    /**
     * Fixed version number, so compatible field changes still read older serialized forms;
     * changing it makes those forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String code;
    private String token;
    private String contact_user;
    private String contact_phone;
    private String service_phone;
    private String logo_min;
    private String logo_max;
    /**
     * status is a String here, so comparisons must be string comparisons and no range of values is
     * enforced.
     */
    private String status;
    private String c_time;
    private String u_time;
    /**
     * broker_uid, broker_u_id and broker_uid_fmt are three separate fields with separate
     * accessors. Setting one never updates the others.
     */
    private String broker_uid;
    private String user_status;
    /**
     * user_time_fmt, user_c_time and user_u_time are likewise independent of c_time and u_time.
     * Nothing in this class derives one from another.
     */
    private String user_time_fmt;
    private String user_c_time;
    private String user_u_time;
    /**
     * The android_ fields and ios_icon are stored as given, and no format check is made on any of
     * them.
     */
    private String android_main_activity;
    private String android_pkg_name;
    private String android_url;
    private String ios_icon;
    private String broker_uid_fmt;
    private String broker_u_id;
    /**
     * Holds a reference to a BrokerURLModel. It is null until setInterfaces runs, so calling a
     * getter on getInterfaces() without a null check throws NullPointerException for records that
     * never received it. The reference is stored and returned without copying, so changes made
     * through it are seen by every holder of this BrokerModel.
     */
    private BrokerURLModel interfaces;
    private String summary_title;
    private String summary_content;

    public String getIos_icon() {
        return ios_icon;
    }

    public void setIos_icon(String ios_icon) {
        this.ios_icon = ios_icon;
    }

    public String getBroker_u_id() {
        return broker_u_id;
    }

    public void setBroker_u_id(String broker_u_id) {
        this.broker_u_id = broker_u_id;
    }

    public String getBroker_uid_fmt() {
        return broker_uid_fmt;
    }

    public void setBroker_uid_fmt(String broker_uid_fmt) {
        this.broker_uid_fmt = broker_uid_fmt;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getAndroid_pkg_name() {
        return android_pkg_name;
    }

    public void setAndroid_pkg_name(String android_pkg_name) {
        this.android_pkg_name = android_pkg_name;
    }

    public String getAndroid_main_activity() {
        return android_main_activity;
    }

    public void setAndroid_main_activity(String android_main_activity) {
        this.android_main_activity = android_main_activity;
    }

    public String getUser_c_time() {
        return user_c_time;
    }

    public void setUser_c_time(String user_c_time) {
        this.user_c_time = user_c_time;
    }

    public String getUser_u_time() {
        return user_u_time;
    }

    public void setUser_u_time(String user_u_time) {
        this.user_u_time = user_u_time;
    }

    public BrokerURLModel getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(BrokerURLModel interfaces) {
        this.interfaces = interfaces;
    }

    public String getSummary_title() {
        return summary_title;
    }

    public void setSummary_title(String summary_title) {
        this.summary_title = summary_title;
    }

    public String getSummary_content() {
        return summary_content;
    }

    public void setSummary_content(String summary_content) {
        this.summary_content = summary_content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContact_user() {
        return contact_user;
    }

    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getLogo_min() {
        return logo_min;
    }

    public void setLogo_min(String logo_min) {
        this.logo_min = logo_min;
    }

    public String getLogo_max() {
        return logo_max;
    }

    public void setLogo_max(String logo_max) {
        this.logo_max = logo_max;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public String getU_time() {
        return u_time;
    }

    public void setU_time(String u_time) {
        this.u_time = u_time;
    }

    public String getBroker_uid() {
        return broker_uid;
    }

    public void setBroker_uid(String broker_uid) {
        this.broker_uid = broker_uid;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getUser_time_fmt() {
        return user_time_fmt;
    }

    public void setUser_time_fmt(String user_time_fmt) {
        this.user_time_fmt = user_time_fmt;
    }


}
