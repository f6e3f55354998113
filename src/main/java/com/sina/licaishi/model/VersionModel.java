package com.sina.licaishi.model;

import java.io.Serializable;

/**
 * app版本信息
 */
public class VersionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version; // 版本名
    private int version_code; // 版本号
    private String size; // 安装包大小
    private String summary; // 更新说明
    private String url; // 下载地址
    private String u_time; // 更新时间
    private int is_mustup; // 是否强制更新 0否 1是

    public String getVersion() {
        return version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getU_time() {
        return u_time;
    }

    public int getIs_mustup() {
        return is_mustup;
    }
}
