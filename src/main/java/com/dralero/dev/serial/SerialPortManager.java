/*
 * Drives serial port 1 or 2 through an ISerialDev service, caching one manager per port in static
 * fields. The constructor creates a port-specific inner AbstractDeviceManager whose onServiceStart
 * writes the binder into the outer mService. open hands the service the line settings and wraps
 * the app's SerialReceiver in an ISerialReceiver stub so incoming bytes reach the app; send and
 * close act on the same service. The return code of each remote call goes to
 * DeviceErrorHandler.throwException, and a RemoteException is printed and dropped.
 */
package com.dralero.dev.serial;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.DeviceNotFoundException;

/**
 * 串口操作类
 */
public class SerialPortManager {

    private static SerialPortManager mInstance1;
    private static SerialPortManager mInstance2;

    /**
     * Baud rate used by the receiver-only open overload.
     */
    public static final int DEFAULT_BADU_RATE = 115200;

    /**
     * Byte values for open's dataBits, stopBits, checkBits and flowControl; open passes them to
     * the service as they are, with no range check here.
     */
    public static final byte DATA_BITS_5 = 5;
    public static final byte DATA_BITS_6 = 6;
    public static final byte DATA_BITS_7 = 7;
    public static final byte DATA_BITS_8 = 8;

    public static final byte STOP_BITS_1 = 1;
    public static final byte STOP_BITS_2 = 2;

    /**
     * Parity codes 0 to 4; the shorter open overloads always pass CHECK_BITS_NONE.
     */
    public static final byte CHECK_BITS_NONE = 0;
    public static final byte CHECK_BITS_ODD = 1;
    public static final byte CHECK_BITS_EVEN = 2;
    public static final byte CHECK_BITS_MARK = 3;
    public static final byte CHECK_BITS_SPACE = 4;

    public static final byte FLOW_CONTROL_NONE = 0;
    public static final byte FLOW_CONTROL_CTS = 1;

    /**
     * Port numbers accepted by getManager; any other value returns null.
     */
    public static final int SERIAL_PORT_1 = 1;
    public static final int SERIAL_PORT_2 = 2;

    /**
     * Set from the inner manager's onServiceStart; open, send and close call it without a null
     * check.
     */
    ISerialDev mService;

    /**
     * An unknown port, e.g. 0, throws DeviceNotFoundException, which getManager discards; the
     * inner manager object is not kept.
     */
    private SerialPortManager(Context context, int port) throws DeviceNotFoundException, InterruptedException {
        if(port == SERIAL_PORT_2){
            new SubSerialPort2Manager(context);
        } else if(port == SERIAL_PORT_1){
            new SubSerialPort1Manager(context);
        } else {
            throw new DeviceNotFoundException();
        }
    }

    /**
     * 串口数据接收回调
     */
    public interface SerialReceiver {
        /**
         * Called on whatever thread delivers ISerialReceiver.onReceive, because the stub forwards
         * directly without a Handler.
         */
        void onReceive(byte[] data);
    }

    class SubSerialPort1Manager extends AbstractDeviceManager {

        public SubSerialPort1Manager(Context context) throws InterruptedException {
            super(context);
        }

        @Override
        protected void onServiceStart(IBinder iBinder) {
            mService = ISerialDev.Stub.asInterface(iBinder);
        }
    }

    class SubSerialPort2Manager extends AbstractDeviceManager {

        public SubSerialPort2Manager(Context context) throws InterruptedException {
            super(context);
        }

        @Override
        protected void onServiceStart(IBinder iBinder) {
            mService = ISerialDev.Stub.asInterface(iBinder);
        }
    }

    /**
     * 获取串口的管理器
     * @param context 上下文
     * @param port [ {@link #SERIAL_PORT_1} {@link #SERIAL_PORT_2} ]
     * @return 返回 null 代表设备不存在或未安装Service，其他返回非空。
     */
    public static SerialPortManager getManager(Context context, int port){
        // Null for an unsupported port or when construction threw; the port's cache stays empty
        // and is tried again on the next call.
        SerialPortManager manager = null;
        if(port == SERIAL_PORT_1){
            if(mInstance1 == null){
                try {
                    mInstance1 = new SerialPortManager(context, SERIAL_PORT_1);
                } catch (Exception e) {
                }
            }
            manager = mInstance1;
        } else if(port == SERIAL_PORT_2){
            if(mInstance2 == null){
                try {
                    mInstance2 = new SerialPortManager(context, SERIAL_PORT_2);
                } catch (Exception e) {
                }
            }
            manager = mInstance2;
        }
        return manager;
    }

    /**
     * 关闭串口
     */
    public void close(){
        try {
            // The service's close code is checked by the handler; a RemoteException is only
            // printed.
            DeviceErrorHandler.throwException(mService.close());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开串口
     * @param baud 波特率 例如， [9600 115200]
     * @param dataBits 数据位 [5 6 7 8]
     * @param stopBits 停止位 [1 2]
     * @param checkBits 校验位 [0 1 2 3 4]
     * @param flowControl 流控制 [0 1]
     * @param receiver 数据返回回调
     */
    public void open(int baud, byte dataBits, byte stopBits, byte checkBits, byte flowControl, final SerialReceiver receiver){
        try {
            // A new receiver stub is made for each open call, and it forwards each byte array to
            // receiver unchanged.
            DeviceErrorHandler.throwException(mService.open(baud, dataBits, stopBits, checkBits, flowControl, new ISerialReceiver.Stub() {
                @Override
                public void onReceive(byte[] bytes) {
                    receiver.onReceive(bytes);
                }
            }));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开串口
     * @param baud 波特率 例如， [9600 115200]
     * @param receiver 数据返回回调 该版本无流控制
     */
    public void open(int baud, SerialReceiver receiver){
        // Fills in 8 data bits, 1 stop bit, no parity and no flow control, e.g. open(9600, r)
        // equals open(9600, 8, 1, 0, 0, r).
        open(baud, (byte)8, (byte)1, (byte)0, (byte)0, receiver);
    }

    /**
     * 打开串口 默认使用[115200 8 1 无流量控制 无校验]
     * @param receiver 数据返回回调
     */
    public void open(SerialReceiver receiver){
        // Same defaults as the two-argument overload, with baud 115200.
        open(DEFAULT_BADU_RATE, (byte)8, (byte)1, (byte)0, (byte)0, receiver);
    }

    /**
     * 发送数据
     * @param data 需要发送的数据 ，注意16进制对应
     */
    public void send(byte[] data){
        try {
            // The bytes are sent as given, and the service's return code is checked by the
            // handler.
            DeviceErrorHandler.throwException(mService.send(data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
