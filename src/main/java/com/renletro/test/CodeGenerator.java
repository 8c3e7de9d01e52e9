/*
 * Generates source files from FreeMarker templates. File specs are read from an INI config, and a
 * fixed parameter map is built. Each spec's name template and content template are then rendered
 * with that same map. A target file that already exists is skipped unless its spec allows
 * overwriting.
 */
package com.renletro.test;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.framework.freemarker.FreeMarkerUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeGenerator {

	/**
	 * Loaded once, when the class is initialized, from a fixed path, and read by parseFileSpecs.
	 */
	private static ResourceConfig config = ResourceConfig.getInstance(new File("E:/gen.ini"));

	/**
	 * Each value under the "files" prefix holds four space-separated tokens: content template,
	 * name template, overwrite flag and output directory. For example, "a.ftl ${OBJECT_NAME}.java
	 * true out" gives a file named USER.java in "out" that is always rewritten. A value with fewer
	 * than four tokens throws ArrayIndexOutOfBoundsException.
	 */
	private static FileSpec[] parseFileSpecs() {
		String[] fs = config.getValuesWithPrefix("files");
		FileSpec[] fileSpec = new FileSpec[fs.length];
		for (int i = 0; i < fileSpec.length; i++) {
			String f = fs[i];
			String[] ins = f.split(" ");
			FileSpec fs0 = new FileSpec();
			fs0.template = ins[0];
			fs0.nameTemplate = ins[1];
			// Only "true", in any letter case, enables overwriting. Any other token means false.
			fs0.overwrite = "true".equalsIgnoreCase(ins[2]);
			fs0.dir = ins[3];
			fileSpec[i] = fs0;
		}
		return fileSpec;
	}

	public static void main(String[] args) throws IOException {
		// OBJECT_NAME and FIELDS are the variables that both the name templates and the content
		// templates can use.
		Map paramMap = new HashMap();
		paramMap.put("OBJECT_NAME", "USER");
		List<String> fields = new ArrayList<String>();
		fields.add("FIELD1");
		fields.add("FIELD2");
		fields.add("FIELD3");
		paramMap.put("FIELDS", fields);

		FileSpec[] fileSpecs = parseFileSpecs();

		for (int i = 0; i < fileSpecs.length; i++) {
			FileSpec spec = fileSpecs[i];
			// The file name is itself rendered from the map, so the output name can depend on
			// OBJECT_NAME.
			File fileToGen = new File(spec.dir, FreeMarkerUtil.renderToString(spec.nameTemplate, paramMap));
			// existing files are only regenerated when overwrite is set
			if (fileToGen.exists() && fileToGen.isFile() && !spec.overwrite) {
				continue;
			}
			FreeMarkerUtil.renderTemplate(spec.template, paramMap, new FileWriter(fileToGen));
		}

	}

}
