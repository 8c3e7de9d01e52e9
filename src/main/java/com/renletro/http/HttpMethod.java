package com.renletro.http;

/**
 * 请求方式
 *
 */
public enum HttpMethod {
	/**
	 * GET请求
	 */
	GET,
	/**
	 * POST请求
	 */
	POST
}
