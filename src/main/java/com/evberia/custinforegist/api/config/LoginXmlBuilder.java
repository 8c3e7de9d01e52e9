/*
 * Appends each name and value as an element such as <UserID>value</UserID>, with the value
 * inserted as-is and no root element, and returns the joined text. PhLoginRequest uses it to build
 * its login payload.
 */
package com.evberia.custinforegist.api.config;

final class LoginXmlBuilder {
    private StringBuffer buffer;

    LoginXmlBuilder() {
        this.buffer = new StringBuffer();
    }

    final LoginXmlBuilder addElement(String name, String value) {
        buffer.append("<");
        buffer.append(name);
        buffer.append(">");
        buffer.append(value);
        buffer.append("</");
        buffer.append(name);
        buffer.append(">");
        return this;
    }

    final String toXml() {
        return buffer.toString();
    }
}
