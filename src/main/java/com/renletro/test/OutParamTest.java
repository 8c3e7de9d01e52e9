/*
 * Calls a stored procedure through QueryRunner with one NUMERIC output parameter and prints the
 * value it receives.
 */
package com.renletro.test;

import com.renletro.foundation.dbutil.OutParam;
import com.renletro.foundation.dbutil.QueryRunner;

import java.sql.Types;

public class OutParamTest {

	public static void main(String[] args) {
		OutParam outParam = OutParam.get(Types.NUMERIC);
		String sql = "{call Pro_agent_imp_number(?)}";
		QueryRunner.call(sql, new Object[]{outParam}, null);
		System.out.println((Object) outParam.getValue());
	}

}
