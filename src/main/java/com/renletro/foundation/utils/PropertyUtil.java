/*
 * Resolves a dot-separated path against an object graph one segment at a time. Maps are read by
 * key, lists and Object or numeric primitive arrays by integer index, and anything else as a bean
 * property through PropertyUtils. Every failure along the way, checked or not, is rethrown
 * unchanged without being declared, via sneakyThrow.
 */
package com.renletro.foundation.utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renletro.framework.core.BeanSample;
import org.apache.commons.beanutils.PropertyUtils;

public class PropertyUtil {
	private static ArrayList simpleTypes = new ArrayList();
	private static ArrayList skipTypes = new ArrayList();
	static {
		// simple
		simpleTypes.add(String.class);
		simpleTypes.add(Date.class);
		simpleTypes.add(java.util.Date.class);
		simpleTypes.add(Integer.class);
		simpleTypes.add(Long.class);
		simpleTypes.add(Float.class);
		simpleTypes.add(Double.class);
		simpleTypes.add(Byte.class);
		simpleTypes.add(Short.class);
		simpleTypes.add(Boolean.class);
		simpleTypes.add(Integer.TYPE);
		simpleTypes.add(Long.TYPE);
		simpleTypes.add(Double.TYPE);
		simpleTypes.add(Float.TYPE);
		simpleTypes.add(Short.TYPE);
		simpleTypes.add(Byte.TYPE);
		simpleTypes.add(Boolean.TYPE);

		// skipTypes
		skipTypes.add(Class.class);
		skipTypes.add(Object.class);

	}

	public static Object getByPath(Object o, String path) {
		// Segments are split on literal dots and each is trimmed before use, so "strs . 1" and
		// "strs.1" resolve alike.
		String tmp_path[] = path.split("\\.");
		if (o == null || StringUtil.isEmpty(path))
			return o;
		Object p = o;
		try {
			for (int i = 0; i < tmp_path.length; i++) {
				String key = tmp_path[i].trim();
				if (p instanceof Map)
					p = ((Map) p).get(key);
				else if (p instanceof List) {
					Integer key_int = StringUtil.toInteger(key);
					if (key_int == null)
						throw new Exception("不正确的下标值 [" + key + "]");
					p = ((List) p).get(key_int.intValue());
				} else {
					// Only these array types are indexed here; char[] and boolean[] fall through
					// to the bean-property lookup.
					boolean isArray = (p instanceof Object[]) || (p instanceof double[]) || (p instanceof long[])
							|| (p instanceof float[]) || (p instanceof int[]) || (p instanceof short[])
							|| (p instanceof byte[]);
					if (!isArray)
						p = PropertyUtils.getProperty(p, key);
					else {
						Integer key_int = StringUtil.toInteger(key);
						if (key_int == null)
							throw new Exception("不正确的下标值 [" + key + "]");
						// Primitive elements are boxed, so in main the path "strs2.1" on the int
						// array {1, 2, 3} yields Integer 2.
						p = p instanceof Object[] ? ((Object[]) p)[key_int.intValue()]
								: p instanceof double[] ? new Double(((double[]) p)[key_int.intValue()])
										: p instanceof long[] ? new Long(((long[]) p)[key_int.intValue()])
												: p instanceof float[] ? new Float(((float[]) p)[key_int.intValue()])
														: p instanceof int[] ? new Integer(((int[]) p)[key_int
																.intValue()])
																: p instanceof short[] ? new Short(
																		((short[]) p)[key_int.intValue()])
																		: p instanceof byte[] ? new Byte(
																				((byte[]) p)[key_int.intValue()]) : p;
					}
				}
			}

			return p;
		} catch (Throwable e) {
			// sneakyThrow always throws, so the return null below is never reached; an
			// out-of-range index or a non-numeric index surfaces as the original exception.
			sneakyThrow(e);
		}

		return null;
	}

	/**
	 * The cast to T is erased at run time, so t is thrown as it is while the compiler treats the
	 * call as throwing nothing checked.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	public static void main(String[] args) {
		Map m = new HashMap();
		List s = new ArrayList();
		s.add("hello");
		s.add("jdoe");
		m.put("strs", s);
		int[] ss = new int[] { 1, 2, 3 };
		m.put("strs2", ss);
		System.out.println(getByPath(m, ""));
		System.out.println(getByPath(m, "strs"));
		// With the map built above, "strs.0" prints hello and "strs.1" prints jdoe.
		System.out.println(getByPath(m, "strs.0"));
		System.out.println(getByPath(m, "strs.1"));
		System.out.println(getByPath(m, "strs2.0"));
		System.out.println(getByPath(m, "strs2.1"));
		BeanSample bean = new BeanSample();

		System.out.println(getByPath(bean, ""));
	}
}
