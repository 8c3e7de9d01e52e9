/*
 * Provides a FreeMarker method that escapes its first argument for embedding. StringUtil's Unicode
 * escaping runs first, then the escape map turns carriage return and line feed into the
 * two-character sequences \r and \n. main exercises only the map replacement.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.MapBuilder;
import com.renletro.foundation.utils.StringUtil;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class UnicodeTemplateMethod implements TemplateMethodModel {
	
	private Map escapeMap;
	
	public UnicodeTemplateMethod() {
		// Keys are the character codes 13 (carriage return) and 10 (line feed).
		escapeMap = MapBuilder.create()
			.add(13, "\\r")
			.add(10, "\\n");
	}
	
	public static void main(String[] args) {
		UnicodeTemplateMethod method = new UnicodeTemplateMethod();
		String data1 = "中文\n换行\raaa";
		System.out.println(StringUtil.replaceChars(data1, method.escapeMap));
	}

	public Object exec(List arguments) throws TemplateModelException {
		TemplateModelToObjectHelper helper = new TemplateModelToObjectHelper(arguments);
		String data = (String) helper.get(0);
		// Null or empty input returns an empty string, so templates never receive null from this
		// method.
		if(data == null || data.isEmpty()) {
			return "";
		}
		data = StringUtil.Unicode.escape(data);
		data = StringUtil.replaceChars(data, escapeMap);
		return data;
	}
	
 
}
