/*
 * Loads numeric-code-to-entity-name pairs from htmlCharacterReferences.properties into a lookup
 * table and a name-to-character map when the class initialises; escapeHtml replaces each character
 * that has a table entry with its "&name;" form, and main strips tags from a sample with a regex
 * and prints the escaped and encoded text.
 */
package com.renletro.foundation.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
	/**
	 * Slots 0-999 hold codes below 1000 and slots 1000-2999 hold codes 8000-9999 shifted down by
	 * 7000, so 3000 entries cover both ranges.
	 */
	private static String[] entityTable = new String[3000];
	public static Map entities = new HashMap(252);
	/**
	 * This initialiser must stay above the static block, which reads entityProperties and runs
	 * after it in textual order.
	 */
	private static Properties entityProperties = ResourceConfig.getInstance("htmlCharacterReferences.properties").getProperties();
	static {
		Enumeration enumeration = entityProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			// Keys are parsed as decimal character codes; a non-numeric key makes class
			// initialisation fail.
			int charValue = Integer.parseInt(key);
	
			//只保存小于1000以及8000到9999之间的字符，后者减去7000后存入数组
			if ((charValue < 1000) || (charValue >= 8000 && charValue < 10000)) {
				int arrayLocation = (charValue>=8000)? (charValue - 7000) : charValue;
				String entity = entityProperties.getProperty(key);
				entityTable[arrayLocation] = "&" + entity + ";";
				entities.put(entity, new Character((char)charValue));
			}
		}
	}

	/**
	 * <p>This method returns a String in which every character that has
	 * an entry in the character reference table is replaced by its
	 * named entity reference.</p>
	 *
	 * @param inString The String that is to be converted
	 *
	 * @return the converted String
	 */
	private static String escapeHtml(String inString) {
		StringBuilder retBuff = new StringBuilder( inString.length() << 1);
		for( int i = 0 ; i < inString.length() ; i ++) {
			char ch = inString.charAt(i);
			String esc = null;

			if( ch < 1000 || (ch >= 8000 && ch < 10000)) {
				// Same mapping as the loader, e.g. code 8200 reads slot 1200; characters outside
				// both ranges are copied unchanged.
				int arrayLocation = (ch >= 8000)? (ch - 7000) : ((int)ch);
				esc = entityTable[arrayLocation];
				if(esc == null)
					esc = null;
			}

			if(esc != null) {
				retBuff.append(esc);
			} else  {
				retBuff.append( ch );
			}
		}

		return retBuff.toString();
	}
	
	public static void main(String[] args) {
		// Both groups are empty, so the first alternative matches any tag, closing ones included;
		// the text between matches is trimmed and kept, turning the sample into "aafffa123".
		Pattern p = Pattern.compile("<" + "("+ "" +")" + "\\s*[^>]*>" + "|" + "</" +"("+ "" +")" + ">");
        Matcher m = p.matcher("aa<a a=123>fff</a>a<t name=\"123123\">                                           123                                                                </t>");
        int lastIndex = 0;
        StringBuffer content = new StringBuffer();
        while(m.find()){
            String mTag = m.group();
            int newlastIndex = m.start();
            int endIndex=m.end();
            String total = "aa<a a=123>fff</a>a<t name=\"123123\">                                           123                                                                </t>";
            String temp=total.substring(lastIndex, newlastIndex).trim();
            content.append(temp);//过滤HTML标签
            lastIndex = endIndex;
        }
        System.out.println(content.append("aa<a a=123>fff</a>a<t name=\"123123\">                                           123                                                                </t>".substring(lastIndex)));
        System.out.println(escapeHtml("aa<a a=123>fff</a>a<t name=\"123123\">                                           123                                                                </t>"));
        String escaped = escapeHtml("aa<a a=123>fff</a>a<t name=\"123123\">                                           123                                                                </t>");
        System.out.println(escaped == null ? (String) null : new UnicodeUtil(escaped).encode());
	}
}
