/*
 * Receives either a parsed result object or an error code with a reason.
 */
package com.sina.licaishi.api;

public interface LCSUiListener {
	public void onSuccess(Object obj);
	public void onFailure(int errorcode,String reason);

}
