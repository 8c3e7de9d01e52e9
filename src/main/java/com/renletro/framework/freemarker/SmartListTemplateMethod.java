/*
 * Holds only a main that renders an inline template to standard output; the template declares a
 * list with the aslist directive and then iterates over it.
 */
package com.renletro.framework.freemarker;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SmartListTemplateMethod {
	
	public static void main(String[] args) {
		Map map = new HashMap();
		String data = "<@aslist name=\"test\"/><#list test as i>${i}</#list>";
		FreeMarkerUtil.renderString(data, map, new PrintWriter(System.out));
	}

}
