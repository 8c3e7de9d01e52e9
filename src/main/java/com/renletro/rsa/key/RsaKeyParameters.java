/*
 * Holds an RSA modulus and exponent; the no-argument constructor leaves both null. RsaCore sizes
 * blocks from the modulus and, for public keys, uses the exponent.
 */
package com.renletro.rsa.key;

import com.crypto.params.CipherParameters;

import java.math.BigInteger;

public class RsaKeyParameters implements CipherParameters {

	private BigInteger modulus;
	private BigInteger exponent;

	public RsaKeyParameters() {
		super();
	}

	public RsaKeyParameters(BigInteger modulus, BigInteger exponent) {
		this();
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public final BigInteger getModulus() {
		return modulus;
	}

	public final BigInteger getExponent() {
		return exponent;
	}

}
