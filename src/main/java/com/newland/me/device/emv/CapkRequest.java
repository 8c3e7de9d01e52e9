/*
 * Builds device requests that manage CA public keys. Each static factory either fills in a
 * CAPublicKey and packs it with the shared packager, or takes raw bytes, and pairs the payload
 * with one operation code. CapkResult decodes the replies with the same packager. delete and
 * fetchOne identify a key by rid plus index, and fetchAll sends no payload.
 */
package com.newland.me.device.emv;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

import java.lang.reflect.Constructor;

public class CapkRequest extends AbstractDeviceRequest {
    private static final int OPERATECODE_CLEARALL = 1;
    private static final int OPERATECODE_ADDCAPK = 2;
    private static final int OPERATECODE_DELCAPK = 3;
    private static final int OPERATECODE_FETCH_ALL_CAPK = 4;
    private static final int OPERATECODE_FETCH_ONE_CAPK = 5;

    private int operateCode;
    private byte[] pkPayload;
    /**
     * Package-visible so that CapkResult decodes replies with this same packager.
     */
    static final EmvPackager packager = ISOUtils.newEmvPackager();

    /**
     * Because it is protected, code outside the factories can only choose an arbitrary operation
     * code from a subclass or from within the package.
     */
    protected CapkRequest(int operateCode, byte[] pkPayload) {
        super();
        this.operateCode = operateCode;
        this.pkPayload = pkPayload;
    }

    public static CapkRequest fetchAll() {
        return new CapkRequest(OPERATECODE_FETCH_ALL_CAPK, null);
    }

    /**
     * 以仅含rid的公钥构造操作码为1的请求
     *
     * @param rid 标识id
     * @return 请求对象
     */
    public static CapkRequest add(byte[] rid) {
        // Only the rid is set on a freshly built key; all other fields stay as the no-arg
        // constructor leaves them.
        CAPublicKey capk = newCapk();
        capk.setRid(rid);
        byte[] pkPayload = packager.pack(capk);
        return new CapkRequest(OPERATECODE_CLEARALL, pkPayload);
    }

    /**
     * 删除公钥
     *
     * @param rid   公钥rid
     * @param index 公钥index
     * @return 请求对象
     */
    public static CapkRequest delete(byte[] rid, int index) {
        // The packed key carries only rid and index; fetchOne builds the same payload under a
        // different operation code.
        CAPublicKey capk = newCapk();
        capk.setRid(rid);
        capk.setIndex(index);
        byte[] pkPayload = packager.pack(capk);
        return new CapkRequest(OPERATECODE_DELCAPK, pkPayload);
    }

    /**
     * 增加一个带公钥的参数
     *
     * @param rid  标识id
     * @param capk 公钥
     * @return 请求对象
     */
    public static CapkRequest addWithKey(byte[] rid, CAPublicKey capk) {
        // Overwrites the rid on the caller's own CAPublicKey before packing, so the passed object
        // keeps the new rid afterwards.
        capk.setRid(rid);
        byte[] pkPayload = packager.pack(capk);
        return new CapkRequest(OPERATECODE_ADDCAPK, pkPayload);
    }

    /**
     * 增加以序列化二进制的方式
     *
     * @param rawCapkPayload 已序列化的公钥数据
     * @return 请求对象
     */
    public static CapkRequest addRaw(byte[] rawCapkPayload) {
        // The raw bytes are sent as given, without passing through the packager.
        return new CapkRequest(OPERATECODE_ADDCAPK, rawCapkPayload);
    }

    /**
     * 获取一个capk参数
     *
     * @param rid   标识id
     * @param index 公钥index
     * @return 请求对象
     */
    public static CapkRequest fetchOne(byte[] rid, int index) {
        CAPublicKey capk = newCapk();
        capk.setRid(rid);
        capk.setIndex(index);
        byte[] pkPayload = packager.pack(capk);
        return new CapkRequest(OPERATECODE_FETCH_ONE_CAPK, pkPayload);
    }

    /**
     * Calls the declared no-arg constructor reflectively with access checks suppressed; any
     * failure is rethrown as DeviceInvokeException.
     */
    private static CAPublicKey newCapk() {
        try {
            Constructor<CAPublicKey> constructor = CAPublicKey.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DeviceInvokeException("failed to create new instance of : CAPublicKey!");
        }
    }
}
