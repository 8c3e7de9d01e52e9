package com.evberia.custinforegist.api.config;

/**
 * One SOAP parameter, sent as <name>value</name>; a null value is sent as "null", as XmlTagBuilder does.
 */
public class RequestParam {
	private final String name;
	private final String value;

	public RequestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		// Built anew from the final name and value on each call, so repeated calls give the same
		// XML.
		return new XmlTagBuilder().addElement(name, value).toXml();
	}
}
