/*
 * Prints metadata for table Tomado_R_User_Audit in schema dbo, fetched with an empty first
 * argument, then prints an insert statement generated for that table with its other three
 * arguments null.
 */
package com.renletro.test;

import a.a_2;
import com.renletro.foundation.dbutil.meta.MetaDataHelper;
import com.renletro.foundation.dbutil.meta.TableInfo;
import com.renletro.framework.commonquery.exe.AutoSqlGenerator;

public class SqlServerMetaTest {

	public static void main(String[] args) {
		
		TableInfo tableInfo = MetaDataHelper.getTableInfo("", "dbo", "Tomado_R_User_Audit");
		System.out.println(a_2.b(tableInfo));
		
		AutoSqlGenerator gen = new AutoSqlGenerator();
		String sql = gen.generateInsertStmt("Tomado_R_User_Audit", null, null, null);
		System.out.println(sql);
		
	}

}
