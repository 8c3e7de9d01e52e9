package com.renletro.cipher;

/**
 * 
 *         This exception is thrown if the input is too large for the RSA cipher.
 * 
 */
public final class InputTooLargeException extends CipherException  {

	/**
	 * Unchecked because CipherException extends RuntimeException, so callers need not declare it.
	 */
	public InputTooLargeException() {
		super();
	}

	/**
	 * Create the exception with the given message.
	 * @param message  The message describing the problem.
	 */
	public InputTooLargeException(String message) {
		super(message);
	}
}
