/*
 * Makes one synchronous call through MasterClient using Parcels. The request carries a GBK text
 * parameter and then the raw bytes. The reply is read as an int status followed by a byte array,
 * which goes into recvBytes. Both parcels are recycled in finally, even when sendSync throws.
 */
package com.zalratec.core;

import android.os.Parcel;

import com.renletro.codec.ByteHolder;
import com.renletro.codec.TextEncoding;
import com.renletro.error.CardAccessException;
import com.renletro.remote.MasterClient;

public abstract class CardChannel {

	public final synchronized int transceive(byte[] sendBytes, ByteHolder recvBytes) throws CardAccessException {
		Parcel params = Parcel.obtain();
		Parcel result = Parcel.obtain();
		
		params.writeByteArray(TextEncoding.toGbkBytes(null));
		params.writeByteArray(sendBytes);
		
		try {
			MasterClient.getInstance().sendSync(params, result);
			int ret = result.readInt();
			recvBytes.setData(result.createByteArray());
			return ret;
		} finally {
			params.recycle();
			result.recycle();
		}
	}
	
	public boolean cancel() {
		// Cancelling delegates to TaskRegistry, passing this channel.
		return TaskRegistry.getInstance().cancelAll(this);
	}
	
}
