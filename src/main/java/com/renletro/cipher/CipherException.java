package com.renletro.cipher;

/**
 * Base class for cipher exceptions.
 * 
 */
public class CipherException extends RuntimeException {

	/**
	 * Unchecked root for cipher errors, thrown without a throws clause.
	 */
	public CipherException() {
		super();
	}

	public CipherException(String message) {
		super(message);
	}

}
