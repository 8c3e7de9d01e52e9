/*
 * Builds EMV AID management commands. Each static factory picks an operate code and a payload,
 * then calls the private constructor, so the factories are the only way to create one. A payload
 * is an AIDConfig packed by the shared packager, the caller's raw bytes, an empty array for
 * clear-all, or null for fetch-all. Delete and fetch-one first create a blank AIDConfig by
 * reflection and set only its AID. AidConfigQuery reads the replies with the same packager.
 */
package com.newland.me.emv;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

import java.lang.reflect.Constructor;

/**
 * 管理EMV aid
 *
 */
public class AidOperation extends RequestCommand {
    /**
     * Operate codes run from 0x0001 to 0x0005, and each factory uses a fixed one. CaKeyOperation
     * uses the same numbering.
     */
    private static final int OPERATECODE_CLEARALL = 0x0001;
    private static final int OPERATECODE_ADDAID = 0x0002;
    private static final int OPERATECODE_DELAID = 0x0003;
    private static final int OPERATECODE_FETCH_ALL_AID = 0x0004;
    private static final int OPERATECODE_FETCH_ONE_AID = 0x0005;
    
    // 操作类型
    private int operateCode;

    // 单个aid相关信息数据payload
    private byte[] pkAID;
    
    private EmvWorkingMode emvAlgorithmType;

    /**
     * Static and package-visible, so AidConfigQuery unpacks replies with the same instance that
     * packed the requests.
     */
    static final EmvPackager packager = ISOUtils.newEmvPackager();

    /**
     * 删除所有AID
     *
     * @return AidOperation
     */
    public static AidOperation clearAllAids(EmvWorkingMode emvAlgorithmType) {
        // Clear-all carries an empty array rather than null, unlike fetchAllAids.
        return new AidOperation(emvAlgorithmType, OPERATECODE_CLEARALL, new byte[0]);
    }

    /**
     * 增加aid
     *
     * @param aidConfig AidConfig
     * @return AidOperation
     */
    public static AidOperation addAid(EmvWorkingMode emvAlgorithmType, AIDConfig aidConfig) {
        return new AidOperation(emvAlgorithmType, OPERATECODE_ADDAID, packager.pack(aidConfig));
    }

    /**
     * 根据AID删除
     *
     * @param aid 交易的aid信息
     * @return AidOperation
     */
    public static AidOperation deleteAid(EmvWorkingMode emvAlgorithmType, byte[] aid) {
        AIDConfig aidConfig = newAidConfig();
        aidConfig.setAid(aid);
        // The packed config has nothing set but the AID.
        return new AidOperation(emvAlgorithmType, OPERATECODE_DELAID, packager.pack(aidConfig));
    }

    /**
     * 获取全部的aid
     *
     * @return AidOperation
     */
    public static AidOperation fetchAllAids(EmvWorkingMode emvAlgorithmType) {
        return new AidOperation(emvAlgorithmType, OPERATECODE_FETCH_ALL_AID, null);
    }


    /**
     * 增加Aid的明文
     *
     * @return AidOperation
     */
    public static AidOperation addAidBytes(EmvWorkingMode emvAlgorithmType, byte[] payload) {
        // Passes the caller's bytes through unchanged and unpacked, under the same add code as
        // addAid.
        return new AidOperation(emvAlgorithmType, OPERATECODE_ADDAID, payload);
    }

    private static AIDConfig newAidConfig(){
        AIDConfig aidConfig;
        try {
            // Uses the declared no-argument constructor with setAccessible, so it works even when
            // that constructor is not public. Any failure, including a missing constructor,
            // becomes a DeviceInvokeException.
            Constructor<AIDConfig> aidConfigConstructor = AIDConfig.class.getDeclaredConstructor();
            aidConfigConstructor.setAccessible(true);
            aidConfig =  aidConfigConstructor.newInstance();
        } catch (Exception e) {
            throw new DeviceInvokeException("failed to create new instance of : AIDConfig!");
        }
        return aidConfig;
    }

    private AidOperation(EmvWorkingMode emvAlgorithmType, int operateCode, byte[] pkAID) {
        this.operateCode = operateCode;
        this.pkAID = pkAID;
        this.emvAlgorithmType = emvAlgorithmType;
    }

    /**
     * @param aid the aid whose {@link com.newland.mtype.module.common.emv.AIDConfig#getAid()}
     *            equals to the param to be fetched .
     */
    public static AidOperation fetchOneAid(EmvWorkingMode emvAlgorithmType, byte[] aid){
        AIDConfig aidConfig = newAidConfig();
        aidConfig.setAid(aid);
        byte[] packed = packager.pack(aidConfig);
        return new AidOperation(emvAlgorithmType, OPERATECODE_FETCH_ONE_AID, packed);
    }


}
