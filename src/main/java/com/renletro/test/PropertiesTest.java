/*
 * Creates an empty Properties object and asks for a ResourceBundle with an empty base name.
 * Neither is used afterwards.
 */
package com.renletro.test;

import java.util.Properties;
import java.util.ResourceBundle;

public class PropertiesTest {

	public static void main(String[] args) {
		Properties p = new Properties();
		// getBundle throws MissingResourceException when no bundle is found for the name.
		ResourceBundle b = ResourceBundle.getBundle("");
	}

}
