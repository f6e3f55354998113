package com.sina.statistic.sdk.data.bean;

/**
 * 上传数据：请求头 + 数据体，由UploadStatisticsInfoTask转为JSON发送
 */
public class AbsStatisticsInfo {

    private Header header;
    private Body body;

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * 请求头，由HeaderBuilder构造
     */
    public static class Header {
        private String resolution;// 分辨率
        private String carrier;// 运营商
        private String chwm;// 渠道商
        private String os;// 操作系统
        private String os_version;// 操作系统版本号
        private String app_version;// 应用版本号
        private String sdk_version;// SDK版本号
        private String appkey;// appkey
        private String mc;// mac地址
        private String device_id;// 设备id
        private String from;
        private String wm;
        private String imei;
        private String uid;// 微博用户id
        private String model;// 机型
        private String new_uid;
        private String access;// 接入方式：wifi或APN名称

        public Header(String resolution, String carrier, String chwm, String os,
                String os_version, String app_version, String sdk_version, String appkey,
                String mc, String device_id, String from, String wm, String imei, String uid,
                String model, String new_uid) {
            this.resolution = resolution;
            this.carrier = carrier;
            this.chwm = chwm;
            this.os = os;
            this.os_version = os_version;
            this.app_version = app_version;
            this.sdk_version = sdk_version;
            this.appkey = appkey;
            this.mc = mc;
            this.device_id = device_id;
            this.from = from;
            this.wm = wm;
            this.imei = imei;
            this.uid = uid;
            this.model = model;
            this.new_uid = new_uid;
        }

        public void setAccess(String access) {
            this.access = access;
        }
    }

    /**
     * 数据体，统计数据和crash日志各有其子类
     */
    public static abstract class Body {
    }
}
