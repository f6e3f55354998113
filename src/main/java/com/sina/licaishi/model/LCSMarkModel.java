/*
 * Serializable bean of six String values sharing a p_uid field. All of them are set and read
 * through plain accessors with no validation or conversion.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class LCSMarkModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String p_uid;
	/**
	 * The pln_ values are Strings, so a caller doing arithmetic on them must parse them and handle
	 * null or non-numeric text itself; nothing here converts them.
	 */
	private String pln_num;
	private String pln_success_rate;
	private String pln_year_rate;
	private String pln_u_comment_num;
	private String pln_p_comment_num;

	public String getP_uid() {
		return p_uid;
	}

	public void setP_uid(String p_uid) {
		this.p_uid = p_uid;
	}

	public String getPln_num() {
		return pln_num;
	}

	public void setPln_num(String pln_num) {
		this.pln_num = pln_num;
	}

	public String getPln_success_rate() {
		return pln_success_rate;
	}

	public void setPln_success_rate(String pln_success_rate) {
		this.pln_success_rate = pln_success_rate;
	}

	public String getPln_year_rate() {
		return pln_year_rate;
	}

	public void setPln_year_rate(String pln_year_rate) {
		this.pln_year_rate = pln_year_rate;
	}

	public String getPln_u_comment_num() {
		return pln_u_comment_num;
	}

	public void setPln_u_comment_num(String pln_u_comment_num) {
		this.pln_u_comment_num = pln_u_comment_num;
	}

	public String getPln_p_comment_num() {
		return pln_p_comment_num;
	}

	public void setPln_p_comment_num(String pln_p_comment_num) {
		this.pln_p_comment_num = pln_p_comment_num;
	}
}
