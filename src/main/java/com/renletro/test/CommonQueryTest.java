/*
 * Sets the query config root and the script root, then runs query Q_SCRIPT_PROCESSOR from
 * test/Q_Test.xml with an empty parameter map. The result is printed through ToString.describe.
 * Both roots are set before executeQuery is called.
 */
package com.renletro.test;

import com.renletro.foundation.utils.ToString;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;
import com.renletro.framework.commonquery.config.QueryConfig;
import com.renletro.framework.commonquery.proc.ScriptProcessor;

import java.util.HashMap;

public class CommonQueryTest {

	public static void main(String[] args) {
		QueryConfig.initDefault("3100_源代码/WebRoot/WEB-INF/querys");
		
		QueryContext ctx = QueryContext.create();
		ScriptProcessor.setScriptRootDir("3100_源代码/WebRoot/WEB-INF/scripts");
		Object result = CommonQueryHelper.executeQuery("test/Q_Test.xml", "Q_SCRIPT_PROCESSOR", new HashMap<String, Object>(), ctx);
		System.out.println(ToString.describe(result));
		
	}

}
