/*
 * Renders a FreeMarker default-value expression to standard output.
 */
package com.renletro.test;

import com.renletro.foundation.utils.MapBuilder;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.PrintWriter;

public class FreemarkerTest {

	public static void main(String[] args) {
		String t = "${a!b!'123'}";
		
		// The model has only a1 and b1, so neither a nor b is defined and the default chain falls
		// through to '123'.
		FreeMarkerUtil.renderText(t, MapBuilder.create().put("a1", "1").put("b1", "2"), new PrintWriter(System.out));

	}

}
