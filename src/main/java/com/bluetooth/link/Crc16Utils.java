/*
 * The same nibble-table CRC as Crc16Calculator, but always from index 0 of dataBuf; length 0
 * returns 0, and length must not exceed the array.
 */
package com.bluetooth.link;

public final class Crc16Utils
{
	private static char[] table = {0x0, 0x1021, 0x2042, 0x3063, 0x4084, 0x50A5, 0x60C6, 0x70E7, 0x8108, 0x9129, 0xA14A, 0xB16B, 0xC18C, 0xD1AD, 0xE1CE, 0xF1EF};

	  public static char crc16(byte[] dataBuf, int length)
	  {
	    char crc = '\000';

	    for (int i = 0; i < length; i++) {
	      crc = 
	        (char)(crc << '\004' ^ table[((char)(crc >> '\f') ^ dataBuf[i] >> 4 & 0xF)]);

	      crc = 
	        (char)(crc << '\004' ^ table[((char)(crc >> '\f') ^ dataBuf[i] & 0xF)]);
	    }

	    return crc;
	  }
}
