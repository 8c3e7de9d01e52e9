/*
 * Flattens a MenuRoot tree into a byte payload. The constructor walks the tree depth first, lists
 * each non-root menu with a path-based id, and maps each one by its eCode. It then serializes the
 * list in walk order. getMenuContext hands out a copy of that map.
 */
package com.newland.me.display;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.lcd.menu.Menu;
import com.newland.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MenuPayloadBuilder extends BaseRequest{
	private static final int HASCHILD = 0x01;
	private static final int HASNOCHILD = 0x00;
	private byte[] menuPayload;
	private int timeout;
	/**
	 * Both collections are initialized before the constructor body runs, and collectEntries relies
	 * on that.
	 */
	private List container = new ArrayList();
	private HashMap menucontext = new HashMap();
	
	public MenuPayloadBuilder(MenuRoot menu,long timeout,TimeUnit timeUnit){
		// Must run first, because menuNum and buildPayload both read the list this fills.
		collectEntries(new MenuEntry(null, menu));
		this.timeout = (int) timeUnit.toSeconds(timeout);
		this.menuNum = container.size();
		menuPayload = buildPayload();
	}
	
	// 递归收集非根菜单项，子菜单编号为父编号后追加序号
	private void collectEntries(MenuEntry menuEntry) {
		if(!menuEntry.menu.isRoot()){
			container.add(menuEntry);
			// A later menu with a duplicate eCode replaces the earlier one in the map.
			menucontext.put(menuEntry.menu.getECode(), menuEntry.menu);
		}
		
		if(menuEntry.hasChild){
			int menuIdx = 1;
			for(Menu m: (List<Menu>) menuEntry.menu.getSubMenu()){
				// The root path is null, so its children become "1" and "2", and the children of
				// "1" become "11" and "12".
				String sid = (menuEntry.path==null?"":menuEntry.path)+menuIdx;
				collectEntries(new MenuEntry(sid, m));
				menuIdx++;
			}
		}
	}
	
	private byte[] buildPayload() {
		ByteArrayOutputStream bos = null;
		try{
			bos = new ByteArrayOutputStream();
			// Each entry is written as the id padded to four chars, a child flag, the content
			// length, the GBK content of at most 20 bytes, and the eCode left-padded to five
			// chars, e.g. "37" becomes "00037".
			for(Object o:container){
				MenuEntry se = (MenuEntry) o;
				//menuID
				bos.write(ISOUtils.str2bcd(ISOUtils.padright(se.path, 4, '0'), true));
				//HasChild
				bos.write(se.hasChild?HASCHILD:HASNOCHILD);
				
				//Content
				byte[] contentBytes;
				try {
					contentBytes = se.content.getBytes("GBK");
				} catch (UnsupportedEncodingException e) {
					throw new DeviceRTException(-100, "not support GBK?", e);
				}
				if(contentBytes.length>20){
					throw new DeviceRTException(-105, "conotent length should be below to 20!"+contentBytes.length);
				}
				bos.write(ISOUtils.intToBCD(contentBytes.length, 4, true));
				bos.write(contentBytes);
				//ECode
				if(se.eCode.length()>5){
					throw new DeviceRTException(-105, "eCode length be below to 5!"+se.eCode.length());
				}
				bos.write(ISOUtils.padleft(se.eCode, 5,'0').getBytes());
			}
			return bos.toByteArray();
		}catch(DeviceRTException e){
			throw e;
		}catch(Exception e){
			throw new DeviceRTException(-105,"failed to serialze menu!", e);
		}finally{
			if(bos!=null){
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public Map getMenuContext(){
		// HashMap.clone makes a shallow copy: callers may change the map, but they share the Menu
		// objects.
		return (Map)menucontext.clone();
	}

	private int menuNum;	
}
