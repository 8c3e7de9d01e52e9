/*
 * Builds EMV CA public key management commands. Each static factory fixes an operate code and a
 * payload and passes them to the constructor. A payload is a CAPublicKey packed by the shared
 * packager, the caller's raw bytes, or null for fetch-all. Clear, delete and fetch-one start from
 * a blank key created by reflection and set only the RID, plus the index for delete and fetch-one.
 * CaKeyQuery unpacks the replies with the same packager.
 */
package com.newland.me.emv;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

import java.lang.reflect.Constructor;

/**
 * 管理EMV CA公钥
 *
 */
public class CaKeyOperation extends RequestCommand {

    private static final int OPERATECODE_CLEARALL = 0x0001;
    private static final int OPERATECODE_ADDCAPK = 0x0002;
    private static final int OPERATECODE_DELCAPK = 0x0003;
    private static final int OPERATECODE_FETCH_ALL_CAPK = 0x0004;
    private static final int OPERATECODE_FETCH_ONE_CAPK = 0x0005;

    // 操作类型
    private int operateCode;

    // 单个CA公钥相关信息数据payload
    private byte[] pkPayload;

    private EmvWorkingMode emvAlgorithmType;

    /**
     * Package-visible and static, so CaKeyQuery decodes replies with this same instance.
     */
    static final EmvPackager packager = ISOUtils.newEmvPackager();


    /**
     * 删除所有ca公钥
     *
     * @return CaKeyOperation
     */
    public static CaKeyOperation clearCaKeys(EmvWorkingMode emvAlgorithmType, byte[] rid) {
        CAPublicKey caPublicKey = newCaPublicKey();
        caPublicKey.setRid(rid);
        // Unlike AidOperation.clearAllAids, clearing here sends a packed key that carries the
        // caller's RID, not an empty array.
        return new CaKeyOperation(emvAlgorithmType, OPERATECODE_CLEARALL, packager.pack(caPublicKey));
    }

    /**
     * 根据RID, Index删除CA公钥
     *
     * @param rid
     * @param index
     * @return CaKeyOperation
     */
    public static CaKeyOperation deleteCaKey(EmvWorkingMode emvAlgorithmType, byte[] rid, int index) {
        CAPublicKey caPublicKey = newCaPublicKey();
        caPublicKey.setRid(rid);
        caPublicKey.setIndex(index);
        byte[] packed = packager.pack(caPublicKey);
        return new CaKeyOperation(emvAlgorithmType, OPERATECODE_DELCAPK, packed);
    }

    /**
     * 增加CA公钥
     *
     * @param rid
     * @param caPublicKey
     * @return CaKeyOperation
     */
    public static CaKeyOperation addCaKey(EmvWorkingMode emvAlgorithmType, byte[] rid, CAPublicKey caPublicKey) {
        // Writes the RID into the caller's own CAPublicKey before packing. The passed object keeps
        // that RID afterwards, and any RID it held before is overwritten.
        caPublicKey.setRid(rid);
        byte[] packed = packager.pack(caPublicKey);
        return new CaKeyOperation(emvAlgorithmType, OPERATECODE_ADDCAPK, packed);
    }

    /**
     * 增加CA公钥
     *
     * @param payload
     * @return CaKeyOperation
     */
    public static CaKeyOperation addCaKeyBytes(EmvWorkingMode emvAlgorithmType, byte[] payload) {
        // Sends the caller's bytes as they are: no RID is set and nothing is packed.
        return new CaKeyOperation(emvAlgorithmType, OPERATECODE_ADDCAPK, payload);
    }

    /**
     * 获取所有的ca公钥
     *
     * @return CaKeyOperation
     */
    public static CaKeyOperation fetchAllCaKeys(EmvWorkingMode emvAlgorithmType) {
        // Fetch-all is the only factory in this class with a null payload.
        return new CaKeyOperation(emvAlgorithmType, OPERATECODE_FETCH_ALL_CAPK, null);
    }


    /**
     * 获取CA公钥
     *
     * @param rid
     * @param index
     * @return CaKeyOperation
     */
    public static CaKeyOperation fetchOneCaKey(EmvWorkingMode emvAlgorithmType, byte[] rid, int index) {
        CAPublicKey caPublicKey = newCaPublicKey();
        caPublicKey.setRid(rid);
        caPublicKey.setIndex(index);
        byte[] packed = packager.pack(caPublicKey);
        return new CaKeyOperation(emvAlgorithmType, OPERATECODE_FETCH_ONE_CAPK, packed);
    }

    private static CAPublicKey newCaPublicKey(){
        CAPublicKey caPublicKey;
        try {
            Constructor<CAPublicKey> caPublicKeyConstructor = CAPublicKey.class.getDeclaredConstructor();
            // Reaches a non-public no-argument constructor. Any reflective failure is rethrown as
            // a DeviceInvokeException.
            caPublicKeyConstructor.setAccessible(true);
            caPublicKey =  caPublicKeyConstructor.newInstance();
        } catch (Exception e) {
            throw new DeviceInvokeException("failed to create new instance of : CAPublicKey!");
        }
        return caPublicKey;
    }

    /**
     * Protected, unlike AidOperation's private constructor, so subclasses can call it directly as
     * well as through the factories.
     */
    protected CaKeyOperation(EmvWorkingMode emvAlgorithmType, int operateCode, byte[] pkPayload) {
        this.operateCode = operateCode;
        this.pkPayload = pkPayload;
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
