/*
 * Looks up the MX records of a domain through the JNDI DNS provider. Each record is printed, and
 * the number of records is reported.
 */
package com.renletro.test;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class MXLookup {

	/**
	 * Returns the number of MX values and prints each one first. It returns 0 when the domain has
	 * no MX attribute.
	 */
	private static int countMailServers(String domain) throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		// Selects the JDK's JNDI DNS provider. The URL "dns:" names no server, so the platform's
		// configured DNS servers answer.
		env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
		env.put("java.naming.provider.url", "dns:");

		DirContext ictx = new InitialDirContext(env);
		Attributes attrs = ictx.getAttributes(domain, new String[] { "MX" });
		Attribute attr = attrs.get("MX");
		if (attr == null) {
			return 0;
		} else {
			for (int i = 0; i < attr.size(); i++) {
				System.out.println(attr.get(i));
			}
			return attr.size();
		}
	}

	public static void main(String[] args) {
		String[] sites = new String[] { "smtp.163.com" };
		for (int i = 0; i <= sites.length - 1; i++) {
			// Any failure, such as a NamingException for an unknown domain, is printed with its
			// message, and the loop moves on.
			try {
				System.out.println(sites[0] + " has " + countMailServers(sites[0]) + " mail servers");
			} catch (Exception e) {
				System.out.println(sites[0] + " : " + e.getMessage());
			}
		}
	}
}
