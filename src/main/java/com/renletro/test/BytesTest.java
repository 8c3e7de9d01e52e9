/*
 * Prints what ByteUtil.bytesToInt returns for a four-byte array whose first byte is 0x10 and whose
 * other bytes are zero.
 */
package com.renletro.test;

import com.renletro.foundation.utils.ByteUtil;

public class BytesTest {

	public static void main(String[] args) {
		byte[] bb = new byte[4];
		bb[0] = 0x10;
		
		System.out.println(ByteUtil.bytesToInt(bb));
		
	}

}
