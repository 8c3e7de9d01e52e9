/*
 * Loads import mapping configs from a directory and prints the source field of every column
 * mapping in MANUAL_DETAIL of MANUAL_BASEDATA.xml.
 */
package com.renletro.test;

import com.renletro.service.fileimport.config.ColumnMapping;
import com.renletro.service.fileimport.config.ImportMappingConfig;

import java.util.List;

public class FileImportTest {

	public static void main(String[] args) {
		ImportMappingConfig.initDefault("/Users/tester/Temp/2012/11");
		// The double cast through a raw List is an unchecked conversion. An element of another
		// type would only fail, with ClassCastException, inside the loop.
		List<ColumnMapping> list = (List<ColumnMapping>) (List) ImportMappingConfig.getDefault()
				.getImportMapping("MANUAL_BASEDATA.xml", "MANUAL_DETAIL").getColumnMappings();
		for (ColumnMapping item : list) {
			System.out.println(item.getSrcField());
		}
	}

}
