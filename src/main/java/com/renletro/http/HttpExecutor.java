/*
 * Sends one HTTP request described by an HttpRequest and returns the whole response in memory as
 * an HttpResponse. For GET the parameters are URL-encoded into the query string, and for POST they
 * are written as a form body. Request headers are added before anything is sent. Then the response
 * headers, the body bytes and a charset taken from Content-Type (or else the request charset) are
 * collected, and the connection is always disconnected.
 */
package com.renletro.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * HTTP服务请求执行器
 *
 */
public final class HttpExecutor {

	/**
	 * 默认字符编码
	 */
	static String defaultCharset = "UTF-8";

	/**
	 * 创建新的http请求对象
	 * 
	 * @return 返回http请求对象
	 */
	public static HttpRequest newRequest() {
		return new HttpRequest();
	}

	/**
	 * 执行http请求
	 * 
	 * @param request
	 *            http请求对象
	 * @return http响应对象
	 */
	public static HttpResponse execute(HttpRequest request) {

		String urlValue = request.url;
		HttpURLConnection connection = null;
		try {
			if (HttpMethod.GET == request.method) {

				StringBuilder buffer = new StringBuilder();

				int questionIndex = urlValue.indexOf("?");

				if (request.params != null) {
					for (Map.Entry<String, String[]> entry : request.params
							.entrySet()) {
						if (buffer.length() > 0) {// 至少已经存在1条查询字符串
							buffer.append("&");
						}
						// A name with a null or empty value array is still sent, as "name=" with
						// nothing after it.
						if (entry.getValue() == null
								|| entry.getValue().length == 0) {
							buffer.append(entry.getKey()).append("=");

						} else {

							// Each value repeats the name, so params {k: ["a b", "c"]} give
							// "k=a+b&k=c", with values encoded in the request charset.
							boolean firstValue = true;
							for (String value : entry.getValue()) {
								if (!firstValue) {// 同名参数的多个值之间用&分隔
									buffer.append("&");
								}
								firstValue = false;
								buffer.append(entry.getKey())
										.append("=")
										.append(URLEncoder.encode(value,
												request.charset));
							}
						}

					}
				}

				String queryString = buffer.toString();

				if (queryString.length() > 0) {
					buffer.setLength(0);
					// Example: a URL ending "/p?x=1" with query "k=c" becomes "/p?x=1&k=c", and
					// without a '?' it becomes "/p?k=c". With no parameters the URL is left
					// untouched.
					buffer.append(urlValue).append(questionIndex > 0 ? "&" : "?")
							.append(queryString);
					urlValue = buffer.toString();
				}

				connection = (HttpURLConnection) new URL(urlValue).openConnection();
				connection.setRequestMethod("GET");

			} else if (HttpMethod.POST == request.method) {

				connection = (HttpURLConnection) new URL(urlValue).openConnection();
				connection.setRequestMethod("POST");
			}

			connection.setConnectTimeout(request.connectTimeout);
			connection.setReadTimeout(request.readTimeout);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			// 设置HEAD
			if (request.headers != null) {
				for (Map.Entry<String, String[]> header : request.headers
						.entrySet()) {
					// Each value of a header name becomes its own request property, so a name with
					// two values is sent twice.
					for (String value : header.getValue()) {
						connection.addRequestProperty(header.getKey(), value);
					}
				}
			}

			// 写入POST参数
			if (HttpMethod.POST == request.method) {
				StringBuffer buffer = new StringBuffer();
				if (request.params != null) {

					for (Map.Entry<String, String[]> entry : request.params
							.entrySet()) {

						if (entry.getValue() != null
								&& entry.getValue().length != 0) {
							for (String value : entry.getValue()) {
								buffer.append("&").append(entry.getKey())
										.append("=")
										.append(URLEncoder.encode(value,
												request.charset));
							}
						} else {
							buffer.append("&").append(entry.getKey())
									.append("=");
						}

					}

				}
				// The body must be written before the response accessors below, since those
				// complete the request.
				connection.getOutputStream().write(buffer.toString().getBytes());
				connection.getOutputStream().flush();
				connection.getOutputStream().close();
			}

			// 读取HEAD
			Header[] httpHeaders = null;

			Map<String, List<String>> orgnHeaders = connection
					.getHeaderFields();
			List<Header> headers = new ArrayList<Header>();
			if (orgnHeaders != null) {

				for (Map.Entry<String, List<String>> entry : orgnHeaders
						.entrySet()) {
					// The entry with a null key, which HttpURLConnection uses for the status line,
					// is skipped here.
					if (entry.getKey() != null
							&& entry.getKey().trim().length() > 0) {
						if (entry.getValue() != null) {
							for (String value : entry.getValue()) {
								// 考虑到HTTP Header可能有重复键情况，因此需要将同键的Header翻译为多个Header对象
								headers.add(new BasicHeader(entry.getKey(),
										value));
							}
						}
					}
				}
			}
			httpHeaders = headers.toArray(new Header[headers.size()]);

			// 读取Body
			InputStream inputStream = connection.getInputStream();
			// getInputStream throws for 4xx and 5xx status codes, so such replies end in an
			// exception instead of a response. The body is copied 1 KB at a time until end of
			// stream.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] exchangeBuffer = new byte[1024];
			while (true) {
				int length = inputStream.read(exchangeBuffer);
				if (length <= 0) {
					break;
				}
				os.write(exchangeBuffer, 0, length);
			}
			inputStream.close();

			// 获取内容类型
			String contentType = connection.getContentType();
			if (contentType != null) {
				contentType.trim().length();
			}

			// 获取字符编码
			String charset = null;
			if (contentType != null) {
				// Example: "text/html; Charset="UTF-8"" yields UTF-8, because the match ignores
				// case, the 8-character prefix is cut off and quotes are removed. If several
				// charset parts appear, the last one wins.
				for (String part : contentType.split(";")) {
					part = part.trim();
					if (part.regionMatches(true, 0, "charset=", 0, 8)) {
						charset = part.substring(8).trim().replace("\"", "");
					}
				}
			}
			if (charset == null || charset.trim().length() == 0) {
				charset = request.charset;
			}

			HttpResponse response = new HttpResponse(os.toByteArray(), charset,
					httpHeaders);

			return response;
		} catch (Exception e) {
			// 受检异常不做包装，原样抛出
			throw rethrow(e);
		} finally {

			// Runs on success and failure alike. The body is already buffered, so disconnecting
			// does not affect the returned response.
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	/**
	 * Throws any Throwable unwrapped and undeclared, because T is inferred as an unchecked type at
	 * the call site. The RuntimeException return type only lets callers write "throw rethrow(e)"
	 * so the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
