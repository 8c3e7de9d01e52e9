/*
 * Provides a FreeMarker method that parses a JSON string argument and returns either the whole
 * parsed value or the part selected by a path expression. main runs a batch query whose statement
 * template loops over such a result.
 */
package com.renletro.framework.freemarker;

import com.renletro.foundation.utils.MapBuilder;
import com.renletro.framework.commonquery.config.Query;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public class JSonTemplateMethod implements TemplateMethodModelEx {
	
	public static void main(String[] args) {
		MapBuilder builder = MapBuilder.create().add("jsonStr", "{a:[{name:1},{name:2}]}");
		String xml = "<query exe='batchquery' id='RAM_QUERY'><stmt><![CDATA["
			+ "<#list json(jsonStr,'$.a[*]') as i>"
			+ "select '${func(i.name?string)}' from dual;"
			+ "</#list>"
			+ "]]></stmt></query>";
		Query query = Query.parse(xml);
		query.execute(builder);
	}

	/**
	 * The first argument is the JSON text and the second is the path. When the path is null, the
	 * whole parsed document is returned instead of a selection.
	 */
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		TemplateModelToObjectHelper helper = new TemplateModelToObjectHelper(arguments);
		String json = (String) helper.get(0);
		String path = (String) helper.get(1);
		JsonParser parser = new JsonParser(json);
		Object obj = path == null ? parser.get() : parser.get(path);
		return obj;
	}

}
