/*
 * Holds one parsed server response: a TlvMap of tagged values, the two status-word strings and a
 * key string, each set and read through plain accessors with no checks.
 */
package com.bluetooth.link;

public final class CardResponse {
	private TlvMap tlv;
	private String sw1;
	private String sw2;
	/**
	 * ResponseProcessor copies this into the controller's frame key once the status checks pass.
	 */
	private String appKey;

	public final TlvMap getTlv() {
		return this.tlv;
	}

	public final void setTlv(TlvMap tlv) {
		this.tlv = tlv;
	}

	public final void setSw1(String sw1) {
		this.sw1 = sw1;
	}

	public final String getSw1() {
		return this.sw1;
	}

	public final void setSw2(String sw2) {
		this.sw2 = sw2;
	}

	public final String getSw2() {
		return this.sw2;
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public final String getAppKey() {
		return this.appKey;
	}
}
