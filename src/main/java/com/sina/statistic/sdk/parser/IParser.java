/*
 * Contract for turning a response stream into a parsed object, returned untyped.
 */
package com.sina.statistic.sdk.parser;

import java.io.InputStream;

/**
 * 数据解析器接口。所有数据请求返回的类都给实现这个接口
 */
public interface IParser {
	public Object parser(InputStream in);
}
