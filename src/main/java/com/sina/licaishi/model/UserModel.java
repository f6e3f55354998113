/*
 * Holds one planner's profile as plain fields behind getters and setters, with no logic of its
 * own. It gathers identity ids, location, company, certification, online status, question and
 * unlock prices, discount settings and a set of counters. It also holds nested BulletinModel,
 * UserExtModel and ViewStateModel objects and lists of AbilityIndModel. Nothing checks or links
 * the fields, so every value stays exactly as the last setter call left it.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read back streams written by any class
     * whose UID matches. Changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6608442755351830451L;
    private BulletinModel bulletin;//公告
    /**
     * This list is separate from ability_industrys further down, even though both hold
     * AbilityIndModel. Each has its own setter, and neither is filled from the other.
     */
    private List<AbilityIndModel> ability_tags;//擅长标签
    /**
     * Kept as a String rather than a number or boolean, so callers have to compare it as text. It
     * reads null until it is set.
     */
    private String is_price;//是否提问ask专属

    /*
     * 他们的全网关注数 
     */
    private int related_v_num;
    /*
     * 精彩问答数据 
     */
    private int related_ask_num;
    /**
     * 大V推荐权重
     */
    private UserExtModel planner_ext_info; 
    
    /**
     * The int counters here start at 0. A getter returning 0 can't tell "never set" apart from a
     * real zero count.
     */
    public int getRelated_v_num() {
		return related_v_num;
	}

	public void setRelated_v_num(int related_v_num) {
		this.related_v_num = related_v_num;
	}

	public int getRelated_ask_num() {
		return related_ask_num;
	}

	public void setRelated_ask_num(int related_ask_num) {
		this.related_ask_num = related_ask_num;
	}

	/**
	 * Returns the stored reference itself, so changes made through it are seen by everyone who
	 * holds this model.
	 */
	public UserExtModel getPlanner_ext_info() {
		return planner_ext_info;
	}

	public void setPlanner_ext_info(UserExtModel planner_ext_info) {
		this.planner_ext_info = planner_ext_info;
	}

	/**
	 * Returns the view_stat field that is declared further down. Java allows a method to use a
	 * field declared later in the class.
	 */
	public ViewStateModel getView_stat() {
		return view_stat;
	}

	public void setView_stat(ViewStateModel view_stat) {
		this.view_stat = view_stat;
	}

	/**
     * 1非vip用户 2优惠用户（正在优惠） 3优惠用户（非正在优惠）
     */
    private int is_discount;
    /**
     * 多少折
     */
    private int discount;
    /**
     * The discount start and end times are opaque Strings. Nothing here parses them or checks that
     * the start comes before the end.
     */
    private String discount_s_time;
    private String discount_e_time;
    /**
     * The discounted price is a String that is stored on its own. It is not worked out from
     * answer_price and discount, so all three must be set together to agree.
     */
    private String discount_answer_price;


    /**
     * This nested counter object is null unless setView_stat is called. A caller must check for
     * null before reading view_num, package_num or sub_num from it.
     */
    private ViewStateModel view_stat;

    /**
     * A single String, apart from the ability_tags list. Nothing splits it or keeps it in line
     * with that list.
     */
    private String tags;
    // 是否关注
    private int is_attention;
    //用户的ucenter id
    private String s_uid;
    //用户的微博id
    private String w_uid;
    //用户的微博昵称
    private String name;
    // 在线状态 1在线 2在黑名单 3不在线 4不在聊天时间 5休息(晚上)
    private String on_line;
    // 是否在线
    private int is_online;
    // 是否开通权限
    private int is_open;
    /**
     * Like unlock_num, q_score_num, satisfaction_num, resp_time_num and the hold_q fields below,
     * this count is a String. Arithmetic needs parsing by the caller, and a null or non-numeric
     * value must be handled there.
     */
    private String q_num;
    /**
     * 提问售价
     */
    private float answer_price;
    /**
     * 解锁售价
     */
    private float unlock_price;
    private String unlock_num;

    private String q_score_num;

    private String satisfaction_num;

    private String resp_time_num;
    /**
     * hold_q_num and hold_q_num_limit are set separately. Setting one never clamps or checks the
     * other, so nothing here stops the count from passing the limit.
     */
    private String hold_q_num;
    private String hold_q_num_limit;
    /**
     * A String timestamp that is never parsed here.
     */
    private String last_answer_time;
    
    //v认证类型
    private String auth_id;
    private String group_id;
    private String image;
    private String province_id;
    private String city_id;
    private String company_id;
    private String department;
    /**
     * An unset instance reads 0, which is outside the listed codes 1 to 4. ind_name is a separate
     * field, not looked up from this code.
     */
    private int ind_id;//投资顾问类型 1 独立投资顾问 2 分析师 3 首席分析顾问 4 公募      
    /**
     * Separate from related_v_num and related_ask_num. No getter adds them up.
     */
    private int related_num;

    /**
     * The certificate id and number are independent Strings, with no check that they belong
     * together.
     */
    private String cert_id;
    private String cert_number;
    private String summary;//自我简介
    private String position_id;

    /**
     * location, view_num, status and u_time are plain values. view_num here is separate from
     * ViewStateModel.view_num inside view_stat.
     */
    private String location;
    private int view_num;
    private String status;
    private String u_time;

    /**
     * satisfaction and resp_time are separate from satisfaction_num and resp_time_num. Each pair
     * is set on its own.
     */
    private String satisfaction;
    private String resp_time;

    /**
     * Returns p_uid, which is declared just below its accessors.
     */
    public String getP_uid() {
        return p_uid;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    /**
     * One of three independent ids, with s_uid and w_uid. Nothing here maps one to another.
     */
    private String p_uid;

    /**
     * company, company_name and company_id are three separate fields that can disagree. The same
     * holds for province, city and position with their _id and _name fields.
     */
    private String company;
    private String company_name;
    private String position;

    private String province;
    private String city;
    private String position_name;
    private String certification;
    private String ind_name;
    /**
     * Unlike on_line, which is a String with its own code list (3 means offline there, but rest
     * here), this is an int. Both sit beside is_online, and nothing keeps the three in step.
     */
    private int online;//在线状态 1：在线 2：繁忙 3：休息 4：非聊天时间
    /**
     * A count held as a String. Compare or parse it in the caller.
     */
    private String vio_cnt;//违规次数

    /**
     * Hands out the stored list itself, not a copy. Adding to it or removing from it changes this
     * model.
     */
    public List<AbilityIndModel> getAbility_industrys() {
        return ability_industrys;
    }

    public void setAbility_industrys(List<AbilityIndModel> ability_industrys) {
        this.ability_industrys = ability_industrys;
    }

    //擅长行业
    private List<AbilityIndModel> ability_industrys;

    /**
     * Reads 0 if never set, which matches none of the documented codes 1, 2 or 3.
     */
    public int getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(int is_discount) {
        this.is_discount = is_discount;
    }

    /**
     * Stored as given, with no range check. It is not applied to answer_price anywhere here.
     */
    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDiscount_s_time() {
        return discount_s_time;
    }

    public void setDiscount_s_time(String discount_s_time) {
        this.discount_s_time = discount_s_time;
    }

    public String getDiscount_e_time() {
        return discount_e_time;
    }

    public void setDiscount_e_time(String discount_e_time) {
        this.discount_e_time = discount_e_time;
    }

    public String getDiscount_answer_price() {
        return discount_answer_price;
    }

    public void setDiscount_answer_price(String discount_answer_price) {
        this.discount_answer_price = discount_answer_price;
    }

    public BulletinModel getBulletin() {
        return bulletin;
    }

    public void setBulletin(BulletinModel bulletin) {
        this.bulletin = bulletin;
    }

    /**
     * Returns the same list instance that setAbility_tags stored, or null if it was never set.
     */
    public List<AbilityIndModel> getAbility_tags() {
        return ability_tags;
    }

    public void setAbility_tags(List<AbilityIndModel> ability_tags) {
        this.ability_tags = ability_tags;
    }

    public String getIs_price() {
        return is_price;
    }

    public void setIs_price(String is_price) {
        this.is_price = is_price;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getResp_time() {
        return resp_time;
    }

    public void setResp_time(String resp_time) {
        this.resp_time = resp_time;
    }

    public String getS_uid() {
        return s_uid;
    }

    public void setS_uid(String s_uid) {
        this.s_uid = s_uid;
    }

    public String getW_uid() {
        return w_uid;
    }

    public void setW_uid(String w_uid) {
        this.w_uid = w_uid;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getInd_id() {
        return ind_id;
    }

    public void setInd_id(int ind_id) {
        this.ind_id = ind_id;
    }

    public int getRelated_num() {
        return related_num;
    }

    public void setRelated_num(int related_num) {
        this.related_num = related_num;
    }

    public String getCert_id() {
        return cert_id;
    }

    public void setCert_id(String cert_id) {
        this.cert_id = cert_id;
    }

    public String getCert_number() {
        return cert_number;
    }

    public void setCert_number(String cert_number) {
        this.cert_number = cert_number;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getU_time() {
        return u_time;
    }

    public void setU_time(String u_time) {
        this.u_time = u_time;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getInd_name() {
        return ind_name;
    }

    public void setInd_name(String ind_name) {
        this.ind_name = ind_name;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getQ_num() {
        return q_num;
    }

    public void setQ_num(String q_num) {
        this.q_num = q_num;
    }

    public String getUnlock_num() {
        return unlock_num;
    }

    public void setUnlock_num(String unlock_num) {
        this.unlock_num = unlock_num;
    }

    public String getQ_score_num() {
        return q_score_num;
    }

    public void setQ_score_num(String q_score_num) {
        this.q_score_num = q_score_num;
    }

    public String getSatisfaction_num() {
        return satisfaction_num;
    }

    public void setSatisfaction_num(String satisfaction_num) {
        this.satisfaction_num = satisfaction_num;
    }

    public String getResp_time_num() {
        return resp_time_num;
    }

    public void setResp_time_num(String resp_time_num) {
        this.resp_time_num = resp_time_num;
    }

    public String getHold_q_num_limit() {
        return hold_q_num_limit;
    }

    public void setHold_q_num_limit(String hold_q_num_limit) {
        this.hold_q_num_limit = hold_q_num_limit;
    }

    public String getHold_q_num() {
        return hold_q_num;
    }

    public void setHold_q_num(String hold_q_num) {
        this.hold_q_num = hold_q_num;
    }

    public String getLast_answer_time() {
        return last_answer_time;
    }

    public void setLast_answer_time(String last_answer_time) {
        this.last_answer_time = last_answer_time;
    }

    /**
     * A float can't hold most decimal prices exactly. For example, 0.1f is stored as about
     * 0.100000001, so format or round it before display or comparison.
     */
    public float getAnswer_price() {
        return answer_price;
    }

    public void setAnswer_price(float answer_price) {
        this.answer_price = answer_price;
    }

    public float getUnlock_price() {
        return unlock_price;
    }

    public void setUnlock_price(float unlock_price) {
        this.unlock_price = unlock_price;
    }

    /**
     * Returns the String status code. Its values follow the list noted on on_line, not the int
     * codes used by getOnline.
     */
    public String getOn_line() {
        return on_line;
    }

    public void setOn_line(String on_line) {
        this.on_line = on_line;
    }

    public String getVio_cnt() {
        return vio_cnt;
    }

    public void setVio_cnt(String vio_cnt) {
        this.vio_cnt = vio_cnt;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

}
