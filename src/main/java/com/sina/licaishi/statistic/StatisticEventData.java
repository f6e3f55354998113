/*
 * Maps each tracked user action to a numeric id and a string event code sent to the statistics
 * SDK. Callers either use a constant's code directly or look a code up from its numeric id through
 * the static getCode. StatisticsInfoHelperWrapper compares incoming codes against
 * EVENT_ASK_QUESTION's code to decide how an event's content is stored.
 */
package com.sina.licaishi.statistic;

public enum StatisticEventData {

    //1.搜索(文本搜索)事件
    EVENT_SEARCH_TEXT(1, "LCS_0001"),

    //2.搜索(语音搜索)事件
    EVENT_SEARCH_SPEECH(2, "LCS_0002"),

    //3.提问事件
    EVENT_ASK_QUESTION(3, "LCS_0003"),

    //4.发表计划(主题)事件
    EVENT_PUBLISH_PLAN_TOPIC(4, "LCS_0004"),

    //5.购买计划事件
    EVENT_BUY_PLAN(5, "LCS_0005"),

    //6.购买计划成功事件
    EVENT_SUC_BUY_PLAN(6, "LCS_0006"),

    //7.购买追问事件
    EVENT_BUY_ANSWER(7, "LCS_0007"),

    //8.购买追问成功事件
    EVENT_SUC_BUY_ANSWER(8, "LCS_0008"),

    //9.购买服务包事件
    EVENT_BUY_PACKAGE(9, "LCS_0009"),

    //10.购买服务包成功事件
    EVENT_SUC_BUY_PACKAGE(10, "LCS_0010"),

    //11.首页点击情况
    EVENT_HOME(11, "LCS_0011"),

    //12.用户出现浏览
    EVENT_USER_VIEW(12, "LCS_0012"),

    //13.出现浏览计划
    EVENT_USER_PLAN(13, "LCS_0013"),

    //14.出现浏览追问
    EVENT_USER_ANSWER(14, "LCS_0014"),

    //15.用户出现浏览
    EVENT_USER_LCS(15, "LCS_0015"),

    //16.用户出现浏览
    EVENT_USER_MSG(16, "LCS_0016"),

    //17.点击浏览详情
    EVENT_VEIEW_DETAIL(17, "LCS_0017"),

    //18.点击追问详情
    EVENT_ASK_DETAIL(18, "LCS_0018"),

    //19.点击计划详情
    EVENT_PLAN_DETAIL(19, "LCS_0019"),

    //20.点击推送消息详情
    EVENT_PUSH_MSG_DETAIL(20, "LCS_0020"),

    //21.点击推荐投顾详情
    EVENT_USER_DETAIL(21, "LCS_0021"),

    //22.推送情况
    EVENT_PUSH_CLICK(22, "LCS_0022"),

    //23.推送接收详情
    EVENT_PUSH_RECEVER(23, "LCS_0023"),

    //24.分享情况
    EVENT_SHARE(24, "LCS_0024"),

    //25.发布计划-后的动态
    EVENT_PLAN_TALK(25, "LCS_0025"),

    //26.计划动态-回复按钮
    EVENT_PLAN_DYNAMIC(26, "LCS_0026"),

    //27.根据分类推荐投顾
    EVENT_USER_BROKER(27, "LCS_0027"),

    //28.盲提问
    EVENT_BLIND_ASK(28, "LCS_0028"),

    //29.热点新闻统计
    EVENT_HOTTOPIC_DETAIL(29, "LCS_0029"),

    //添加删除自选股.
    EVENT_ADD_DELETE_OPTIONAL(30, "LCS_0030"),

    //点股票的点击
    EVENT_CLICK_OPTIONAL_ITEM(31, "LCS_0031"),

    //和投顾对话的事件统计
    EVENT_ASK_QUESTION_WITH_SYMBOL(32, "LCS_0032"),

    //搜索联想动作 - 点击股票统计
    EVENT_SEARCH_RESULT_OPTION(33, "LCS_0033"),

    //点击入口进行搜索
    EVENT_CLICK_SEARCHMENU(34, "LCS_0034");

    /**
     * Numeric id that the static getCode(int) searches by; constants here use 1 to 34 in
     * declaration order.
     */
    private int id;

    /**
     * Code string sent as the event id, such as "LCS_0003" for EVENT_ASK_QUESTION.
     */
    private String code;

    /**
     * Id-only form; the code becomes the empty string.
     */
    StatisticEventData(int pId){
        this(pId, "");
    }

    StatisticEventData(int pId, String pCode) {
        this.id = pId;
        this.code = pCode;
    }

    /**
     * Scans values() in declaration order and returns the code of the first constant whose id
     * equals the argument, so getCode(3) returns "LCS_0003". An id with no matching constant, such
     * as 0 or 99, yields the empty string rather than null.
     */
    public static String getCode(int pAccount) {
        String result = "";
        for (StatisticEventData w : values())
            if (w.getId() == pAccount) {
                result = w.getCode();
                break;
            }
        return result;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters change fields on a shared enum constant, so any change is seen by every caller in
     * the process, including later getCode lookups.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String pCode) {
        this.code = pCode;
    }
}
