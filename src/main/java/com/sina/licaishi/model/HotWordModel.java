/*
 * Serializable pair of an int ind_id, which reads 0 until set, and a single String keywords, which
 * is stored whole with no splitting.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class HotWordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	   
	private int ind_id;
 	private String keywords;
 	
	public int getInd_id() {
		return ind_id;
	}
	public void setInd_id(int ind_id) {
		this.ind_id = ind_id;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
}
