/*
 * Unchecked exception for device authorization failures that carries only a message.
 */
package com.renletro.auth;

/**
 * <pre>设备认证异常</pre>
 */
public final class AuthorizationException extends RuntimeException {
	public AuthorizationException(final String message) {
		super(message);
	}
}
