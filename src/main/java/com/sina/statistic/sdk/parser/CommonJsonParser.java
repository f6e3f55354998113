/*
 * Parses a JSON string into the class given at construction via GsonHelper, with stream reading
 * inherited from JsonBaseParser.
 */
package com.sina.statistic.sdk.parser;

import org.json.JSONException;

public class CommonJsonParser extends JsonBaseParser {
	private Class<?> mClassOfT;

	public CommonJsonParser(Class<?> classOfT) {
		mClassOfT = classOfT;
	}

	@Override
	public Object parseData(String dataJson) throws JSONException {
		return GsonHelper.parse(dataJson, mClassOfT);
	}
}
