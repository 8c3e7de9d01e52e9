/*
 * Keeps one lazily created singleton that caches an upper-case random UUID string. getGuid creates
 * the string on first use and prints it, generateGuid replaces it, and resetGuid clears it so the
 * next getGuid makes a new one.
 */
package com.renletro.reader;

import java.util.Locale;
import java.util.UUID;

/**
 *
 * 产生UUID的工具类
 */

public class GuidUtils {

	private String guid;
	
	private static GuidUtils instance;

	/**
	 * 不允许手动调用
	 */
	private GuidUtils() {

	}

	public static GuidUtils getInstance() {

		if (instance == null) {
			instance = new GuidUtils();
		}
		return instance;
	}

	/**
	 * 获取Guid
	 */
	public final String getGuid() {

		if (guid == null) {
			guid = generateGuid();
		}
		System.out.println("GUID:" + guid);
		return guid;
	}

	/**
	 * 重新生成Guid;
	 */
	public final String generateGuid() {

		UUID u = UUID.randomUUID();
		guid = u.toString().toUpperCase(Locale.getDefault());
		return guid;
	}

	/**
	 * 重置Guid,下一次调用getGuid时重新生成
	 */
	public final void resetGuid() {

		guid = null;
	}
}
