/*
 * Applies raw RSA to one block at a time through RsaCore. init creates the core on first use and
 * sets the key. processBlock converts the bytes to a number, exponentiates it and returns unsigned
 * big-endian bytes.
 */
package com.renletro.rsa;

import com.crypto.params.CipherParameters;
import com.renletro.cipher.CipherEngine;

import java.math.BigInteger;

public final class RsaEngine implements CipherEngine {
	
	private RsaCore core;

	@Override
	public final void init(CipherParameters key) {
		if (core == null) {
			core = new RsaCore();
		}
		core.setKey(key);
	}

	@Override
	public final byte[] processBlock(byte[] buffer, int count) {
		if (core == null) {
			throw new IllegalStateException("RSA engine not initialised");
		}
		
		RsaCore core = this.core;
		BigInteger res = core.doRawOperation(core.toBigInteger(buffer, count));
		byte[] buff = res.toByteArray();
		// toByteArray adds a sign byte when the top bit is set, so 200 gives {0, -56}, which is
		// trimmed to {-56}; a zero result becomes an empty array.
		if (buff[0] == 0) {
			byte[] tmp = new byte[buff.length - 1];
			System.arraycopy(buff, 1, tmp, 0, tmp.length);
			return tmp;
		} else {
			return buff;
		}
	}
}
