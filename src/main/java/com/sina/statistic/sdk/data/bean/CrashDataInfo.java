package com.sina.statistic.sdk.data.bean;

import java.util.List;

/**
 * Crash日志数据
 */
public class CrashDataInfo {

    /**
     * 上传的crash日志列表
     */
    public static class Body extends AbsStatisticsInfo.Body {
        private List<CrashItem> list;

        public List<CrashItem> getList() {
            return list;
        }

        public void setList(List<CrashItem> list) {
            this.list = list;
        }
    }

    /**
     * 一条crash日志
     */
    public static class CrashItem {
        private String date;
        private String time;
        private String report;// 异常堆栈
        private String version;// 应用版本号

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
