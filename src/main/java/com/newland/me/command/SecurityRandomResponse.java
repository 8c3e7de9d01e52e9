/*
 * Response exposing a security random byte array, which its getter returns by reference.
 */
package com.newland.me.command;

import com.newland.mtypex.response.CommandResponse;

public class SecurityRandomResponse extends CommandResponse {

	private byte[] securityRandom;

	public byte[] getSecurityRandom() {
		return securityRandom;
	}
}
