/*
 * Enum singleton that holds the bound PersonService proxy, plus static helpers for the device
 * serial, timestamps and failure reports. bindAuthService starts and binds the remote service,
 * AuthServiceConnection fills binder once the connection comes up, and getConfig reads a map
 * through it. sendReport turns an error code and ManagerInfo into a JSON body, frames it with a
 * fixed header, a code byte and a trailer, and sends it on a new thread via SocketSender so the
 * caller never blocks on the network.
 */
package com.renletro.reader;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.person.PersonService;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public enum ReaderUtil {

    INSTANCE;

    /**
     * volatile because AuthServiceConnection writes it from service callbacks while getConfig may
     * read it on another thread.
     */
    volatile PersonService binder;

    private ServiceConnection connection = new AuthServiceConnection(this);

    ReaderUtil() {
        new AtomicBoolean(false);
    }

    /**
     * 读取手机串号
     */
    public static String getDeviceSerial(final Context context) {
        // Returned unchanged when any step below throws.
        String temp = "无法获取串号";

        try {
            String imei = "";
            TelephonyManager tm = null;

            try {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId returning null raises NullPointerException here, and a missing phone
                // permission raises SecurityException; both leave imei empty so the MAC fallback
                // runs.
                imei = tm.getDeviceId().toUpperCase();
            } catch (SecurityException se) {
                Log.e("ReaderUtil", "没授予手机权限:" + se.getMessage());
                imei = "";
            } catch (NullPointerException e) {
                e.printStackTrace();
                imei = "";
            }

            // An empty or "0" ID falls back to the wlan0 MAC. If that returns null, toUpperCase
            // throws, the outer catch runs, and the default text is returned.
            if (imei.equals(null) || imei.equals("") || imei.equals("0")) {
                imei = getWlanMac();
            }

            temp = imei.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Builds the report body from ManagerInfo fields, the error code and both timestamps.
     * ERROR_MESSAGE is looked up in the code table, and an unknown code gives a null value, which
     * org.json's put treats as removing the key.
     */
    private static String buildErrorJson(final ManagerInfo managerInfo, final int error, final String begin, final String end) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("TOKEN", managerInfo.getBusinessKey());
            jsonObj.put("DECODE_TIME", begin);
            jsonObj.put("END_TIME", end);
            jsonObj.put("APP_ID", managerInfo.getAppId());
            jsonObj.put("READER_TYPE", managerInfo.getConnectMethod());
            jsonObj.put("READER_SERIAL", managerInfo.getDeviceSn());
            jsonObj.put("ERROR_CODE", error);

            Map<Integer, String> codeMap = new HashMap<>();
            codeMap.put(21, "21:没有传入令牌");
            codeMap.put(22, "22:安全认证令牌无效");
            codeMap.put(23, "23:令牌已超时");

            codeMap.put(99, "99:认证失败");

            codeMap.put(-1, "-1:连接NFC失败，请重启NFC功能再试");
            codeMap.put(-2, "-2:连接读头失败,请重启读头电源再试");
            codeMap.put(-3, "-3:网络错误,请检查网络连接是否正常");
            codeMap.put(-4, "-4:没有检测到身份证,请检查身份证是否正确放置");
            codeMap.put(-5, "-5:与后台传输超时,请更换较好的网络环境再试");
            codeMap.put(-6, "-6:读取身份证出错,请不要移动身份证");
            codeMap.put(-7, "-7:读取出错,请重试");
            codeMap.put(-8, "-8:打开身份证错误,请检查身份证是否正确放置");

            codeMap.put(-9, "-9:连接服务器失败,请检查网络是否正常连接");
            codeMap.put(-10, "-10:获取服务器地址失败，请检查后台配置是否正确");
            codeMap.put(-11, "-11:网络传输中断，请检测网络是否正常");
            codeMap.put(-12, "-12:服务器繁忙,请稍后再试");

            jsonObj.put("ERROR_MESSAGE", codeMap.get(error));
            jsonObj.put("REDIS_SERVER", managerInfo.getUserId());
            jsonObj.put("BUSI_DATA", GuidUtils.getInstance().getGuid());
            jsonObj.put("TERMINAL", Build.MANUFACTURER + " " + Build.MODEL);
            jsonObj.put("TERMINAL_VERSION", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            jsonObj.put("BUSI_SERIAL", managerInfo.getSerialNo());
            jsonObj.put("DRIVER_VERSION", managerInfo.getDriverVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * 发送错误日志
     */
    public static void sendReport(final int errorCode, final ManagerInfo managerInfo, final String serverHost,
                                  final int serverPort, final String begin) {
        try {
            // The end timestamp uses the compact yyyyMMddHHmmss pattern, unlike getCurrentTime.
            final String end = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // Success (0) and a missing host both send nothing.
            if (errorCode == 0 || serverHost == null) {
                return;
            }

            final byte[] data = buildErrorJson(managerInfo, errorCode, begin, end).getBytes();
            // Frame layout: 0x55 0xAA, two length bytes, 0x5C, one code byte, the JSON, then a
            // 0xFF trailer, for data.length + 7 bytes in total. length counts the JSON plus 2.
            // Example: 100 JSON bytes give length 102 and a 107-byte buffer, with JSON at indices
            // 6–105 and the trailer at 106.
            final int length = data.length + 2;
            final byte[] lengthBytes = CommonUtils.intToBytesByOrder(length, false);
            byte[] ss = CommonUtils.intToBytesBigEndian(errorCode);

            final byte[] buffer = new byte[length + 4 + 1];
            buffer[0] = (byte) 0x55;
            buffer[1] = (byte) 0xAA;
            // Only the first two bytes of the converted length are copied into the two-byte length
            // field.
            System.arraycopy(lengthBytes, 0, buffer, 2, 2);

            buffer[4] = (byte) 0x5C;
            // Only the first byte of the converted error code goes into index 5.
            System.arraycopy(ss, 0, buffer, 5, 1);

            System.arraycopy(data, 0, buffer, 6, data.length);

            buffer[buffer.length - 1] = -1;
            new Thread(new SocketSender(serverHost, serverPort, buffer)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Formats wlan0's hardware address as uppercase hex pairs separated by colons, for example
     * {0x0A, 0x1B} gives "0A:1B". It returns "" when the interface has no address, and null when
     * wlan0 is absent or enumeration throws.
     */
    private static String getWlanMac() {
        String mac = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        // Removes the trailing colon left by the "%02X:" pattern.
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }

            return mac;
        } catch (Exception e) {
        }

        return mac;
    }

    /**
     * Returns null while the service is not bound or when the remote call throws.
     */
    public final Map getConfig() {
        Map map = null; 
        try {
            if (binder != null)
                map = binder.getPersonMap();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Binding completes asynchronously, so binder stays null until
     * AuthServiceConnection.onServiceConnected runs. Starting the service before binding keeps it
     * running independently of this binding.
     */
    public final void bindAuthService(final Context context) {
        try {
            final Intent intent = new Intent("com.esaleb.sunrise.startserviceapp_1.action.MY_REMOTE_SERVICE");
            intent.setPackage("com.esaleb.sunrise.startserviceapp_1");
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        } catch (final Exception e) {
            Log.i("ReaderUtil", "authcode service down");
        }
    }

    /**
     * Unbinding a connection that was never bound throws IllegalArgumentException, which is logged
     * and ignored.
     */
    public final void unbindAuthService(final Context context) {
        try {
            context.unbindService(connection);
        } catch (final Exception e) {
            Log.i("ReaderUtil", "unbind authcode service error");
        }
    }
}
