/*
 * Builds a card-read request from the caller's readers, timeout, algorithm name and working key,
 * validating each and storing the encoded values. Reader types become bits in modelMask, the
 * algorithm name is looked up in a static table for two numeric codes, and the key is either
 * carried in full or referenced by index only. An unsupported reader, a timeout above 255 or an
 * unknown algorithm name throws IllegalArgumentException. createCommand then yields a new
 * ProtocolMessage.
 */
package com.newland.me.protocol.swipe;

import com.newland.me.protocol.ProtocolMessage;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.AbstractRequest;
import com.newland.mtypex.protocol.Command;

import java.util.HashMap;
import java.util.Map;

public class SwiperConfig extends AbstractRequest {

	/**
	 * Raw map from algorithm name to AlgorithmSpec, filled once in the static block and only read
	 * afterwards; a name absent here is rejected by the constructor.
	 */
	private static final Map algorithmMapping = new HashMap();
	private static final int MASK_SWIPER = 0x01;
	private static final int MASK_ICCARD = 0x02;
	private static final int MASK_NC_ICCARD = 0x04;
	private static final int MASK_FIRSTTRACK = 0x01;
	private static final int MASK_SECONDTRACK = 0x02;
	private static final int MASK_IC_SECONDTRACK = 0x12;

	private static final int MASK_THIRDTRACK = 0x04;
	private byte modelMask;
	private byte readModel;
	private byte acctMask;
	private int timeout;
	private static final int DATA_WITH_PADDING = 1;
	private static final int DATA_WITHOUT_PADDING = 0;
	private int encryptAlgorithm;
	private int algorithmType;

	private byte[] keyPayload;
	private int keyIndex;
	private String screenInfo;
	/**
	 * 系统时间
	 */
	private byte[] systemTime;
	/**
	 * 随机因子
	 */
	private byte[] random;
	/**
	 * 流水号
	 */
	private byte[] flowId;
	/**
	 * 扩展位
	 */
	private byte[] extInfo;

	// algorithm name -> (encrypt algorithm, algorithm type)
	static {
		// Code pairs are not unique per name: the first two entries both map to (255, 0), and
		// algorithm type 14 appears twice with encrypt codes 255 and 2.
		algorithmMapping.put("BY_FULLTRACK_ENCRYPT_MODEL", new AlgorithmSpec(255, 0));
		algorithmMapping.put("BY_FUIOU_MODEL", new AlgorithmSpec(255, 0));
		algorithmMapping.put("BY_UNIONPAY_MODEL", new AlgorithmSpec(255, 1));
		algorithmMapping.put("BY_MINIPAY_MODEL", new AlgorithmSpec(255, 2));
		algorithmMapping.put("BY_ICARDPAY_MODEL", new AlgorithmSpec(255, 3));
		algorithmMapping.put("BY_ALLINPAY_MODEL", new AlgorithmSpec(255, 4));
		algorithmMapping.put("BY_QDONE_MODEL", new AlgorithmSpec(255, 5));
		algorithmMapping.put("BY_99BILL_MODEL", new AlgorithmSpec(1, 6));
		algorithmMapping.put("BY_CHINAUMS_BOX_MODEL", new AlgorithmSpec(255, 7));
		algorithmMapping.put("BY_HEFU_MODEL", new AlgorithmSpec(255, 8));
		algorithmMapping.put("BY_HANDPAY_MODEL", new AlgorithmSpec(2, 9));
		algorithmMapping.put("BY_LAKALA_KAIDIANBAO_MODEL", new AlgorithmSpec(2, 10));
		algorithmMapping.put("BY_GUOTONGFY_MODEL", new AlgorithmSpec(255, 11));
		algorithmMapping.put("BY_DIANYIN_MODEL", new AlgorithmSpec(255, 12));
		algorithmMapping.put("BY_HANXIN_MODEL", new AlgorithmSpec(255, 13));
		algorithmMapping.put("BY_YIFUBAO_MODEL", new AlgorithmSpec(255, 14));
		algorithmMapping.put("BY_EPTOK_MODEL", new AlgorithmSpec(2, 14));
		algorithmMapping.put("BY_SHENGJU_MODEL", new AlgorithmSpec(255, 15));
		algorithmMapping.put("BY_ZHONGFUTONG_MODEL", new AlgorithmSpec(255, 16));
		algorithmMapping.put("BY_EPTOK_MODEL2", new AlgorithmSpec(2, 17));
	}
	
	public SwiperConfig(ModuleType[] moduleType, int timeout, String screenInfo,
			byte acctMask, String algorithmName, WorkingKey workingKey,
			byte[] systemTime, byte[] random, byte[] flowId, byte[] extInfo) {
		// Starts with no reader bits and a provisional account mask of 0xff, which the acctMask
		// argument overwrites below; readModel stays 0x07.
		modelMask = 0;
		readModel = 0x07;
		this.acctMask = (byte) 0xff;
		// Each module type ORs in its bit, so repeats change nothing; for example, swiper plus
		// contactless gives 0x01 | 0x04 = 0x05, and an empty array leaves the mask at 0.
		for (int i = 0; i < moduleType.length; i++) {
			if (moduleType[i] == ModuleType.COMMON_SWIPER)
				SwiperConfig.this.modelMask |= MASK_SWIPER;
			else if (moduleType[i] == ModuleType.COMMON_ICCARDREADER)
				SwiperConfig.this.modelMask |= MASK_ICCARD;
			else if (moduleType[i] == ModuleType.COMMON_RFCARDREADER)
				SwiperConfig.this.modelMask |= MASK_NC_ICCARD;
			else {
				throw new IllegalArgumentException("not supported operation!");
			}
		}
		// Only the upper bound is checked here; 255 itself is accepted.
		if (timeout > 255) {
			throw new IllegalArgumentException("not supported timeout!"
					+ timeout);
		}
		this.timeout = timeout;
		this.acctMask = acctMask;

		AlgorithmSpec algorithmSpec = (AlgorithmSpec) algorithmMapping
				.get(algorithmName);
		// An unknown name, or null, gets null from the map and is rejected with the name in the
		// message.
		if (algorithmSpec == null) {
			throw new IllegalArgumentException("NOT SUPPORT THIS ALGORITHM!"
					+ algorithmName);
		}
		this.encryptAlgorithm = algorithmSpec.encryptAlgorithm;
		this.algorithmType = algorithmSpec.algorithmType;

		// Both branches keep the key index; only an external key supplies its bytes, otherwise the
		// payload is an empty array.
		if (workingKey.isUsingOutWK()) {
			keyIndex = workingKey.getIndex();
			keyPayload = workingKey.getWk();
		} else {
			keyIndex = workingKey.getIndex();
			keyPayload = new byte[0];
		}
		this.screenInfo = screenInfo;
		this.systemTime = systemTime;
		this.random = random;
		this.flowId = flowId;
		this.extInfo = extInfo;
	}
	
	@Override
	public Command createCommand() {
		// Returns a new, empty ProtocolMessage on each call; none of the stored fields are passed
		// to it here.
		return new ProtocolMessage();
	}
}
