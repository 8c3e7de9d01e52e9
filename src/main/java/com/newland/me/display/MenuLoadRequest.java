/*
 * Builds a menu-load command from a MenuRoot tree. The constructor flattens the tree depth-first
 * into entries, records each item by eCode, converts the timeout to seconds and encodes every
 * entry into one payload. Validation happens during that encoding, so an oversized label or eCode
 * makes the constructor throw.
 */
package com.newland.me.display;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.request.CommandRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 菜单加载请求指令类
 *
 */
public class MenuLoadRequest extends CommandRequest {

	private int timeout;
	private byte[] menuPayload;
	private int menuNum;
	/**
	 * Non-root entries in depth-first pre-order; their count becomes menuNum and their order is
	 * the record order in menuPayload.
	 */
	private List container = new ArrayList();
	private HashMap menucontext = new HashMap();
	private final static int HASCHILD = 1;
	private final static int HASNOCHILD = 0;

	/**
	 * 构造菜单加载请求指令类
	 *
	 * @param menuRoot
	 *            菜单根节点
	 * @param timeout
	 *            菜单超时时间
	 * @param timeUnit
	 */
	public MenuLoadRequest(MenuRoot menuRoot, long timeout, TimeUnit timeUnit) {
		this.addMenuItem(new MenuEntry(null, menuRoot));
		this.timeout = (int) timeUnit.toSeconds(timeout);
		this.menuNum = this.container.size();
		this.menuPayload = this.serializeMenu();
	}

	/**
	 * The root is kept out of the container and the map, but it is still recursed into; its third
	 * child's second child gets the index "32".
	 */
	private void addMenuItem(MenuEntry entry) {
		if (!entry.menu.isRoot()) {
			this.container.add(entry);
			this.menucontext.put(entry.menu.getECode(), entry.menu);
		}
		if (entry.hasChild) {
			int i = 1;
			for (Menu menu : (List<Menu>) entry.menu.getSubMenu()) {
				addMenuItem(new MenuEntry((entry.index == null ? "" : entry.index) + i, menu));
				i++;
			}
		}
	}

	private byte[] serializeMenu() {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			for (MenuEntry entry : (List<MenuEntry>) this.container) {
				// Each record holds: the index padded right to four digits ("32" becomes "3200")
				// and packed as BCD; a 1/0 child-flag byte; the GBK label length as four BCD
				// digits; the label; and the eCode left-padded to five characters.
				byteArrayOutputStream.write(ISOUtils.str2bcd(ISOUtils.padright(entry.index, 4, '0'), true));
				byteArrayOutputStream.write(entry.hasChild ? HASCHILD : HASNOCHILD);
				byte[] content;
				try {
					content = entry.content.getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					throw new DeviceRTException(-100, "not support GBK?", e);
				}
				if (content.length > 20) {
					throw new DeviceRTException(-105, "conotent length should be below to 20!" + content.length);
				}
				byteArrayOutputStream.write(ISOUtils.intToBCD(content.length, 4, true));
				byteArrayOutputStream.write(content);
				if(entry.eCode.length() > 5) {
					throw new DeviceRTException(-105, "eCode length be below to 5!" + entry.eCode.length());
				}
				byteArrayOutputStream.write(ISOUtils.padleft(entry.eCode,5,'0').getBytes());
			}
			return byteArrayOutputStream.toByteArray();
		} catch (DeviceRTException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceRTException(-105, "failed to serialze menu!", e);
		} finally {
			if (byteArrayOutputStream != null)
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
				}
		}
	}

	public Map getMenuContext() {
		return (Map) this.menucontext.clone();
	}

}
