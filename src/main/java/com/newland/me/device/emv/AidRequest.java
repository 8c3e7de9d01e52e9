/*
 * Builds device requests that manage the AID configuration table. Each static factory pairs one
 * operation code with a payload, which it either packs with the shared packager or takes as raw
 * bytes. AidConfigResult decodes the replies with that same packager. The constructor is private,
 * so requests can only be made through the factories.
 */
package com.newland.me.device.emv;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

import java.lang.reflect.Constructor;

public class AidRequest extends AbstractDeviceRequest {
    private static final int OPERATECODE_CLEARALL = 1;
    private static final int OPERATECODE_ADDAID = 2;

    private static final int OPERATECODE_DELAID = 3;
    private static final int OPERATECODE_FETCH_ALL_AID = 4;
    private static final int OPERATECODE_FETCH_ONE_AID = 5;

    private int operateCode;
    private byte[] pkAID;
    /**
     * Package-visible so that AidConfigResult decodes replies with the same packager that packs
     * these requests.
     */
    static final EmvPackager packager = ISOUtils.newEmvPackager();

    private AidRequest(int operateCode, byte[] pkPayload) {
        super();
        this.operateCode = operateCode;
        this.pkAID = pkPayload;
    }

    /**
     * Clearing sends an empty array as its payload, whereas fetchAll passes null.
     */
    public static AidRequest clearAll() {
        return new AidRequest(OPERATECODE_CLEARALL, new byte[0]);
    }

    public static AidRequest add(AIDConfig aidParam) {
        byte[] pkPayload = packager.pack(aidParam);
        return new AidRequest(OPERATECODE_ADDAID, pkPayload);
    }

    /**
     * The bytes are stored as given, unlike add, which runs the AIDConfig through the packager.
     */
    public static AidRequest addRaw(byte[] aidParamRaw) {
        return new AidRequest(OPERATECODE_ADDAID, aidParamRaw);
    }

    public static AidRequest fetchAll() {
        return new AidRequest(OPERATECODE_FETCH_ALL_AID, null);
    }

    /**
     * delete and fetchOne send a config with only the AID set; every other field keeps whatever
     * the no-arg constructor gave it.
     */
    public static AidRequest delete(byte[] aid) {
        AIDConfig aidConfig = newAidConfig();
        aidConfig.setAid(aid);
        byte[] pkPayload = packager.pack(aidConfig);
        return new AidRequest(OPERATECODE_DELAID, pkPayload);
    }

    public static AidRequest fetchOne(byte[] aid) {
        AIDConfig aidConfig = newAidConfig();
        aidConfig.setAid(aid);
        byte[] pkPayload = packager.pack(aidConfig);
        return new AidRequest(OPERATECODE_FETCH_ONE_AID, pkPayload);
    }

    /**
     * Calls AIDConfig's declared no-arg constructor reflectively with setAccessible(true), so it
     * works even when that constructor is not public; any reflective failure is rethrown as
     * DeviceInvokeException.
     */
    private static AIDConfig newAidConfig() {
        try {
            Constructor<AIDConfig> constructor = AIDConfig.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DeviceInvokeException("failed to create new instance of : AIDConfig!");
        }
    }
}
