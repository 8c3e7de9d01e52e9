/*
 * Carries a device ID and an error ID packed into one negative int code, so that a service return
 * value can become an exception and back. The int constructor and getErrorCode undo each other for
 * codes whose negation fits in 24 bits, and the static helpers decode a code through a throwaway
 * instance.
 */
package com.dralero.dev.error;

/**
 * 基类设备异常类
 */
public class DeviceIndicationException extends DeviceBaseException {
    private static final long serialVersionUID = 1218905775878782539L;

    /** 设备打开失败 **/
    public static final byte DEVICE_OPEN_ERR = (byte) 0x92;
    /** 设备唤醒失败 **/
    public static final byte DEVICE_WAKE_UP_ERR = (byte) 0x93;
    /** 库未初始化 **/
    public static final byte DEVICE_NOT_INIT_ERR = (byte) 0x91;
    /** 设备操作超时 **/
    public static final byte DEVICE_TIME_OUT_ERR = (byte) 0x87;
    /** 设备忙返回错误 **/
    public static final byte DEVICE_BUSY_ERR = (byte) 0x81;

    /** 用户错误代码开始标志 **/
    protected static final short USER_ERROR_ID_START = 128;

    /** 设备ID **/
    protected byte mDeviceId;
    /** 错误ID 若errorId <= 0 则表示不认识得错误类型  **/
    protected short mErrorId;

    /**
     * 使用错误码构造异常类.
     * @param errorCode 错误码, 取反后低1个字节用于标识设备ID, 其上2个字节用于标识错误ID.
     */
    public DeviceIndicationException(int errorCode) {
        // Example: -771 negates to 0x303, so the low byte gives device ID 3 and the bits above it
        // give error ID 3.
        byte deviceId = (byte) (-errorCode);
        int errorId = (-errorCode) >> 8;

        this.mDeviceId = deviceId;
        // The short cast keeps only 16 bits of the error ID, so error IDs of 0x8000 and above
        // become negative.
        this.mErrorId = (short) errorId;
    }

    /**
     * 使用错误ID构造异常类.
     * @param deviceId 设备类型定义参见{@link DeviceCode}
     * @param errorId 错误ID
     */
    public DeviceIndicationException(byte deviceId, short errorId) {
        this.mDeviceId = deviceId;
        this.mErrorId = errorId;
    }

    /**
     * 使用错误描述构造异常类.
     * @param message 错误描述
     */
    public DeviceIndicationException(String message) {
        // The device and error IDs stay zero here, so getErrorCode returns 0.
        super(message);
    }

    /**
     * 获取错误ID, 不低于 USER_ERROR_ID_START 为用户自定义错误.
     */
    @Override
    public int getErrorId() {
        return mErrorId;
    }

    /**
     * 获取错误码, 错误码取反后低1个字节为设备ID, 其上2个字节为错误ID.
     */
    public int getErrorCode() {
        // Reverses the int constructor: error ID 3 and device ID 3 give -(0x300 | 0x03) = -771;
        // masking the device ID with 0xFF stops a negative byte from spreading sign bits.
        return -(((mErrorId << 8) & 0x00FFFF00) | (mDeviceId & 0xFF));
    }

    /**
     * 获取设备ID. 参见{@link DeviceCode}
     */
    public byte getDeviceId() {
        return mDeviceId;
    }

    /**
     * 设置设备ID. 参见{@link DeviceCode}
     */
    public void setDeviceId(byte deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * 设置错误ID.
     */
    public void setErrorId(short errorId) {
        this.mErrorId = errorId;
    }

    /**
     * 获取错误描述或原因. 需要子类进行实现
     */
    @Override
    public String getErrorReason() {
        return "DeviceIndicationException 异常";
    }

    /**
     * 错误码转设备ID.
     */
    public static byte getDeviceId(int errorCode) {
        return new DeviceIndicationException(errorCode).getDeviceId();
    }

    /**
     * 错误码转错误ID.
     */
    public static short getErrorId(int errorCode) {
        return (short) new DeviceIndicationException(errorCode).getErrorId();
    }

    /**
     * Prints both IDs before the normal stack trace.
     */
    @Override
    public void printStackTrace() {
        System.err.println("Device inidication exception, [Device:" + mDeviceId + " | " + "Error:" + mErrorId + "]");
        super.printStackTrace();
    }
}
