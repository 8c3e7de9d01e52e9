package com.renletro.rsa.key;

/**
 * Marker subtype; RsaCore takes its private-key branch on this type.
 */
public final class RsaPrivateKeyParameters extends RsaKeyParameters {

}
