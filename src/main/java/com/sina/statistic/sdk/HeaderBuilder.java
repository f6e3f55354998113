/*
 * Gathers header values through chained setters, and in build adds values read from the device
 * before creating the header object that StatisticsInfoHelper.config stores. build reads display
 * metrics through the stored application context, so that context must be set first, which config
 * does. Any value the caller never sets reaches the header as null. Each build call reads the
 * device values again.
 */
package com.sina.statistic.sdk;

import android.os.Build;
import android.util.DisplayMetrics;

import com.sina.statistic.sdk.data.bean.AbsStatisticsInfo;
import com.sina.statistic.sdk.util.ApplicationContextHelper;
import com.sina.statistic.sdk.util.DeviceUtil;

/**
 * header数据组装器
 */
public class HeaderBuilder {

    private String resolution;// 分辨率大小。例480x800
    private String carrier;// 运营商
    private String chwm;// 渠道商
    private String os;// 操作系统
    private String os_version;// 操作系统版本号
    private String app_version;// 应用版本号
    private String sdk_version;// SDK版本号
    private String appkey;// appkey
    private String mc;// mac地址
    private String from;
    private String wm;
    private String uid;
    private String imei;
    private String model;

    private String new_uid;

    private String device_id;

    /**
     * 设置渠道号
     * 
     * @param chwm 渠道号
     * @return HeaderBuilder
     */
    public HeaderBuilder setChwm(String chwm) {
        this.chwm = chwm;
        return this;
    }

    /**
     * 设置appVersion
     * 
     * @param app_version 应用版本号
     * @return HeaderBuilder
     */
    public HeaderBuilder setApp_version(String app_version) {
        this.app_version = app_version;
        return this;
    }

    /**
     * 设置appkey
     * 
     * @param appkey appkey
     * @return HeaderBuilder
     */
    public HeaderBuilder setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    /**
     * 设置设备id
     * 
     * @param device_id 设备id
     * @return HeaderBuilder
     */
    public HeaderBuilder setDevice_id(String device_id) {
        this.device_id = device_id;
        return this;
    }

    /**
     * 设置from字段，SDK版本号已在内部,无需用户设置
     * 
     * @param from from字段的值
     * @return HeaderBuilder
     */
    public HeaderBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    /**
     * 设置wm字段，调用<code>build</code>时会被覆盖为固定值
     * 
     * @param wm wm字段的值
     * @return HeaderBuilder
     */
    public HeaderBuilder setWm(String wm) {
        this.wm = wm;
        return this;
    }

    /**
     * 设置微博用户信息
     * 
     * @param uid 微博用户id
     * @return HeaderBuilder
     */
    public HeaderBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * 设置微博用户信息
     * 
     * @param new_uid new_uid字段的值
     * @return HeaderBuilder
     */
    public HeaderBuilder setNew_uid(String new_uid) {
        this.new_uid = new_uid;
        return this;
    }

    /**
     * 构造
     * 
     * @return 接口用数据
     */
    public AbsStatisticsInfo.Header build() {

        DisplayMetrics dm = ApplicationContextHelper.getContext().getResources()
                .getDisplayMetrics();
        // Height comes first. A portrait screen 480 pixels wide and 800 tall gives 800x480, and
        // the same screen in landscape gives 480x800.
        resolution = new StringBuilder().append(dm.heightPixels).append("x").append(dm.widthPixels)
                .toString();
        carrier = DeviceUtil.getCarrierName();
        // These fields are fixed or read from the device on every build, and no setter exists for
        // them.
        os = "android";
        os_version = Build.VERSION.RELEASE;
        sdk_version = "1.1.6";
        mc = DeviceUtil.getMac();
        // Overwrites whatever setWm stored, so that setter does not affect the built header.
        wm = "wm=c116";
        imei = DeviceUtil.getImei();
        model = Build.MODEL;

        // The arguments follow the Header constructor's order, not the field order: device_id
        // comes before from, and imei before uid. Check this order when adding a field.
        AbsStatisticsInfo.Header header = new AbsStatisticsInfo.Header(resolution, carrier, chwm,
                os, os_version, app_version, sdk_version, appkey, mc, device_id, from, wm, imei,
                uid, model, new_uid);
        return header;
    }

}
