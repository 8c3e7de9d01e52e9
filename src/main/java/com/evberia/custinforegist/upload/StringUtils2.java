/*
 * Static string helpers for the upload code: truncation with an ellipsis, blank checks, detection
 * of CJK ideographs, and wrapping text in HTML with a link whose target carries the URL-encoded
 * detail.
 */
package com.evberia.custinforegist.upload;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils2 {
	
	public static String truncate(String str, int max) {
		// Longer strings keep max characters plus "...", so the result can be max+3 long: "abcdef"
		// with max 4 gives "abcd...".
		String temp = (str.length() > max 
				? str.subSequence(0, max) + "..." : str);
		
		return temp;
	}
	
	public static String wrapDetailLink(String plain, String detail) {
		String result = plain;
		// With null or empty detail the plain text comes back unchanged, without any HTML.
		if (detail != null && detail.length() > 0) {
			String transcoding = "";
			try {
				transcoding = URLEncoder.encode(detail, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = "<html>" + plain
					+ "&nbsp&nbsp&nbsp<a href=\"showdetail:\\\\"
					+ transcoding + "\">查看详情》</a></html>";
		} 
			
		return result;
	}
	
	// 判断一个字符串是否为空或空字符串
	public static boolean isBlank(String value) {
		return (value == null || value.trim().length() <= 0);
	}
	
	// 判断一个字符串是否包含中文
	public static boolean containsChinese(String value) {
		// A single character in U+4E00 to U+9FA5 anywhere in the string is enough for true.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(value);
        if (m.find())
            return true;
        else return false;
	}

	@Override
	public final void finalize() {
	}
}
