/*
 * Callback pair: response body text on success, or error code and description.
 */
package com.android.framework.network;

public interface HttpUiListener {
	public void onSuccess(String reponseValue);

	public void onFailure(int code, String des);
}
