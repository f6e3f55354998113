/*
 * Builds the query parameters that every request shares, and decides whether a parsed response
 * reports success by looking only at its numeric "code" field.
 */
package com.sina.licaishi.api;

import com.sina.licaishi.LCSApp;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.licaishi.util.LcsUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiUtil {

	/**
	 * Each call returns a new map, so callers can add or overwrite keys without affecting other
	 * requests.
	 */
	public static HashMap<String, String> getCommenParams(){
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("fr", "lcs_client");
		 params.put("fc_v", AppEnvironment.getAppVersion(LCSApp.getInstance()));
		 params.put("wb_actoken", LcsUtil.getOauthToken(LCSApp.getInstance()));
		 params.put("channel", "sina_android");
		 return params;
	}

	/**
	 * optInt yields 0 when "code" is missing or not numeric, so such a response counts as success;
	 * a null object never does.
	 */
	public static boolean isSucc(JSONObject json){
		if (json != null) {
			if(json.optInt("code") == 0){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
}
