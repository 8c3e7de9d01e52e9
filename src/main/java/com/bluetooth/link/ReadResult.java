/*
 * Holds one result as a label, a value, a detail text and a TlvMap status, each set and read
 * through plain accessors that make no checks.
 */
package com.bluetooth.link;

public final class ReadResult {
	private String label;
	private String value;
	private String detail;
	private TlvMap status;


	public final String getLabel() {
		return this.label;
	}

	public final void setStatus(TlvMap status) {
		this.status = status;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final TlvMap getStatus() {
		return this.status;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	public final String getDetail() {
		return this.detail;
	}
}
