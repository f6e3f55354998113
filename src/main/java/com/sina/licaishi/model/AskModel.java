/*
 * Mutable serializable bean that holds one record of many fields, with groups marked by the a_, p_
 * and u_ prefixes, all read and written through plain accessors. Most values are kept as the
 * String they were given. Only status, ind_id and hasUnReadMessage are int, and price is float. No
 * accessor validates, converts or copies, so a caller gets back exactly what was stored. Unset
 * String fields read as null and unset numeric fields read as zero.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class AskModel implements Serializable {
	/**
	 * Fixed version number, so compatible field changes still read older serialized forms;
	 * changing it makes them fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 3565443015857630999L;

	private String id;
	private String q_id;
	private String q_add_id;
	private String wb_name;
	private String uid;
	private String p_uid;
	private String content;
	private String p_image;
	private String p_company_name;
	private String p_position_name;
	/**
	 * is_price is a String, as are is_anonymous, is_score, is_blind and a_has_lock, rather than a
	 * boolean. Any text is accepted, so tests on these values must compare strings.
	 */
	private String is_price;
	private String p_name;
	/**
	 * Every time-like field here is a raw String that this class never parses, formats or orders:
	 * u_time, answer_time, c_time, end_time, a_c_time, unlock_time and sys_time.
	 */
	private String u_time;
	private String answer_time;
	private String c_time;
	private String end_time;
	/**
	 * status and ind_id are primitive ints, so a record whose value was never set reads 0 and
	 * cannot be told apart from one set to 0.
	 */
	private int status;
	private int ind_id;
	private String tags;
	private String is_anonymous;
	private String is_score;
	private String no_answer_info;
	private String no_answer_puid;
	private String is_blind;
	private String a_id;
	private String a_summary;
	private String a_has_lock;
	private String a_summary_lock;
	private String a_score;
	private String a_score_reason;
	private String a_unlock_num;
	private String a_c_time;
	/**
	 * Because price is a float, decimal inputs are only approximated. setPrice(0.1f) keeps
	 * 0.100000001490116..., which shows up when the value is printed with many digits or compared
	 * for equality. An unset price reads 0.0.
	 */
	private float price;//金额

    private String sys_time;
	private String a_content;
	private String a_content_pay;
	private String ind_name;
	private String unlock;
	private String unlock_time;
	/**
	 * Kept as an int rather than a boolean, so any integer may be stored. A record that never had
	 * it set reads 0.
	 */
	private int hasUnReadMessage;



	public String getWb_name() {
		return wb_name;
	}

	public void setWb_name(String wb_name) {
		this.wb_name = wb_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getA_content() {
		return a_content;
	}

	public void setA_content(String a_content) {
		this.a_content = a_content;
	}

	/**
	 * The getter for a_content_pay sits here, but its setter is further down, after the price
	 * accessors, so look at both places when renaming or retyping the field.
	 */
	public String getA_content_pay() {
		return a_content_pay;
	}
	/**
	 * Returns the float exactly as stored, with no rounding or formatting.
	 */
	public float getPrice() {
		return  price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setA_content_pay(String a_content_pay) {
		this.a_content_pay = a_content_pay;
	}

	public String getUnlock_time() {
		return unlock_time;
	}

	public void setUnlock_time(String unlock_time) {
		this.unlock_time = unlock_time;
	}

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getP_uid() {
		return p_uid;
	}

	public void setP_uid(String p_uid) {
		this.p_uid = p_uid;
	}

	public int getInd_id() {
		return ind_id;
	}

	public void setInd_id(int ind_id) {
		this.ind_id = ind_id;
	}

	public String getQ_add_id() {
		return q_add_id;
	}

	public void setQ_add_id(String q_add_id) {
		this.q_add_id = q_add_id;
	}

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getIs_score() {
        return is_score;
    }

    public void setIs_score(String is_score) {
        this.is_score = is_score;
    }

    public String getNo_answer_info() {
        return no_answer_info;
    }

    public void setNo_answer_info(String no_answer_info) {
        this.no_answer_info = no_answer_info;
    }

    public String getNo_answer_puid() {
        return no_answer_puid;
    }

    public void setNo_answer_puid(String no_answer_puid) {
        this.no_answer_puid = no_answer_puid;
    }

    public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIs_price() {
		return is_price;
	}

	public void setIs_price(String is_price) {
		this.is_price = is_price;
	}

    public String getIs_blind() {
        return is_blind;
    }

    public void setIs_blind(String is_blind) {
        this.is_blind = is_blind;
    }

    public String getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getA_summary() {
        return a_summary;
    }

    public void setA_summary(String a_summary) {
        this.a_summary = a_summary;
    }

    public String getA_has_lock() {
        return a_has_lock;
    }

    public void setA_has_lock(String a_has_lock) {
        this.a_has_lock = a_has_lock;
    }

    public String getA_summary_lock() {
        return a_summary_lock;
    }

    public void setA_summary_lock(String a_summary_lock) {
        this.a_summary_lock = a_summary_lock;
    }

    public String getA_score() {
        return a_score;
    }

    public void setA_score(String a_score) {
        this.a_score = a_score;
    }

    public String getA_score_reason() {
        return a_score_reason;
    }

    public void setA_score_reason(String a_score_reason) {
        this.a_score_reason = a_score_reason;
    }

    public String getA_unlock_num() {
        return a_unlock_num;
    }

    public void setA_unlock_num(String a_unlock_num) {
        this.a_unlock_num = a_unlock_num;
    }

    public String getA_c_time() {
        return a_c_time;
    }

    public void setA_c_time(String a_c_time) {
        this.a_c_time = a_c_time;
    }


	public String getUnlock() {
		return unlock;
	}

	public void setUnlock(String unlock) {
		this.unlock = unlock;
	}

	public String getInd_name() {
		return ind_name;
	}

	public void setInd_name(String ind_name) {
		this.ind_name = ind_name;
	}
	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_image() { return p_image; }

	public void setP_image(String p_image) {
		this.p_image = p_image;
	}

	public String getP_position_name() { return p_position_name; }

	public void setP_position_name(String p_position_name) { this.p_position_name = p_position_name; }

	public String getP_company_name() { return p_company_name; }

	public void setP_company_name(String p_company_name) { this.p_company_name = p_company_name; }

	public int getHasUnReadMessage() {
		return hasUnReadMessage;
	}

	public void setHasUnReadMessage(int hasUnReadMessage) {
		this.hasUnReadMessage = hasUnReadMessage;
	}

	public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }
}
