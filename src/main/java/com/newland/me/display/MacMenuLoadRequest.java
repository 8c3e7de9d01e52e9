/*
 * Builds a menu-load command that also carries a MAC key index, random bytes and a MAC. The
 * constructor flattens the menu tree into an entry list, maps each item by eCode, then encodes the
 * list into menuPayload; menuNum and the payload both need the list to be filled first.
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
 * 带mac校验菜单请求指令类
 *
 */
public class MacMenuLoadRequest extends CommandRequest {

	private int timeout;
	private byte[] menuPayload;
	private int menuNum;
	private List container = new ArrayList();
	/**
	 * Keyed by eCode; a repeated eCode overwrites the earlier Menu here, while both entries stay
	 * in the container.
	 */
	private HashMap menucontext = new HashMap();
	private final static int HASCHILD = 1;
	private final static int HASNOCHILD = 0;
	
	private int macIndex;
	private byte[] random;
	private byte[] mac;

	/**
	 * 构造带MAC校验菜单加载请求指令类
	 *
	 * @param menuRoot
	 *            菜单根节点
	 * @param timeout
	 *            菜单超时时间
	 * @param timeUnit
	 */
	public MacMenuLoadRequest(MenuRoot menuRoot, int macIndex, byte[] random, byte[] mac, long timeout, TimeUnit timeUnit) {
		this.addMenuItem(new MacMenuEntry(null, menuRoot));
		this.timeout = (int) timeUnit.toSeconds(timeout);
		this.menuNum = this.container.size();
		this.menuPayload = this.serializeMenu();
		
		// The MAC values are stored as passed and are not part of menuPayload.
		this.macIndex = macIndex;
		this.random = random;
		this.mac = mac;
		
	}

	/**
	 * Child numbering starts at 1, as in MenuLoadRequest, so the first top-level item gets
	 * the index "1".
	 */
	private void addMenuItem(MacMenuEntry entry) {
		if (!entry.menu.isRoot()) {
			this.container.add(entry);
			this.menucontext.put(entry.menu.getECode(), entry.menu);
		}
		if (entry.hasChild) {
			// 菜单序号从1开始
			int i = 1;
			for (Menu menu : (List<Menu>) entry.menu.getSubMenu()) {
				// The child's index is the parent's index with its position appended: "1" and "2"
				// under the root, and "12" for the second child of "1".
				addMenuItem(new MacMenuEntry((entry.index == null ? "" : entry.index) + i, menu));
				i++;
			}
		}
	}

	private byte[] serializeMenu() {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			for (MacMenuEntry entry : (List<MacMenuEntry>) this.container) {
				// The index is padded on the right, as in MenuLoadRequest, so "12" becomes
				// "1200"; it is then packed into 4 BCD digits.
				byteArrayOutputStream.write(ISOUtils.str2bcd(ISOUtils.padright(entry.index, 4, '0'), true));
				byteArrayOutputStream.write(entry.hasChild ? HASCHILD : HASNOCHILD);
				byte[] content;
				try {
					content = entry.content.getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					throw new DeviceRTException(-100, "not support GBK?", e);
				}
				// The limit counts GBK bytes, not characters; a Chinese character takes two bytes,
				// so ten of them reach 20.
				if (content.length > 20) {
					throw new DeviceRTException(-105, "conotent length should be below to 20!" + content.length);
				}
				byteArrayOutputStream.write(ISOUtils.intToBCD(content.length, 4, true));
				byteArrayOutputStream.write(content);
				if(entry.eCode.length() > 5) {
					throw new DeviceRTException(-105, "eCode length be below to 5!" + entry.eCode.length());
				}
				// Shorter eCodes are left-padded, so "12" becomes "00012".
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
		// HashMap.clone is shallow, so callers may change the returned map but still share its
		// Menu objects.
		return (Map) this.menucontext.clone();
	}

}
