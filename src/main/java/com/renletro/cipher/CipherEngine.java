/*
 * Block cipher contract: call init with key parameters, then call processBlock once per block;
 * RsaEngine throws if processBlock comes first.
 */
package com.renletro.cipher;

import com.crypto.params.CipherParameters;

public interface CipherEngine {
	void init(CipherParameters key);
	byte[] processBlock(byte[] buffer, int count);
}
