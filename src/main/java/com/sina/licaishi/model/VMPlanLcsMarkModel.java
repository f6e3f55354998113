/*
 * Wraps one LCSMarkModel as pln_info together with a list of PlanLcsMarkModel as pln_list. The
 * getters return the stored references, so changes made to the returned list show up in this
 * object.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

public class VMPlanLcsMarkModel implements Serializable
{
    private static final long serialVersionUID = 1L;
    private LCSMarkModel pln_info;

    private List<PlanLcsMarkModel> pln_list;

	public LCSMarkModel getPln_info()
	{
	    return pln_info;
	}
	public void setPln_info(LCSMarkModel pln_info)
	{
	    this.pln_info = pln_info;
	}
	public List<PlanLcsMarkModel> getPln_list()
	{
	    return pln_list;
	}

	public void setPln_list(List<PlanLcsMarkModel> pln_list)
	{
	    this.pln_list = pln_list;
	}
}
