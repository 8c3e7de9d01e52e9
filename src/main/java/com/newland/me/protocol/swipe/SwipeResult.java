/*
 * Carries the outcome of a card read: a reader bitmask, raw track bytes, a KSN, extra info, a
 * service code and an account number. The getters return the byte arrays as stored and derive the
 * module type, result type, service code parts and an Account from the other fields.
 */
package com.newland.me.protocol.swipe;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtypex.protocol.AbstractMessage;

import java.util.ArrayList;
import java.util.List;

public final class SwipeResult extends AbstractMessage {
	private static final long serialVersionUID = 7980345612313197152L;
	private byte modelMask;
	private byte[] firstTrackData;
	private byte[] secondTrackData;
	private byte[] thirdTrackData;
	private byte[] ksn;
	private byte[] extInfo;
	private String validService;
	private String account;	
	
	public final ModuleType[] getModuleTypes() {
		List<ModuleType> moduleTypes = new ArrayList<ModuleType>();
		// Only the first matching bit in the order 0x01, 0x02, 0x04 counts, so at most one module
		// type is returned; for example, mask 0x03 yields only COMMON_SWIPER, and a mask with none
		// of these bits yields an empty array.
		if ((modelMask & 0x01) != 0)
			moduleTypes.add(ModuleType.COMMON_SWIPER);			
		else if ((modelMask & 0x02) != 0) {
			moduleTypes.add(ModuleType.COMMON_ICCARDREADER);
		} else if ((modelMask & 0x04) != 0) {
			moduleTypes.add(ModuleType.COMMON_RFCARDREADER);
		}
		return moduleTypes.toArray(new ModuleType[moduleTypes.size()]);
	}
	
	public final byte[] getSecondTrackData() {
		return secondTrackData;
	}
	
	/**
	 * 获取刷卡结果类型
	 * 
	 * @return 刷卡结果类型
	 */
	public final SwipResultType getResultType() {
		// Only the exact value 0x11 means failure; any other mask, including 0, reports SUCCESS.
		return modelMask == 0x11?SwipResultType.SWIP_FAILED:SwipResultType.SUCCESS;
	}

	/**
	 * 获取卡号对应的服务标识的后3位（服务标识共7位）
	 * 
	 * @return 服务标识的后3位，否则为空字符串
	 */
	public final String getServiceSuffix() {
		// A 7-character service code splits into its last three characters here and its first four
		// in getServicePrefix; null, empty or any other length gives "".
		return validService == null || validService.equals("")
				|| validService.length() != 7 ? "" : validService.substring(4);
	}

	/**
	 * 
	 * 功能描述: 刷卡卡号
	 * 
	 * @return 刷卡卡号
	 */
	public final Account getAccount() {
		// Builds a new Account on each call from the stored number, with an empty string as the
		// second argument.
		return new Account(account, "");
	}

	/**
	 * 获取第一磁道数据
	 * 
	 * @return 第一磁道数据
	 */
	public final byte[] getFirstTrackData() {
		return firstTrackData;
	}

	/**
	 * 获取第三磁道数据
	 * 
	 * @return 第三磁道数据
	 */
	public final byte[] getThirdTrackData() {
		return thirdTrackData;
	}

	/**
	 * 获取卡号对应的服务标识
	 * 
	 * @return 卡号对应的服务标识字符
	 */
	public final String getServicePrefix() {
		return validService == null || validService.equals("")
				|| validService.length() != 7 ? "" : validService.substring(0,
				4);
	}

	public final byte[] getKsn() {
		return this.ksn;
	}

	public final byte[] getExtInfo() {
		return this.extInfo;
	}

}
