/*
 * Serializable wrapper around a single list of PlanMainSelectModel entries.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

public class PlanMainModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared public, so the list can be read or replaced directly as well as through the
	 * accessors. The reference is stored as given, without copying, and is null until set.
	 */
	public List<PlanMainSelectModel> plan_list;
	public List<PlanMainSelectModel> getPlan_list() {
		return plan_list;
	}

	public void setPlan_list(List<PlanMainSelectModel> plan_list) {
		this.plan_list = plan_list;
	}

}
