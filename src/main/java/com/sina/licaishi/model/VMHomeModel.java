/*
 * Groups the home screen's four lists into one Serializable object: messages, recommended planners
 * as UserModel entries, optional stock suggestions and topics. Each list is set and read on its
 * own, and stays null until its setter runs.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页实体类
 *
 */
public class VMHomeModel implements Serializable {

	/**
	 * A fixed UID of 1, so serialized instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	// 最新资讯
    private List<MsgModel> message;
    // 大V推荐
    private List<UserModel> recommend_planner;
	// 自选股推荐
    private List<OptionalModel> user_optional;
    // 右上角红点
    private List<TopicModel> topics;

    public List<MsgModel> getMessage() {
        return message;
    }

    public void setMessage(List<MsgModel> message) {
        this.message = message;
    }

    public List<UserModel> getRecommend_planner() {
        return recommend_planner;
    }

    public void setRecommend_planner(List<UserModel> recommend_planner) {
        this.recommend_planner = recommend_planner;
    }

    public List<OptionalModel> getUser_optional() {
        return user_optional;
    }

    public void setUser_optional(List<OptionalModel> user_optional) {
        this.user_optional = user_optional;
    }

    public List<TopicModel> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicModel> topics) {
        this.topics = topics;
    }
	
}
