/*
 * Holds a single byte array reference and hands the same reference back.
 */
package com.renletro.codec;

public final class ByteHolder
{
	private byte[] data;
	
	public final void setData(byte[] newData)
	{
		data = newData;
	}
	
	public final byte[] getData()
	{
		return data;
	}
}
