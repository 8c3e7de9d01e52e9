/*
 * At construction, registers this app's package with the service found under service_magnetic, but
 * only when the wrapped interface is non-null. Errors go through postError. The static tables are
 * built once when the class loads. validBits is derived from bitInversionTable and has the same
 * length, 16 entries.
 */
package com.renletro.impl;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.api.MagneticReader;
import com.renletro.magnetic.MagneticService;
import com.renletro.magnetic.MagneticServiceStub;
import com.renletro.remote.ServiceRegistry;

final class MagneticReaderImpl implements MagneticReader {
	
	private static final char inverseTranslationTable[] = "0123456789:;<=>?".toCharArray();
	private static final char bitTranslationTable[] = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_".toCharArray();
	private static final byte bitInversionTable[];
	private static final byte validBits[];

	private ServiceConnectionManager connectionManager = (ServiceConnectionManager) ServiceConnectionManager.getInstance();

	private MagneticService reader;
	
	static {
		bitInversionTable = (new byte[] { 1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1 });
		validBits = new byte[bitInversionTable.length];
		// Each entry puts the table value in the high nibble and the index in the low nibble; for
		// index 3, table value 1 gives 1 << 4 | 3 = 19.
		for (int i = 0; i < bitInversionTable.length; i++)
			validBits[i] = (byte) (bitInversionTable[i] << 4 | i);

	}
	
	protected MagneticReaderImpl() {
		boolean ok = this.connectionManager.ensureConnected();
		if (ok) {
			ServiceRegistry holder = this.connectionManager.getService();
			try {
				IBinder binder = holder.getServiceBinder("service_magnetic");
				if (binder != null) {
					this.reader = MagneticServiceStub.asInterface(binder);
					if (this.reader != null) {
						this.reader.register(this.connectionManager.getPackageName());
					}
				} else {
					this.connectionManager.postError(String.format("不支持 %s能力！", "MagneticReader"));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				this.connectionManager.postError(e.getMessage());
			}
		}
	}

}
