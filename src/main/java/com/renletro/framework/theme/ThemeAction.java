/*
 * A struts action whose only member is a main. That main reads a themes properties file, takes its
 * sub-configuration under the theme prefix and lists those properties to standard output.
 */
package com.renletro.framework.theme;

import com.renletro.foundation.utils.ResourceConfig;
import com.renletro.framework.struts2.BaseAction;

import java.io.File;
import java.util.Properties;

public class ThemeAction extends BaseAction {
	public static void main(String[] args) {
		File configFile = new File("E:\\Work\\ExampleCo\\CorePlatform\\3000_发布区\\3100_源代码\\WebRoot\\themes\\themes.properties");
		ResourceConfig config = ResourceConfig.getInstance(configFile);
		ResourceConfig subConfig = config.getSubConfig("theme");
		Properties properties = subConfig.getProperties();
		properties.list(System.out);
	}
}
