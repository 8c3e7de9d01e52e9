/*
 * Copies a template workbook into place if the target is missing and opens it through an ODBC data
 * source. It creates a table, inserts 10000 rows and then renames the workbook with a timestamp.
 */
package com.renletro.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import sun.jdbc.odbc.ee.DataSource;

public class ODBCTest {

	public static void main(String[] args) throws Throwable {

		File tmplFile = new File("D:/DS_Template.xlsx");
		File dsFile = new File("D:/DS.xlsx");
		// The copy happens only when DS.xlsx is absent, so an existing workbook is reused as it
		// is.
		if (!dsFile.exists()) {
			InputStream in = new FileInputStream(tmplFile);
			OutputStream out = new FileOutputStream(dsFile);
			byte[] b = new byte[1024];
			int len = 0;
			while (true) {
				len = in.read(b);
				// read returns -1 at end of stream, which this check treats as done.
				if (len <= 0) {
					break;
				}
				out.write(b, 0, len);
			}
			out.close();
			in.close();
		}

		DataSource ds = new DataSource();
		ds.setDatabaseName("ExcelDS_GF");
		Connection conn = ds.getConnection();
		PreparedStatement stmt = conn.prepareStatement("create table 报表(列1 varchar(20),列2 varchar(100))");
		stmt.executeUpdate();
		stmt.close();
		
		stmt = conn.prepareStatement("INSERT INTO 报表(列1,列2) values(?,?)");
		// One prepared statement is reused, with both parameters rebound on each pass. For
		// example, i = 5 inserts "a5" and "b5".
		for (int i = 0; i < 10000; i++) {
			stmt.setString(1, "a"+i);
			stmt.setString(2, "b"+i);
			stmt.executeUpdate();
			System.out.println(i);
		}
		conn.close();
		
		// The rename runs after the connection is closed. When it succeeds, the next run finds no
		// DS.xlsx and copies the template again.
		dsFile.renameTo(new File("D:/"+System.currentTimeMillis()+".xlsx"));
	}

}
