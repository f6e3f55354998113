package com.sina.statistic.sdk.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 统计数据：启动、退出(含页面访问)、事件
 */
public class StatisticsInfo {

    /**
     * 上传的统计数据
     */
    public static class Body extends AbsStatisticsInfo.Body {
        private List<Launch> launch;
        private List<Terminate> terminate;
        private List<Event> event;

        public List<Launch> getLaunch() {
            return launch;
        }

        public void setLaunch(List<Launch> launch) {
            this.launch = launch;
        }

        public List<Terminate> getTerminate() {
            return terminate;
        }

        public void setTerminate(List<Terminate> terminate) {
            this.terminate = terminate;
        }

        public List<Event> getEvent() {
            return event;
        }

        public void setEvent(List<Event> event) {
            this.event = event;
        }

        /**
         * @return 没有任何启动、退出和事件数据时为true
         */
        public boolean isEmpty() {
            return (launch == null || launch.isEmpty())
                    && (terminate == null || terminate.isEmpty())
                    && (event == null || event.isEmpty());
        }
    }

    /**
     * 启动
     */
    public static class Launch {
        private String theOnlyId;
        private String date;
        private String time;
        private String session_id;

        public String getTheOnlyId() {
            return theOnlyId;
        }

        public void setTheOnlyId(String theOnlyId) {
            this.theOnlyId = theOnlyId;
        }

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

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }
    }

    /**
     * 退出，带本次会话访问的页面
     */
    public static class Terminate {
        private String theOnlyId;
        private long duration;// 使用时长(ms)
        private String date;
        private String time;
        private String session_id;
        private List<Activity> activities;

        public String getTheOnlyId() {
            return theOnlyId;
        }

        public void setTheOnlyId(String theOnlyId) {
            this.theOnlyId = theOnlyId;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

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

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public List<Activity> getActivities() {
            return activities;
        }

        public void setActivities(List<Activity> activities) {
            this.activities = activities;
        }
    }

    /**
     * 页面访问
     */
    public static class Activity {
        private String name;// 页面名称
        private long duration;// 停留时长(ms)

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * 事件
     */
    public static class Event {
        private String theOnlyId;
        private String event_id;
        private String tag;
        private String date;
        private String time;
        private Attributes attributes;
        private String session_id;
        private long duration;// 事件时长(ms)

        public String getTheOnlyId() {
            return theOnlyId;
        }

        public void setTheOnlyId(String theOnlyId) {
            this.theOnlyId = theOnlyId;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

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

        public Attributes getAttributes() {
            return attributes;
        }

        public void setAttributes(Attributes attributes) {
            this.attributes = attributes;
        }

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * 事件属性，以序列化字节存入数据库
     */
    public static class Attributes implements Serializable {
        private static final long serialVersionUID = 1L;

        private String price;
        private String page_type;

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPage_type(String page_type) {
            this.page_type = page_type;
        }

        /**
         * Built from the values, so equal attributes give the same event key in
         * StatisticsInfoHelper.getEventKeyStr.
         */
        @Override
        public String toString() {
            return "price=" + price + "&page_type=" + page_type;
        }
    }
}
