/*
 * Renders any object as readable text and turns a Throwable's stack trace into a string. describe
 * formats numbers, strings, dates and booleans directly, and shows other objects as "(Class=name,
 * prop=value, ...)" using Commons BeanUtils. Maps, collections, arrays and nested beans are
 * expanded recursively through mapToString, arrayToString and describe itself.
 */
package com.renletro.http;

import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public final class ObjectFormatter {

	/**
	 * 输出POJO对象各属性值
	 * 
	 * @param bean
	 *            POJO对象
	 * @return 输出字符串
	 */
	public static String describe(Object bean){
		
		// Null renders as empty text, so a null nested bean shows as "name=" with nothing after.
		if(bean == null){
			return ( "" );
		}
		
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(bean);
		
		StringBuffer buffer = new StringBuffer();
		Class beanType = bean.getClass();
		if ( bean instanceof Number ){
			Number number = ( Number ) bean;
			// Keeps at most three decimals and no grouping: 3.14159 gives "3.142" and 1234.5 gives
			// "1234.5".
			DecimalFormat numberFormat = new DecimalFormat("##.###");
			buffer.append(numberFormat.format(number));
		}else if ( bean instanceof String ){
			buffer.append(( String ) bean);
		}else if ( bean instanceof java.util.Date){
			java.util.Date date = (java.util.Date)bean;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			buffer.append(dateFormat.format(date));
		}else if ( bean instanceof Boolean ){
			buffer.append(String.valueOf(bean));
		}else if( beanType.equals(Class.class) ) {
			
		}else{
			// Class objects take the empty branch above and render as nothing. The "class"
			// property from getClass is listed like any other, so it appears as "class=" with an
			// empty value.
			buffer.append("(");
			buffer.append("Class=");
			buffer.append(beanType.getName());	
			for(int index=0;index<pds.length;index++){
				PropertyDescriptor pd = pds[index];
				if(PropertyUtils.isReadable(bean, pd.getName())){
					buffer.append(", ");
					buffer.append(pd.getName());
					buffer.append("=");
					Object value = null;
					try {
						value = PropertyUtils.getSimpleProperty(bean, pd.getName());
					} catch (Exception e) {
						// 读取属性失败时原样抛出
						throw rethrow(e);
					}
					
					Class propertyType = pd.getPropertyType();
					
					// For these declared types the value's toString is used, so a Date property
					// prints in toString form rather than yyyy-MM-dd, and a null prints as "null".
					if(
						propertyType.equals(int.class) ||
						propertyType.equals(Integer.class) ||
						propertyType.equals(long.class) ||
						propertyType.equals(Long.class) ||
						propertyType.equals(byte.class) ||
						propertyType.equals(Byte.class) ||
						propertyType.equals(short.class) ||
						propertyType.equals(Short.class) ||
						
						propertyType.equals(boolean.class) ||
						propertyType.equals(Boolean.class) ||
						
						propertyType.equals(float.class) ||
						propertyType.equals(Float.class) ||
						propertyType.equals(double.class) ||
						propertyType.equals(Double.class) ||
						
						propertyType.equals(String.class) ||
						
						propertyType.equals(Date.class) ||
						propertyType.equals(Timestamp.class)
						
					){
						buffer.append(String.valueOf(value));	
					}else if(value instanceof Map){
						Map map = (Map)value;
						buffer.append(mapToString(map));	
					}else if(value instanceof java.util.Collection ){
						java.util.Collection clt = (java.util.Collection)value;
						Object[] objs;
						if(clt == null ){
							buffer.append("[]");	
						}else{
							objs = clt.toArray();
							buffer.append(arrayToString(objs));	
						}
						
					}else if(value instanceof Object[]){
						Object[] objs = (Object[])value;
						buffer.append(arrayToString(objs));	
					}
					else{
						// The checks use the runtime value, so a property declared as Object that
						// holds a Map still prints as a map.
						buffer.append(describe(value));	
					}
					
				}
			}
			buffer.append(")");
		}
		
		return buffer.toString();
	}
	
	/**
	 * 输出异常详细信息
	 * 
	 * @param throwable
	 *            异常对象
	 * @return 输出字符串
	 */
	public static String stackTraceToString(Throwable throwable) {

		// Captures what printStackTrace would print, including causes, as a string.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);

		throwable.printStackTrace(printWriter);
		printWriter.flush();

		return stringWriter.toString();
	}
	
	private static String mapToString(Map map){
		
		StringBuffer buffer = new StringBuffer();
		// Entries follow the map's iteration order, with keys and values each passed through
		// describe, so a map of "a" to 1 gives "{a=1}".
		int j = 0;
		buffer.append("{");
		if(map != null){
			for(Object key:map.keySet()){
				if(j > 0){
					buffer.append(", ");
				}
				buffer.append(describe(key));
				buffer.append("=");			
				buffer.append(describe(map.get(key)));
				++j;
			}
		}
		buffer.append("}");
		
		return ( buffer.toString() );
	}
	
	private static String arrayToString(Object[] objs){
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		if ( objs != null ){
			for (int i = 0; i < objs.length; i++) {
				if ( i > 0 ){
					buffer.append(", ");
				}
				buffer.append(describe(objs[i]));
			}
		}
		buffer.append("]");
		
		return ( buffer.toString() );
	}

	/**
	 * Same unwrapped rethrow as in HttpExecutor, so property read exceptions leave describe as
	 * thrown.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
