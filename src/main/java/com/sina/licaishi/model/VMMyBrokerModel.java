/*
 * Holds two BrokerModel lists, complete and underway, that are set and read separately. It does
 * not implement Serializable.
 */
package com.sina.licaishi.model;

import java.util.List;

public class VMMyBrokerModel {
    private List<BrokerModel> complete;
    private List<BrokerModel> underway;

	public List<BrokerModel> getComplete() {
		return complete;
	}

	public void setComplete(List<BrokerModel> complete) {
		this.complete = complete;
	}

	public List<BrokerModel> getUnderway() {
		return underway;
	}

	public void setUnderway(List<BrokerModel> underway) {
		this.underway = underway;
	}

}
