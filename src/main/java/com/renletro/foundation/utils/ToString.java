/*
 * Renders objects as readable text: numbers, strings, dates and booleans directly, and any other
 * bean as "(Class=name, prop=value, ...)" built from its readable properties via PropertyUtils.
 * Property values of simple types are appended with String.valueOf, and maps, collections and
 * object arrays go through formatMap and formatArray. Anything else recurses into describe, which
 * those two helpers also call for each element.
 */
package com.renletro.foundation.utils;

import java.beans.PropertyDescriptor;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class ToString {
    /**
     * Used only by main; formatNumber and formatDate create their own formats on each use,
     * because the formats are not thread-safe.
     */
    private static DecimalFormat numberFormat = new DecimalFormat();

    private static String formatNumber(Number num) {
        // Allows up to three fraction digits and no grouping, so 123232300.1111111 becomes
        // "123232300.111" and 21111.111111111113 becomes "21111.111".
        return new DecimalFormat("##.###").format(num);
    }

    public static String describe(Object obj) {
        if (obj == null) {
            return "";
        }
        // 获取类的描述符
        PropertyDescriptor[] descriptors = PropertyUtils
                .getPropertyDescriptors(obj);

        // Descriptors are read for every non-null input, even the simple types handled below
        // without them.
        StringBuffer sb = new StringBuffer();

        Class clazz = obj.getClass();

        if (obj instanceof Number) {
            sb.append(formatNumber((Number) obj));
        } else if (obj instanceof String) {
            sb.append((String) obj);
        } else if (obj instanceof Date) {
            sb.append(formatDate((Date) obj, null));
        } else if (obj instanceof Boolean) {
            sb.append(String.valueOf(obj));
        }

        else {
            // A Class instance renders as the empty string. For the same reason, the "class"
            // property every bean exposes appears as just ", class=" in the output.
            boolean isNormalType = clazz.equals(Class.class);
            if (!isNormalType) {
                sb.append("(");
                sb.append("Class=").append(clazz.getName());
                // 循环枚举所有的可用域
                for (int i = 0; i < descriptors.length; i++) {
                    PropertyDescriptor descriptor = descriptors[i];
                    // Write-only properties are skipped entirely, with no name printed.
                    if (!PropertyUtils.isReadable(obj, descriptor.getName())) {
                        continue;
                    }

                    sb.append(", ").append(descriptor.getName()).append("=");
                    Object value;
                    try {
                        value = PropertyUtils.getSimpleProperty(obj,
                                descriptor.getName());
                    } catch (Exception e) {
                        // Any getter failure propagates unchanged and aborts the whole
                        // description.
                        throw sneakyThrow(e);
                    }
                    Class pType = (Class) descriptor.getPropertyType();

                    // Primitive and boxed numbers, booleans, String, java.util.Date and Timestamp
                    // are printed with String.valueOf, so a Date property uses Date.toString
                    // rather than formatDate.
                    isNormalType = (pType.equals(Integer.TYPE))
                            || (pType.equals(Integer.class))
                            || (pType.equals(Long.TYPE))
                            || (pType.equals(Long.class))
                            || (pType.equals(Byte.TYPE))
                            || (pType.equals(Byte.class))
                            || (pType.equals(Short.TYPE))
                            || (pType.equals(Short.class))
                            || (pType.equals(Boolean.TYPE))
                            || (pType.equals(Boolean.class))
                            || (pType.equals(Float.TYPE))
                            || (pType.equals(Float.class))
                            || (pType.equals(Double.TYPE))
                            || (pType.equals(Double.class))
                            || (pType.equals(String.class))
                            || (pType.equals(Date.class))
                            || (pType.equals(Timestamp.class));

                    if (isNormalType) {
                        sb.append(String.valueOf(value));
                    } else {
                        if (value instanceof Map) {
                            sb.append(formatMap((Map) value));
                        } else if (value instanceof Collection) {
                            Collection list = (Collection) value;
                            sb.append(list == null ? "[]" : formatArray(list
                                    .toArray()));
                        } else if (value instanceof Object[]) {
                            sb.append(formatArray((Object[]) value));
                        } else {
                            // Nested beans, and null values of non-simple type, recurse;
                            // describe(null) contributes nothing after the "=".
                            sb.append(describe(value));
                        }
                    }
                }
                sb.append(")");
            }

        }
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so the original exception is thrown; the RuntimeException
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) t;
    }

    private static String formatDate(Date d, String pattern) {
        String text = null;
        // A null date yields null rather than text; describe never passes one.
        if (d != null) {
            text = StringUtil.isEmpty(null) ? "yyyy-MM-dd" : pattern;
            text = new SimpleDateFormat(text).format(d);
        }
        return text;
    }

    private static String formatMap(Map m) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        int i = 0;
        if (m != null) {
            // Entries follow the map's own key order, for example "{a=1, b=2}"; a null map gives
            // "{}".
            for (Object key : m.keySet()) {
                if (i > 0)
                    sb.append(", ");
                sb.append(describe(key));
                sb.append("=");
                sb.append(describe(m.get(key)));
                i++;
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public static String formatArray(Object[] array) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0)
                    sb.append(", ");
                // Each element goes through describe, so a null element leaves an empty slot: [x,
                // null] renders as "[x, ]".
                sb.append(describe(array[i]));
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static void main(String[] args) {
        PrintStream out = System.out;
        Double d = new Double(1000.3321);
        String pattern = "￥#,##0.";
        for (int i = 0; i < 2; i++) {
            // Appends two zeros, giving two fixed decimal places with grouping, so 1000.3321
            // prints as 1,000.33 after the leading symbol.
            pattern = new StringBuilder(String.valueOf(pattern)).append("0").toString();
        }
        numberFormat.applyPattern(pattern);
        out.println(numberFormat.format(d));
        System.out.println(formatNumber(new Double(123232300.1111111)));
        System.out.println(formatDate(new Date(), null));
        System.out.println(describe(new Double(21111.111111111113)));
    }
}
