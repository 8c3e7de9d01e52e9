/*
 * Loads test.ini with ':' as the only separator and prints every section name, followed by that
 * section's entries.
 */
package com.renletro.test;

import com.renletro.foundation.utils.IniReader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class IniTest {

	public static void main(String[] args) throws IOException {
		// setSeparators returns the reader itself, which lets the configuration be chained onto
		// the constructor.
		IniReader parser = new IniReader(true).setSeparators(new char[] {':'});
		parser.load(new File("test.ini"));
		
		List<String> sections = parser.getSections();
		for (String section : sections) {
			System.out.println("--SECTION: "+section);
			List<String> entries = parser.getEntries(section);
			for (String entry :  entries) {
				System.out.println(entry);
			}
		}
	}


}
