/*
 * Serializable holder of one long value and three String values, set and read through plain
 * accessors with no checks.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class CookieModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A long that reads 0 until set; this class applies no unit and makes no comparison against
	 * the clock.
	 */
	private long expiretime;

	private String SUE;
	private String SUP;
	private String gsid_CTandWM;
	
	public long getExpiretime() {
		return expiretime;
	}
	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}
	public String getSUE() {
		return SUE;
	}
	/**
	 * The parameter differs from the field only in letter case, so the assignment without this
	 * still targets the field. Renaming the parameter to match the field exactly would make the
	 * line assign the parameter to itself.
	 */
	public void setSUE(String sUE) {
		SUE = sUE;
	}
	public String getSUP() {
		return SUP;
	}
	public void setSUP(String sUP) {
		SUP = sUP;
	}
	public String getGsid_CTandWM() {
		return gsid_CTandWM;
	}
	public void setGsid_CTandWM(String gsid_CTandWM) {
		this.gsid_CTandWM = gsid_CTandWM;
	}
	
}
