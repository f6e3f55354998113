/*
 * Holds a plan's data as plain properties: text and counters, period dates, figures, account
 * values and status. Nested objects hold the planner (UserModel), the profit (ProfitModel) and the
 * panic-buy state (PlanStatusModel). Every method is either a getter that returns a field or a
 * setter that assigns one, with no validation, conversion or cross-field check. Some figures are
 * floats while others, such as the historical ratios and total_weight, are Strings, so callers
 * must parse the latter themselves. Nested objects are held by reference, so changes made through
 * a returned object show up in this model.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class PlanerModel implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps reading streams written before fields were added or
     * removed, and an added field read from an older stream comes back as 0 or null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This id is an int, while new_pln_id below is a String, so the two cannot be compared without
     * a conversion.
     */
    private int pln_id;
    private String p_uid;// 理财师id
    private String name;// 计划名称
    private int number;// 成分股个数
    private int comment_count;// 评论数量
    private String summary;// 投资理念
    private String plan_style;// 投资风格
    private String image;// 计划图片(url)
    private int ind_id;// 分类
    /**
     * subscription_price and target_ror are floats with no range check, so a zero or negative
     * value is stored as given.
     */
    private float subscription_price;
    private float target_ror;
    /**
     * Held as an int rather than a boolean, so any integer is accepted, and no mapping of its
     * values is defined here.
     */
    private int performance_promise;// 收益保证
    private int invest_days;
    private int subscription_count;// 跟投人数
    private int reader_count;// 阅读记录
    private int universe_type;// 股票池类型
    private float stop_loss;// 动态平仓
    /**
     * time_left and run_days are plain ints, and nothing here keeps them consistent with
     * start_date or end_date.
     */
    private int time_left;// 期次倒计时
    private int run_days;// 已运行天数
    private float curr_ror;// 本期收益率
    /**
     * Unlike the float curr_ror, these five figures are kept as Strings and never parsed here, so
     * any arithmetic on them needs a parse by the caller, which must also handle null when a value
     * is unset.
     */
    private String history_success_ratio; //历史承诺达成比例
    private String history_year_ror;   //历史年化收益率
    private String trans_winning;  //盈利交易占比
    private String profit_loss_ratio; //盈亏百分比
    private String total_weight;  //总仓位
    /**
     * Dates and times in this model, including operate_time, real_end_time, panic_buy_time and
     * sys_time, are unparsed Strings, so ordering or comparing them depends on whatever format the
     * source supplies.
     */
    private String start_date;//期次开始时间
    private String end_date;//期次结束时间
    private String c_time;//创建时间
    private String new_pln_id;
    private String prev_ror;//昨日收益

    /**
     * Float fields such as hs300 and init_value default to 0, which reads the same as a real zero.
     */
    private float hs300;
    private float init_value;
    private int user_values;// 跟投用户数
    /**
     * Stores the reference passed to setPlanner_info, and this model neither copies it nor checks
     * it for null.
     */
    private UserModel planner_info;

    /**
     * available_value, warrant_value and market_value are independent floats, and no total or
     * balance among them is computed or enforced here.
     */
    private float available_value; // 可用
    private float warrant_value; // 保证金
    private float market_value; // 市值
    /**
     * setStatus accepts any int, including values outside the 0 to 4 listed at the end of this
     * line.
     */
    private int status; // 0：等待投放（报名中）；1：投放中（交易中）；2：已投放（可再次投放）；3：已冻结（期次完成，等待再次投放）；4:已投放（第一次投放完，继续投放）
    /**
     * Nothing checks that max_follower_amt is at least min_follower_amt, since both are set
     * independently and both default to 0.
     */
    private float max_follower_amt;   //最大投放资金
    private float min_follower_amt;  //最小投放资金
    /**
     * This is a float, while total_weight above is a String, and neither is derived from the
     * other.
     */
    private float weight; //	float	理财师当前仓位
    /**
     * ProfitModel carries its own pln_id, and nothing here checks that it matches this plan's
     * pln_id.
     */
    private ProfitModel profit;
    private String operate_time;

    private String real_end_time; //真实结束时间
    /**
     * Like planner_info and profit, this nested object stays null until its setter is called.
     */
    private PlanStatusModel panic_buy_info;
    private String panic_buy_time;
    /**
     * Declared as Object, so any value is accepted, and Java serialization of this model throws
     * NotSerializableException if the value stored here is not itself Serializable.
     */
    private Object new_plan_info;
    private String sys_time;

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public Object getNew_plan_info() {
        return new_plan_info;
    }

    /**
     * Callers reading this back get an Object and must cast it to the type they stored, or a
     * ClassCastException follows.
     */
    public void setNew_plan_info(Object new_plan_info) {
        this.new_plan_info = new_plan_info;
    }

    public PlanStatusModel getPanic_buy_info() {
        return panic_buy_info;
    }

    public void setPanic_buy_info(PlanStatusModel panic_buy_info) {
        this.panic_buy_info = panic_buy_info;
    }

    public String getPanic_buy_time() {
        return panic_buy_time;
    }

    public void setPanic_buy_time(String panic_buy_time) {
        this.panic_buy_time = panic_buy_time;
    }

    public int getRun_days() {
        return run_days;
    }

    public void setRun_days(int run_days) {
        this.run_days = run_days;
    }

    public String getTotal_weight() {
        return total_weight;
    }

    public void setTotal_weight(String total_weight) {
        this.total_weight = total_weight;
    }

    public String getNew_pln_id() {
        return new_pln_id;
    }

    public void setNew_pln_id(String new_pln_id) {
        this.new_pln_id = new_pln_id;
    }

    public String getPrev_ror() {
        return prev_ror;
    }

    public void setPrev_ror(String prev_ror) {
        this.prev_ror = prev_ror;
    }

    public String getHistory_success_ratio() {
        return history_success_ratio;
    }

    public void setHistory_success_ratio(String history_success_ratio) {
        this.history_success_ratio = history_success_ratio;
    }

    public String getHistory_year_ror() {
        return history_year_ror;
    }

    public void setHistory_year_ror(String history_year_ror) {
        this.history_year_ror = history_year_ror;
    }

    public String getTrans_winning() {
        return trans_winning;
    }

    public void setTrans_winning(String trans_winning) {
        this.trans_winning = trans_winning;
    }

    public String getProfit_loss_ratio() {
        return profit_loss_ratio;
    }

    public void setProfit_loss_ratio(String profit_loss_ratio) {
        this.profit_loss_ratio = profit_loss_ratio;
    }

    public UserModel getPlanner_info() {
        return planner_info;
    }

    /**
     * Passing null clears the planner reference, and getPlanner_info then returns null.
     */
    public void setPlanner_info(UserModel planner_info) {
        this.planner_info = planner_info;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getPlan_style() {
        return plan_style;
    }

    public void setPlan_style(String plan_style) {
        this.plan_style = plan_style;
    }

    public int getPln_id() {
        return pln_id;
    }

    /**
     * Accepts any int, including 0, which is also the value of an id that was never set.
     */
    public void setPln_id(int pln_id) {
        this.pln_id = pln_id;
    }

    public String getP_uid() {
        return p_uid;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getInd_id() {
        return ind_id;
    }

    public void setInd_id(int ind_id) {
        this.ind_id = ind_id;
    }

    public float getSubscription_price() {
        return subscription_price;
    }

    public void setSubscription_price(float subscription_price) {
        this.subscription_price = subscription_price;
    }

    public float getTarget_ror() {
        return target_ror;
    }

    public void setTarget_ror(float target_ror) {
        this.target_ror = target_ror;
    }

    public int getPerformance_promise() {
        return performance_promise;
    }

    public void setPerformance_promise(int performance_promise) {
        this.performance_promise = performance_promise;
    }

    public int getInvest_days() {
        return invest_days;
    }

    public void setInvest_days(int invest_days) {
        this.invest_days = invest_days;
    }

    public int getSubscription_count() {
        return subscription_count;
    }

    public void setSubscription_count(int subscription_count) {
        this.subscription_count = subscription_count;
    }

    public int getReader_count() {
        return reader_count;
    }

    public void setReader_count(int reader_count) {
        this.reader_count = reader_count;
    }

    public int getUniverse_type() {
        return universe_type;
    }

    public void setUniverse_type(int universe_type) {
        this.universe_type = universe_type;
    }

    public float getStop_loss() {
        return stop_loss;
    }

    public void setStop_loss(float stop_loss) {
        this.stop_loss = stop_loss;
    }

    public int getTime_left() {
        return time_left;
    }

    public void setTime_left(int time_left) {
        this.time_left = time_left;
    }

    public float getCurr_ror() {
        return curr_ror;
    }

    public void setCurr_ror(float curr_ror) {
        this.curr_ror = curr_ror;
    }

    public float getHs300() {
        return hs300;
    }

    public void setHs300(float hs300) {
        this.hs300 = hs300;
    }

    public float getInit_value() {
        return init_value;
    }

    public void setInit_value(float init_value) {
        this.init_value = init_value;
    }

    public int getUser_values() {
        return user_values;
    }

    public void setUser_values(int user_values) {
        this.user_values = user_values;
    }

    public float getAvailable_value() {
        return available_value;
    }

    public void setAvailable_value(float available_value) {
        this.available_value = available_value;
    }

    public float getWarrant_value() {
        return warrant_value;
    }

    public void setWarrant_value(float warrant_value) {
        this.warrant_value = warrant_value;
    }

    public float getMarket_value() {
        return market_value;
    }

    public void setMarket_value(float market_value) {
        this.market_value = market_value;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public float getMin_follower_amt() {
        return min_follower_amt;
    }

    public void setMin_follower_amt(float min_follower_amt) {
        this.min_follower_amt = min_follower_amt;
    }

    public float getMax_follower_amt() {
        return max_follower_amt;
    }

    public void setMax_follower_amt(float max_follower_amt) {
        this.max_follower_amt = max_follower_amt;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getReal_end_time() {
        return real_end_time;
    }

    public void setReal_end_time(String real_end_time) {
        this.real_end_time = real_end_time;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public ProfitModel getProfit() {
        return profit;
    }

    /**
     * Replaces the nested profit object by reference, and passing null clears it.
     */
    public void setProfit(ProfitModel profit) {
        this.profit = profit;
    }

}
