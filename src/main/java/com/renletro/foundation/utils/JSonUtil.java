/*
 * Writes Java values as JSON text to a PrintWriter: writeValue picks a form by runtime type and
 * recurses through writeList, writeMap and writeArray for containers and through declared fields
 * for other objects, with writeObject as the entry that flushes the writer. Pretty mode puts each
 * value on a new line indented by the current depth.
 */
package com.renletro.foundation.utils;

import com.renletro.framework.struts2.Header;
import com.renletro.framework.struts2.JsonObject;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * JSon写工具类
 */
public class JSonUtil {
	/**
	 * Up to ten fraction digits without trailing zeros or grouping, so 123.01 prints as 123.01 and
	 * 1.0 as 1.
	 */
	private static DecimalFormat numberFormat = new DecimalFormat("#.##########");
	/**
	 * HH prints hours 0 to 23.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static void writeIndent(PrintWriter writer, int len) {
		// A zero or negative length prints nothing, which matters when callers pass indent - 1 at
		// depth 0.
		for(int k=0; k<len; k++) {
			writer.print(" ");
		}
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for(char c : s.toCharArray()) {
			if(c == '"' || c == '\\') {
				sb.append('\\').append(c);
			}else if(c == '\n') {
				sb.append("\\n");
			}else if(c == '\r') {
				sb.append("\\r");
			}else if(c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			}else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static void writeList(PrintWriter writer, int indent, Collection valueList, boolean isPretty) {
		writer.print("[");
		int count = 0;
		for(Object value : valueList) {
			if(count > 0) {
				writer.print(",");
			}
			writeValue(null, value, writer, indent + 1, isPretty);
			count++;
		}
		if(isPretty) {
			writer.println();//换行
			// Puts the closing bracket on its own line, one level shallower than the elements.
			writeIndent(writer, indent - 1);
		}
		writer.print("]");
	}
	
	private static void writeMap(PrintWriter writer, int indent, Map valueMap, boolean isPretty) {
		writer.print("{");
		int count = 0;
		Set keySet = valueMap.keySet();
		for(Object keyObject : keySet) {
			// Keys are stringified with String.valueOf, so a null key is written as "null"; pairs
			// follow the map's own iteration order.
			String key = String.valueOf(keyObject);
			if(count > 0) {
				writer.print(",");
			}
			writeValue(key, valueMap.get(keyObject), writer, indent + 1, isPretty);
			count++;
		}
		if(isPretty) {
			writer.println();
			writeIndent(writer, indent - 1);
		}
		writer.print("}");
	}
	
	private static void writeArray(PrintWriter writer, int indent, boolean isPretty, Object ... valueArray) {
		writer.print("[");
		for(int k=0; k<valueArray.length; k++) {
			if(k > 0) {
				writer.print(",");
			}
			// Elements stay at the caller's indent and the closing bracket is not moved to a new
			// line, unlike writeList.
			writeValue(null, valueArray[k], writer, indent, isPretty);
		}
		writer.print("]");
	}
	
	@SneakyThrows
	private static void writeValue(String key, Object value, PrintWriter writer, int indent, boolean isPretty) {
		if(isPretty) {
			writer.println();
			writeIndent(writer, indent);
		}
		
		// Lists and maps receive this raised depth and add one more for their elements, so each
		// nesting level adds two spaces.
		indent += 1;//先缩进再写入值
		
		if(!StringUtil.isEmpty(key)) {
			writer.print("\"" + escape(key) + "\":");
		}
		
		if(value != null) {
			if(value instanceof String) {
				writer.print("\"" + escape((String) value) + "\"");
			}else if(value instanceof Number) {
				writer.print(numberFormat.format(value));
			}else if(value instanceof Boolean) {
				writer.print(String.valueOf(value));
			}else if(value instanceof Date) {
				writer.print("\"" + dateFormat.format(value) + "\"");
			}else if(value instanceof Object[]) {
				writeArray(writer, indent, isPretty, (Object[])value);
			}else if(value instanceof Map) {
				writeMap(writer, indent, (Map)value, isPretty);
			}else if(value instanceof Collection) {
				writeList(writer, indent, (Collection) value, isPretty);
			}else if(value instanceof int[]) {
				writer.print("[");
				int[] array = (int[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(array[k]);
				}
				writer.print("]");
			}else if(value instanceof byte[]) {
				writer.print("[");
				byte[] array = (byte[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(array[k]);
				}
				writer.print("]");
			}else if(value instanceof short[]) {
				writer.print("[");
				short[] array = (short[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(array[k]);
				}
				writer.print("]");
			}else if(value instanceof float[]) {
				writer.print("[");
				float[] array = (float[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(numberFormat.format(array[k]));
				}
				writer.print("]");
			}else if(value instanceof long[]) {
				writer.print("[");
				long[] array = (long[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(array[k]);
				}
				writer.print("]");
			}else if(value instanceof double[]) {
				writer.print("[");
				double[] array = (double[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(numberFormat.format(array[k]));
				}
				writer.print("]");
			}else if(value instanceof boolean[]) {
				writer.print("[");
				boolean[] array = (boolean[]) value;
				for(int k=0; k<array.length; k++) {
					if(k > 0) {
						writer.print(",");
					}
					writer.print(array[k]);
				}
				writer.print("]");
			}else {
				if(isPretty) {
					writer.println();
				}
				
				//value是JavaBean对象
				Field[] fields = value.getClass().getDeclaredFields();
				int count = 0;
				for(int k=0, len=fields.length; k<len; k++) {
					Field field = fields[k];
					if(count > 0) {//第一个字段不需要逗号，剩下每个字段写完后接着写逗号
						writer.print(",");
					}else {//第一个字段时需要写入第一个括号
						writer.print("{");
					}
					
					// setAccessible lets private fields be read; IllegalAccessException from
					// field.get is rethrown unchecked by @SneakyThrows.
					field.setAccessible(true);//设置可访问
					Object fv = field.get(value);//取值
					//递归
					writeValue(field.getName(), fv, writer, indent, isPretty);//name应为字符串
					count++;//写一个字段后count++
				}
				writer.print(count == 0 ? "{}" : "}");
			}
		}else {
			// Null is written as an empty string, not JSON null, e.g. a null field f gives "f":"".
			writer.print("\"\"");
		}
	}
	
	private static void writeObject(String method, Object o, PrintWriter writer, boolean isPretty) {
		if(!StringUtil.isEmpty(method)) {
			writer.print("{");
		}
		// Depth starts at 0 and pretty printing is not passed on here, so output from this entry
		// is always compact.
		writeValue(null, o, writer, 0, false);//入口
		if(!StringUtil.isEmpty(method)) {
			writer.print("}");
		}
		// Flushing is needed because the caller's writer may buffer, as main's PrintWriter over
		// System.out does without autoflush.
		writer.flush();
	}
	
	public static void main(String[] args) {
		Map map = new StringHashMap(false);
		map.put("num", 123.01);
		map.put("string", "Hello");
		map.put("boolan", true);
		map.put("array", new String[]{"1", "2", "3"});

		Map map2 = new StringHashMap(false);
		map2.put("s1", "s1");
		map2.put("ints", new int[]{1,2,3,4});
		map2.put("longs", new long[]{1,2,3,4});
		map.put("map", map2);

		List list = new ArrayList();
		list.add("haha");
		list.add(map2);
		map.put("collection", list);
		
		JsonObject object = new JsonObject();
		
		object.setHeader(new Header(2000, "success", false));
		object.setBody(null);
		
		writeObject(null, object, new PrintWriter(System.out), false);//JsonObject转换为json
	}
}
