package com.renletro.rsa;

import com.crypto.params.CipherParameters;
import com.renletro.cipher.InputTooLargeException;
import com.renletro.rsa.key.NullKeyParameters;
import com.renletro.rsa.key.RsaKeyParameters;
import com.renletro.rsa.key.RsaPrivateKeyParameters;

import java.math.BigInteger;

/**
 * Holds the current key and does the single-block RSA arithmetic for RsaEngine.
 */
final class RsaCore {

	private RsaKeyParameters key;

	/**
	 * Block size is the modulus length in whole bytes: 1024 bits gives (1024+7)/8 = 128, and 1025
	 * bits gives 129.
	 */
	private int getBlockSize() {
		int bitSize = key.getModulus().bitLength();
		return (bitSize + 7) / 8;
	}

	/**
	 * Process single block using RSA algorithm.
	 * 
	 * @param input the block as a BigInteger
	 * @return the resulting BigInteger
	 */
	public BigInteger doRawOperation(BigInteger input) {
		BigInteger result;
		if (key instanceof RsaPrivateKeyParameters) {
			RsaPrivateKeyParameters k = (RsaPrivateKeyParameters) key;
			BigInteger mP = input
					.remainder(k.getP())
					.modPow(k.getDP(), k.getP());
			BigInteger mQ = input
					.remainder(k.getQ())
					.modPow(k.getDQ(), k.getQ());
			result = mP
					.subtract(mQ)
					.multiply(k.getQInv()).mod(k.getP())
					.multiply(k.getQ())
					.add(mQ);
		} else {
			// Public-key path: input raised to the exponent, mod the modulus.
			result = input.modPow(key.getExponent(), key.getModulus());
		}

		return result;
	}

	/**
	 * Convert input to {@link BigInteger}.
	 * 
	 * @param buffer the input bytes
	 * @param count the number of bytes to use
	 * @return the resulting BigInteger
	 */
	public BigInteger toBigInteger(byte[] buffer, int count) {
		int blockSize = getBlockSize();

		// Rejects counts of blockSize + 1 or more; exactly blockSize bytes still goes on to the
		// modulus check below.
		boolean flag = count > blockSize + 1 || count == blockSize + 1;
		if (!flag) {
			if (count != buffer.length) {
				byte[] buff = new byte[count];
				System.arraycopy(buffer, 0, buff, 0, count);
				buffer = buff;
			}

			// Signum 1 reads the bytes as an unsigned big-endian number, so a leading 0x80 byte
			// stays positive.
			BigInteger m = new BigInteger(1, buffer);
			// Values equal to or above the modulus would not survive reduction, so they are
			// rejected.
			if (m.compareTo(key.getModulus()) >= 0) {
				throw new InputTooLargeException("input too large for RSA cipher.");
			}
			return m;
		} else {
			throw new InputTooLargeException("input too large for RSA cipher.");
		}
	}

	public final void setKey(CipherParameters key) {
		// NullKeyParameters clears the key; any other type must be an RsaKeyParameters, or the
		// cast throws ClassCastException.
		if (key instanceof NullKeyParameters) {
			this.key = null;
		} else {
			this.key = (RsaKeyParameters) key;
		}
	}

}
