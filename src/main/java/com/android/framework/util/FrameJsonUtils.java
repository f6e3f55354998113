package com.android.framework.util;

import com.google.gson.Gson;

/**
 * 对象转json
 */
public class FrameJsonUtils {

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}

}
