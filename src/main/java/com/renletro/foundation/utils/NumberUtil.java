/*
 * Rounds 10.2351 to two decimals by scaling: 1023.51 rounds to 1024, then divides back to 10.24.
 */
package com.renletro.foundation.utils;

/**
 * 数字类型工具类
 * <p>提供对常用数字类型的处理机制
 */
public class NumberUtil {
	
	public static void main(String[] args) {
		
		// 自个写的四舍五入后面治数
		System.out.println(Math.round(10.2351 * (Math.pow(10, 2))) / Math.pow(10, 2));
	}
}
