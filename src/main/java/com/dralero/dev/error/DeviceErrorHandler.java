/*
 * Turns the int return codes of device service calls into thrown exceptions, and back. Codes -1 to
 * -6 name generic failures and zero or above means success. Any other negative code packs a device
 * ID and an error ID, which DeviceIndicationException decodes. The device ID picks an exception
 * class name from sDeviceMap, and that class is built by reflection with its short error ID.
 * exceptionToCode runs the mapping in reverse, and getErrorReson runs it through a trial throw.
 */
package com.dralero.dev.error;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 设备异常工具类,负责把将错误代码转化为异常抛出得工具类.
 */
public class DeviceErrorHandler {

    public static final int ERROR_UNKOWN = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_DEVICE_BUSY = -3;
    public static final int ERROR_SERVICE_NOT_INIT = -4;
    public static final int ERROR_SERVICE_NOT_FOUND = -5;
    public static final int ERROR_ARGS = -6;

    /**
     * Keys are boxed Byte values, so lookups must pass a byte; an int key such as 3 would box to
     * Integer and never match.
     */
    public static final HashMap sDeviceMap = new HashMap();

    // 设备ID 到具体设备异常类名的映射
    static {
        sDeviceMap.put((byte) 0, SystemDevException.class.getName());
        sDeviceMap.put((byte) 1, PinpadException.class.getName());
        sDeviceMap.put((byte) 2, MagCardException.class.getName());
        sDeviceMap.put((byte) 3, ICCardException.class.getName());
        sDeviceMap.put((byte) 4, PSAMCardException.PSAMCard1Exception.class.getName());
        sDeviceMap.put((byte) 5, PSAMCardException.PSAMCard2Exception.class.getName());
        sDeviceMap.put((byte) 6, PSAMCardException.PSAMCard3Exception.class.getName());
        sDeviceMap.put((byte) 7, PrinterException.class.getName());
        sDeviceMap.put((byte) 8, RFCardException.class.getName());
        sDeviceMap.put((byte) 14, Memory4442CardException.class.getName());
        sDeviceMap.put((byte) 15, BarCodeException.class.getName());
        sDeviceMap.put((byte) 17, Memory102CardException.class.getName());
        sDeviceMap.put((byte) -127, SerialPortException.SerialPort1Exception.class.getName());
        sDeviceMap.put((byte) -126, SerialPortException.SerialPort2Exception.class.getName());
    }

    private static String getDeviceClassName(byte deviceId) {
        String name = (String) sDeviceMap.get(deviceId);
        // A missing entry yields null, which makes the later Class.forName call fail.
        return TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * The first matching instanceof wins; a DeviceIndicationException returns its packed negative
     * code, and any other type gives ERROR_UNKOWN.
     */
    public static int exceptionToCode(DeviceBaseException e) {
        if (e instanceof TimeOutException)
            return ERROR_TIMEOUT;

        if (e instanceof DeviceBusyException)
            return ERROR_DEVICE_BUSY;

        if (e instanceof DeviceServiceInitException)
            return ERROR_SERVICE_NOT_INIT;

        if (e instanceof DeviceNotFoundException)
            return ERROR_SERVICE_NOT_FOUND;

        if (e instanceof DeviceArgsException)
            return ERROR_ARGS;

        if (e instanceof DeviceIndicationException)
            return ((DeviceIndicationException) e).getErrorCode();

        return ERROR_UNKOWN;
    }

    public static String getErrorReson(int errorCode) {
        try {
            // For a code of zero or above nothing is thrown, so the empty string below is
            // returned.
            throwException(errorCode);
        } catch (DeviceBaseException e) {
            return e.getErrorReason();
        }

        return "";
    }

    // 使用代理构造函数创建由具体设备实现的异常类并返回该异常.
    private static Object newInstance(String className, short errorId) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The class must have a public constructor taking one short; a missing class or
        // constructor surfaces as one of the declared reflection exceptions.
        Class<?> className_ = Class.forName(className);
        Constructor<?> cons = className_.getConstructor(short.class);
        return cons.newInstance(new Object[] { errorId });
    }

    // 将用以上方式创建的具体设备异常抛出.
    public static void throwException(byte deviceId, short errorId) {
        try {
            // The instance is thrown and caught at once so that one catch handles both outcomes;
            // any reflection failure, including an unknown device ID, is only printed and the
            // method returns normally.
            throw (Exception) newInstance(getDeviceClassName(deviceId), errorId);
        } catch (Exception e) {
            if (e instanceof DeviceBaseException) {
                throw (DeviceIndicationException) e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据错误码抛出相应异常.
     * @param errorCode 错误代码
     */
    public static void throwException(int errorCode) {
        switch (errorCode) {
        case ERROR_UNKOWN:
            throw new DeviceUnkownException();
        case ERROR_TIMEOUT:
            throw new TimeOutException();
        case ERROR_DEVICE_BUSY:
            throw new DeviceBusyException();
        case ERROR_SERVICE_NOT_INIT:
            throw new DeviceServiceInitException();
        case ERROR_SERVICE_NOT_FOUND:
            throw new DeviceNotFoundException();
        case ERROR_ARGS:
            throw new DeviceArgsException();
        default:
            if (errorCode >= 0) // 成功情况下错误码为 大于等于0
                return;

            // 设备异常情况处理
            byte deviceId = DeviceIndicationException.getDeviceId(errorCode);
            // Example: -263 negates to 0x107, giving device ID 7 and error ID 1, which builds a
            // PrinterException with error ID 1.
            short errorId = DeviceIndicationException.getErrorId(errorCode);
            // An error ID of zero, as with -7, or a device ID absent from the map is reported as
            // unknown before any reflection is tried.
            if (errorId <= 0 || !sDeviceMap.containsKey(deviceId)) {
                throw new DeviceUnkownException();
            }

            try {
                // Reflection failures end in DeviceUnkownException here, unlike the two-argument
                // overload, which only prints them.
                throw (Exception) newInstance(getDeviceClassName(deviceId), errorId);
            } catch (Exception e) {
                if (e instanceof DeviceBaseException) {
                    throw (DeviceBaseException) e;
                } else {
                    throw new DeviceUnkownException(); // 不识别的错误码
                }
            }
        }
    }
}
