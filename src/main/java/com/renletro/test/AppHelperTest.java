/*
 * Prints "abc", which is "abcd" cut before its last index, and then the value returned by
 * StringUtil.generate().
 */
package com.renletro.test;

import com.renletro.foundation.utils.StringUtil;

public class AppHelperTest {

	public static void main(String[] args) {
		System.out.println("abcd".substring(0,"abcd".length()-1));
		
		System.out.println(StringUtil.generate());
	}

}
