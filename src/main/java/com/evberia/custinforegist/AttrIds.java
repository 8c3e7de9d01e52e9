package com.evberia.custinforegist;

/**
 * 自定义View的属性定义类
 * 
 */
public final class AttrIds {
	/** 属性 ID 列表 */
	public static final int attrIds[] = { 0x7f010000, 0x7f010001 };
}
