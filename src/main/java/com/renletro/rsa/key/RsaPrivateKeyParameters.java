/*
 * RsaCore recombines ((mP − mQ)·qInv mod p)·q + mQ from these fields. With p=3, q=5, dP=1, dQ=3
 * and qInv=2, input 8 gives mP=2 and mQ=2, so the result is 2, which equals 8^3 mod 15.
 */
package com.renletro.rsa.key;

import java.math.BigInteger;

/**
 * Private key with its CRT values; RsaCore takes its private-key branch on this type.
 */
public final class RsaPrivateKeyParameters extends RsaKeyParameters {

	private BigInteger p;
	private BigInteger q;
	private BigInteger dP;
	private BigInteger dQ;
	private BigInteger qInv;

	public RsaPrivateKeyParameters(BigInteger modulus, BigInteger exponent, BigInteger p,
			BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
		super(modulus, exponent);
		this.p = p;
		this.q = q;
		this.dP = dP;
		this.dQ = dQ;
		this.qInv = qInv;
	}

	public BigInteger getP() {
		return p;
	}

	public BigInteger getQ() {
		return q;
	}

	public BigInteger getDP() {
		return dP;
	}

	public BigInteger getDQ() {
		return dQ;
	}

	public BigInteger getQInv() {
		return qInv;
	}

}
