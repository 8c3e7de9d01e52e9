/*
 * Joins name/value pairs into back-to-back elements; for example, addElement("lac", "12") appends
 * <lac>12</lac>, with the value inserted as-is. MobileClientLoginRequest uses it for its login
 * XML, to which the builder adds no enclosing root element.
 */
package com.evberia.custinforegist.api.config;

final class XmlTagBuilder {
    private StringBuffer buffer;

    XmlTagBuilder() {
        this.buffer = new StringBuffer();
    }

    final XmlTagBuilder addElement(String name, String value) {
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
