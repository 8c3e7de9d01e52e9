/*
 * Validates a path string, compiles it with PathCompiler and keeps the resulting PathEvaluator;
 * main evaluates the path "$." against a parsed two-element array and prints the size of the value
 * it returns.
 */
package com.renletro.foundation.jsonpath;

import compiler.PathCompiler;

import evaluator.EvalResult;
import evaluator.PathEvaluator;

import json.JsonArray;
import json.JsonParser;

import java.util.logging.Logger;

public class JsonPath {
	private static Logger logger = Logger.getLogger(JsonPath.class.getName());
	private PathEvaluator parser;

	private JsonPath(String path) {
		if(path == null || path.trim().length() == 0) {
			throw new InvalidPathException("Invalid path");
		}
		
		// String.matches tests the whole string, so this rejects only the exact text "new ", and
		// the next check rejects only two-character inputs ending in "(".
		if(path.matches("new ")) {
			throw new InvalidPathException("Invalid path");
		}
		
		if(path.matches("[^\\?\\+\\=\\-\\*\\/\\!]\\(")) {
			throw new InvalidPathException("Invalid path");
		}
		
		parser = new PathEvaluator(PathCompiler.compile(path));
	}

	public static void main(String[] args) {
		JsonPath json = new JsonPath("$.");
		Object obj = JsonParser.parse("[\n"
				+ "{\n"
				+ "	\"name\":\"系统编码\",\n"
				+ "	\"code\":\"sys_code\",\n"
				+ "},"
				+ "{\n"
				+ "	\"name\":\"功能名称\",\n"
				+ "	\"code\":\"name\",\n"
				+ "}\n"
				+ "]");
		EvalResult result = json.parser.evaluate(obj);
		obj = null;
		if(result != null && result.getValue() != null) {
			obj = result.getValue();
		}
		JsonArray array = (JsonArray)obj;
		System.out.println(array.size());
	}
}
