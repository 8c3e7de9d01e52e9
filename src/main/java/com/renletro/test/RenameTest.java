/*
 * Renames every file in one directory whose name starts with GZ3G_ so that the prefix becomes
 * DG_3G_.
 */
package com.renletro.test;

import java.io.File;

public class RenameTest {

	public static void main(String[] args) {
		File[] files = new File("F:\\client\\rdcp_cache\\").listFiles();
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith("GZ3G_")) {
				// replaceFirst treats "GZ3G_" as a regex, which here has no special characters. It
				// only changes the prefix already matched above.
				file.renameTo(new File(file.getParentFile(), name.replaceFirst("GZ3G_", "DG_3G_")));
			}
		}
	}

}
