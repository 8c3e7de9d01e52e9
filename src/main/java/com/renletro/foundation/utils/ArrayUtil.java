/*
 * Joins two Integer arrays into a six-slot array with System.arraycopy and prints it; the last
 * slot stays null.
 */
package com.renletro.foundation.utils;

public class ArrayUtil {
	public static void main(String[] args) {
		Integer[] a = {1, 2};
		Integer[] b = {3, 4, 5};
		Integer[] c = new Integer[6];//创建新数组
		System.arraycopy(a, 0, c, 0, a.length);//复制a数组
		System.arraycopy(b, 0, c, a.length, b.length);//复制b数组
		System.out.println(ToString.formatArray(c));
	}
}
