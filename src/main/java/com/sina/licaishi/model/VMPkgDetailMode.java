/*
 * Pairs one PkgModel with one PkgDetailModel stored under v_list, through plain accessors. The
 * object is Serializable, and either field may be null.
 */
package com.sina.licaishi.model;

import java.io.Serializable;

public class VMPkgDetailMode implements Serializable
{
    private static final long serialVersionUID = 1L;
    private PkgModel pkg;
	private PkgDetailModel v_list; 
	public PkgModel getPkg()
	{
	    return pkg;
	}
	public void setPkg(PkgModel pkg)
	{
	    this.pkg = pkg;
	}
	public PkgDetailModel getV_list()
	{
	    return v_list;
	}
	public void setV_list(PkgDetailModel v_list)
	{
	    this.v_list = v_list;
	}
	
	
}
