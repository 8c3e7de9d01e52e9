/*
 * Converts a most-significant-first array of '0'/'1' characters to an int, shown by round-tripping
 * the 32 bits of -99123.
 */
package com.renletro.foundation.utils;

public class BinaryUtil {
	/**
	 * 把二进制字符数组转化成int
	 */
	private static int parseBinary(char[] data) {
		int sum = 0;
		// Character k-1 weighs 2^(length-k), so {'0','1','1'} gives 3; other characters add
		// nothing, and a '1' first of 32 positions sets the sign bit.
		for(int k=1; k<=data.length; k++) {
			if(data[k - 1] == '1') {
				sum += 1<<(data.length - k);
			}else if(data[k - 1] == '0') {
				sum += 0<<(data.length - k);
			}
		}
		return sum;
	}
	
	public static void main(String[] args) {
		char[] data = new char[32];
		long value = -1 * 99123;
		for(int k=31; k>=0; k--) {//把二进制值存入数组
			data[k] = (1 & value) == 0 ? '0' : '1';
			value >>>= 1;//无符号右移，高位补0，低位移出。注意与>>有所区别
		}
		
		int sum = parseBinary(data);
		System.out.println(sum);

		char[] data2 = {'0', '1', '1'};
		System.out.println(parseBinary(data2));
		
		String source = "00000000111111110000000100000011";
		System.out.println(source + "\t=>\t" + parseBinary(source.toCharArray()));
		
		Integer[] intArray = new Integer[]{1, 2, 3};
		System.out.println(intArray instanceof Object[]);
	}
}
