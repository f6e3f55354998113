/*
 * Pairs a WbUserModel account record with a UserModel planner profile in one Serializable object.
 * Either reference can be null, and the two are set independently.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class VMLUserModel implements Serializable
{
	private static final long serialVersionUID = 1L;

	private WbUserModel user;
	private UserModel planner;
	
	public WbUserModel getUser()
    {
        return user;
    }
	
    public void setUser(WbUserModel user)
    {
        this.user = user;
    }
    
    public UserModel getPlanner()
    {
        return planner;
    }
    
    public void setPlanner(UserModel planner)
    {
        this.planner = planner;
    }
	
}
