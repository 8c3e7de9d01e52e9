/*
 * Carries a response body as raw bytes, together with the charset chosen for it and the response
 * headers, and turns the bytes into text on demand.
 */
package com.renletro.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * HTTP请求响应数据
 *
 */
public final class HttpResponse {

	private List headers = new ArrayList();

	private byte[] body;

	private String charset;

	HttpResponse(byte[] body, String charset, Header[] headers) {
		this.body = body;
		this.charset = charset;
		if (headers != null) {
			for (int headerIdx = 0, headerLen = headers.length; headerIdx < headerLen; headerIdx++) {
				this.headers.add(headers[headerIdx]);
			}
		}
	}

	/**
	 * 获取文本内容
	 * <p>
	 * 返回文本为按照响应编码(Content-Type的charset)转换的内容
	 * </p>
	 * 
	 * @return 文本内容
	 */
	public final String getText() {

		String value = null;
		try {
			// If the charset is null or unsupported, the platform default charset decodes the
			// bytes instead.
			value = new String(body, charset);
		} catch (Exception e) {
			value = new String(body);
		}

		return value;
	}

}
