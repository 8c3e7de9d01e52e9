/*
 * Holds the settings of one HTTP call, set through chained methods and read by HttpExecutor
 * directly through package-private fields. The defaults are POST, 60-second timeouts and the
 * executor's default charset, which is copied when the object is built.
 */
package com.renletro.http;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求参数
 *
 */
@SuppressWarnings("unchecked")
public final class HttpRequest {

	/**
	 * 超时设置(毫秒)
	 */
	int connectTimeout = 60 * 1000;
	/**
	 * 超时设置(毫秒)
	 */
	int readTimeout = 60 * 1000;
	/**
	 * 请求方式(GET/POST)
	 */
	HttpMethod method = HttpMethod.POST;
	/**
	 * 目标URL
	 */
	String url;
	/**
	 * 字符编码方式(默认为UTF-8)
	 */
	String charset = HttpExecutor.defaultCharset;
	/**
	 * 请求头
	 */
	Map<String, String[]> headers = new HashMap<String, String[]>();
	/**
	 * 请求参数
	 */
	Map<String, String[]> params = new HashMap<String, String[]>();

	/**
	 * Package-private, so requests are obtained through HttpExecutor.newRequest.
	 */
	HttpRequest() {
	}

	/**
	 * 设置请求方式为GET
	 * 
	 * @param urlPattern
	 *            目标URL
	 */
	public final HttpRequest get(String urlPattern) {
		url = urlPattern;
		method = HttpMethod.GET;
		return this;
	}


	/**
	 * 为请求添加参数
	 * 
	 * @param name
	 *            参数名称
	 * @param values
	 *            参数值
	 * @return http请求对象
	 */
	public final HttpRequest addParam(String name, String... values) {
		// Repeated calls append: addParam("a","1") then addParam("a","2","3") leaves a =
		// ["1","2","3"]. On first use the given array itself is stored.
		String[] nameValues = params.get(name);
		if (nameValues == null) {
			params.put(name, values);
		} else {
			String[] flatValues = new String[nameValues.length + values.length];
			System.arraycopy(nameValues, 0, flatValues, 0, nameValues.length);
			System.arraycopy(values, 0, flatValues, nameValues.length,
					values.length);
			params.put(name, flatValues);
		}
		return this;
	}

}
