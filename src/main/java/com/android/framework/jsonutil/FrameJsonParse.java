/*
 * Converts between JSON text and Java objects with Gson. Both parse methods read through a lenient
 * JsonReader and return null on any error instead of throwing. objectToJsonString goes the other
 * way.
 */
package com.android.framework.jsonutil;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

/**
 * json解析器
 */
public class FrameJsonParse {

	@SuppressWarnings("unchecked")
	public static <T> T parserJson2Object(String strJson, Class<T> cls) {
		Object object = null;
		try {
			Gson gson = new Gson();
			object = new Object();
			JsonReader reader = new JsonReader(new StringReader(strJson));
			// Lenient mode also accepts relaxed JSON, such as unquoted names or single-quoted
			// strings.
			reader.setLenient(true);
			object = gson.fromJson(reader, cls);

		} catch (Exception ex) {
			// Any failure, including a null strJson rejected by StringReader, ends here and makes
			// the method return null.
			ex.printStackTrace();
			// String.valueOf logs the text "null" when the exception has no message.
			Log.i("jsonparseexception", String.valueOf(ex.getMessage()));
			object = null;
		}
		return (T) object;
	}

	/**
	 * Takes a reflective Type so that generic targets, such as a list of a model class, can be
	 * built.
	 */
	public static Object parserJson2Object(String strJson, Type listType) {
		Object object = null;
		try {
			Gson gson = new Gson();
			object = new Object();
			JsonReader reader = new JsonReader(new StringReader(strJson));
			reader.setLenient(true);
			object = gson.fromJson(reader, listType);

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("jsonparseexception", ex.getMessage());
			object = null;
		}
		return object;
	}

	/**
	 * With a default Gson, null fields are left out of the output.
	 */
	public static String objectToJsonString(Object obj) {
		Gson gson = new Gson();
		String strjson = gson.toJson(obj);
		return strjson;
	}
}
