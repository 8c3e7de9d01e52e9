/*
 * Drives a USB OTG card reader. connectDevice looks for the device whose IDs match vendorId and
 * productId, opens it and claims an interface. It then starts an OtgReadThread that polls the IN
 * endpoint and registers a detach receiver. Command methods build frames with the base class's
 * getCommandA helpers, send them through doInBackground and call launchLatch, then read a result
 * field that the reader thread or the handleData callbacks fill in; most first set a placeholder
 * such as 2 or null, so that value stays if no reply is handled. The ID card paths run search,
 * select and read in that order, and readCertWithBD also rebuilds a multi-packet card image,
 * asking again for up to four missing packets.
 */
package com.cyrelio.sdk.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.DeviceInfo;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.FileUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class OtgReadClient extends KaerReadClient {
    /**
     * Single instance created lazily by getInstance; init hands this static field, not this, to
     * the base class.
     */
    private static OtgReadClient instance;
    /**
     * Shared reader thread. disconnectOtg interrupts, closes and nulls it, and doInBackground
     * writes through it, so a send with no thread ends in the exception logged there.
     */
    private static OtgReadThread readThread;


    /**
     * 是否已经注册过usb拔出通知。
     */
    private boolean receiverRegistered = false;
    /**
     * Registered only when connectDevice moves otgState from 0 to 2; receiverRegistered keeps
     * disconnect and disconnectOtg from unregistering it twice.
     */
    private BroadcastReceiver usbReceiver = new UsbDetachedReceiver(this);
    UsbManager usbManager;
    private UsbDevice usbDevice = null;
    UsbInterface[] usbInterfaces = null;
    UsbInterface usbInterface = null;
    UsbEndpoint inEndpoint;
    UsbEndpoint outEndpoint;
    UsbDeviceConnection usbConnection = null;
    /**
     * IDs that connectDevice matches against; setVidPid changes them for the next search.
     */
    private int vendorId = 0x5000;
    private int productId = 0x0500;

    private final byte[] m1Command = new byte[]{0x01, 0x00};
    /**
     * Only 0 (not connected) and 2 (connected) are written here; checkConAvailable returns 217
     * unless it is 2.
     */
    private int otgState = 0;

    /**
     * Byte queue that the reader thread appends raw USB reads to and parses frames from, sized
     * with 1024 * 3.
     */
    DataTransfer dataBuffer = new DataTransfer(1024 * 3);
    /**
     * 接收buffer
     */
    byte[] recvHeader = new byte[7];
    /**
     * Holds the first five header bytes, which the reader thread compares with the B, C and D
     * prefixes.
     */
    byte[] recvCmd = new byte[5];
    /**
     * Target of each bulk read, so one read yields at most 64 bytes.
     */
    byte[] recvBuffer = new byte[64];
    DeviceInfo deviceInfo;
    /**
     * Card image rebuilt from C and D packets; it is allocated on the first C frame of a round and
     * reset to null before each round.
     */
    byte[] idCardPack;
    /**
     * totalPacks and packIndex come from header bytes 5 and 6 of packet frames; lostPackResult is
     * the reply flag for updateProgress.
     */
    int totalPacks, packIndex, lostPackResult;
    /**
     * 1-based indexes of the packets stored so far, added by the reader thread.
     */
    ArrayList receivedPacks;
    /**
     * Filled by newMessage with each index from 1 to totalPacks that is not in receivedPacks.
     */
    private ArrayList missedPacks;


    /**
     * 是否维持读卡状态
     */
    boolean reading;


    /**
     * 丢包
     */
    private int updateProgress(int idx) {
        // Asks for one lost packet with a frame made of cmd_lost_pack and the index as a byte.
        // lostPackResult starts at 2 and the reader thread sets it to 0 when a D frame arrives, so
        // 2 means no reply was handled.
        if (checkConAvailable() == 0) {
            lostPackResult = 2;
            ByteBuffer data = ByteBuffer.allocate(3);
            data.put(cmd_lost_pack);
            data.put((byte) idx);
            byte[] btyesA = getCommandA(data.array());
            LogUtils.i("getLostPackets " + idx);
            doInBackground(btyesA);
            LogUtils.i("getLostPackets doInBackground ");
            launchLatch(1);
        }
        return lostPackResult;
    }


    /**
     * One search, select and read cycle; search and select each let the cycle go on when they
     * return 0 or 2. If retIDCard is still null at the end, the last step's code becomes the
     * result, e.g. a search returning 5 yields IDCardItem(5). readFlag is cleared on every path.
     */
    private IDCardItem firePreExecute() {
        retIDCard = null;
        int ret2 = checkConAvailable();
        if (ret2 != 0) {
            retIDCard = new IDCardItem(ret2);
        } else {
            readFlag = true;
            ret2 = searchIDCardWithoutNet();
            LogUtils.i("searchIDCardWithoutNet " + ret2);
            if (ret2 == 0 || ret2 == 2) {
                ret2 = selectIDCardWithoutNet();
                LogUtils.i("selectIDCardWithoutNet " + ret2);
                if (ret2 == 0 || ret2 == 2) {
                    reading = true;
                    ret2 = readIDCardWihoutNet();
                    reading = false;
                } else {
                    LogUtils.w("selectIDCardWithoutNet " + ret2 + ", 描述:" + CardCode.errorCodeDescription(ret2));
                }
            } else {
                LogUtils.w("searchIDCardWithoutNet " + ret2 + ", 描述:" + CardCode.errorCodeDescription(ret2));
            }
        }
        if (retIDCard == null) {
            retIDCard = new IDCardItem(ret2);
        }
        readFlag = false;
        return retIDCard;
    }


    /**
     * Only when connected: checks the client status, logs in and sets retIDCard to IDCardItem(2)
     * before launchLatch(15), so 2 is what remains if nothing replaces it.
     */
    private int sendPong() {
        int retCode;
        if (otgState != 2) {
            retCode = 217;
        } else {
            LogUtils.i("连接设备成功");
            retCode = checkReadClientStatus();
            if (retCode == 0) {
                clientLogin(account, password);
                retIDCard = new IDCardItem(2);
                launchLatch(15);
            }
        }
        return retCode;
    }


    @Override
    protected int checkConAvailable() {
        int ret = 0;
        if (otgState != 2) {
            ret = 217;
        }
        return ret;
    }

    /**
     * Removes pending posts of timeoutTask2 from the base handler and clears reading; exceptions
     * are printed, not thrown.
     */
    final void sendGetSamvServer() {
        try {
            getHanlder().removeCallbacks(timeoutTask2);
            reading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls sendGetSamvServer, so when it runs it also removes any other queued post of itself.
     */
    Runnable timeoutTask2 = () -> {
        sendGetSamvServer();
    };


    public static OtgReadClient getInstance() {
        if (instance == null) {
            instance = new OtgReadClient();
        }
        return instance;
    }


    /**
     * 初始化
     */
    public int init(Context context, String ip, int port, String account, String password) {
        return this.init(context, ip, port, account, password, true);
    }

    public int init(Context context, String ip, int port, String account, String password, boolean WithFinger) {
        // The static instance and this are the same object only when this came from getInstance.
        return super.init(instance, context, ip, port, account, password, WithFinger);
    }

    @Override
    protected void returnData(IDCardItem idcard) {
        super.returnData(idcard);
    }

    public IDCardItem readCardWithSync() {
        return readCertWithNet();
    }

    /**
     * 开始读卡
     */
    public IDCardItem readCertWithNet() {
        // retIDCard is either the object sendPong left or a new item carrying sendPong's non-zero
        // code; notifyResult gets the same object that is returned.
        retIDCard = null;
        int ret = sendPong();
        if (ret != 0) {
            retIDCard = new IDCardItem(ret);
        }
        notifyResult(retIDCard);
        return retIDCard;
    }

    public IDCardItem readCertWithoutNet() {
        setInstance(this);
        IDCardItem idCardItem = null;
        // Up to three tries, stopping at retCode 1. Each failed try writes its code to a file and
        // reconnects with disconnectOtg and connectDevice, including after the third. A null
        // result becomes code 65.
        for (int ii = 0; ii <= 2; ii++) {
            idCardItem = firePreExecute();
            if (idCardItem == null) {
                idCardItem = new IDCardItem(65);
            }
            if (idCardItem.retCode == 1) {
                break;
            } else {
                FileUtils.writeFile("readCertWithoutNet 第 " + (ii + 1) + "次 ret " + idCardItem.retCode + ", 描述:" + CardCode.errorCodeDescription(idCardItem.retCode));
                LogUtils.e("readCertWithoutNet 第 " + (ii + 1) + "次 ret " + idCardItem.retCode);
                disconnectOtg();
                connectDevice(context);
            }
        }
        return idCardItem;
    }


    public IDCardItem readCertWithBD() {
        setInstance(this);
        IDCardItem rr = null;
        // Up to three rounds. Each resets the packet state first, so the reader thread allocates a
        // new idCardPack on the round's first C frame.
        for (int i = 0; i <= 2; i++) {
            totalPacks = 0;
            packIndex = 0;
            idCardPack = null;
            receivedPacks = new ArrayList();
            missedPacks = null;
            rr = firePreExecute();
            // Codes 128 and 129 end the rounds at once, with no packet check.
            if (rr.retCode == 128 || rr.retCode == 129) {
                break;
            } else if (newMessage()) {
                // All packets arrived: the card is built from idCardPack minus its first 7 bytes.
                rr = new IDCardItem(Arrays.copyOfRange(idCardPack, 7, idCardPack.length));
                break;
            } else if (rr.retCode != 1 && missedPacks.size() > 0 && (missedPacks.size() <= 4)) {
                int ret = -1;
                for (int k = 0; k <= 2; k++) {
                    for (int j = 0; j < missedPacks.size(); j++) {
                        ret = updateProgress((Integer) missedPacks.get(j));
                        LogUtils.w("lostPackets ret " + ret);
                        if (ret != 0)
                            break;
                    }
                    if (newMessage()) {
                        return new IDCardItem(Arrays.copyOfRange(idCardPack, 7, idCardPack.length));
                    } else {
                        // Still incomplete after this pass, so the result becomes 220 unless a
                        // later pass completes the image.
                        rr = new IDCardItem(220);
                    }
                }
            }
        }
        return rr;
    }


    /**
     * Rebuilds missedPacks every call. It returns true only when the count of receivedPacks equals
     * totalPacks, a check of counts, not of which indexes they are. totalPacks 0 means no packet
     * frame arrived, giving false and an empty list.
     */
    private boolean newMessage() {
        boolean rr = false;
        missedPacks = new ArrayList();
        if (totalPacks == 0) {
        } else if (receivedPacks.size() == totalPacks) {
            LogUtils.i("checkPack success ");
            rr = true;
        } else {
            for (int i = 1; i <= totalPacks; i++) {
                if (!receivedPacks.contains(i)) {
                    missedPacks.add(i);
                    LogUtils.w("checkPack missedPack " + i);
                }
            }
        }
        return rr;
    }

    /**
     * 连接设置
     */
    public int connectDevice(Context context) {
        // Returns 217 when the device list is empty, 219 when no device matches, 218 without
        // permission, 221 when opening or claiming fails and 0 otherwise.
        int ret = 0;
        this.context = context;
        // 找到设备
        usbDevice = null;
        LogUtils.i("搜寻设备");
        usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList.size() > 0) {
            LogUtils.i("get device  list  = " + deviceList.size());
            // Stops at the first match; with none, usbDevice is left at the last device listed,
            // which the check below rejects.
            for (Iterator<UsbDevice> iterator = deviceList.values().iterator(); iterator
                    .hasNext(); ) {
                usbDevice = iterator.next();
                LogUtils.i("get device  list  = " + usbDevice.getVendorId()
                        + "，" + usbDevice.getProductId() + ", "
                        + usbDevice.getInterfaceCount());
                if (usbDevice.getVendorId() == vendorId
                        && usbDevice.getProductId() == productId) {
                    break;
                }
            }
            if (usbDevice != null && usbDevice.getVendorId() == vendorId
                    && usbDevice.getProductId() == productId) {
                int interfaceCount = usbDevice.getInterfaceCount();
                LogUtils.i("interfaceCount:" + interfaceCount);
                usbInterfaces = new UsbInterface[interfaceCount];

                // Every endpoint of every interface is scanned and later ones overwrite earlier
                // ones, so usbInterface, inEndpoint and outEndpoint end as the last interface,
                // last IN and last OUT endpoint found.
                for (int i = 0; i < interfaceCount; i++) {
                    usbInterfaces[i] = usbDevice.getInterface(i);
                    usbInterface = usbInterfaces[i];

                    LogUtils.i("usbinterface[" + i + "].getEndpointCount() = "
                            + usbInterface.getEndpointCount());

                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                        LogUtils.i("endpoint[" + i + "][" + j
                                + "].getDirection() = "
                                + endpoint.getDirection() + ",point.getType ="
                                + endpoint.getType());
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = endpoint;
                        } else { // UsbConstants.USB_DIR_OUT
                            outEndpoint = endpoint;
                        }
                    }
                }
                // 检查权限
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(
                        this.context, 0, new Intent(
                                "com.android.example.USB_PERMISSION"), 0);
                // requestPermission returns before the user answers, so the second check can fail
                // on a first connect; the caller then gets 218 and must call again.
                if (!usbManager.hasPermission(usbDevice)) {
                    usbManager.requestPermission(usbDevice,
                            mPermissionIntent);
                }
                if (!usbManager.hasPermission(usbDevice)) {
                    return 218;
                }
                usbConnection = usbManager.openDevice(usbDevice);
                if (usbConnection == null || usbInterface == null
                        || !usbConnection.claimInterface(usbInterface, true)) {
                    return 221;
                } else {
                    // The thread and receiver are set up only on the move from 0 to 2; connecting
                    // again while connected only replaces usbConnection.
                    if (otgState == 0) {
                        otgState = 2;

                        readThread = new OtgReadThread(this);
                        readThread.start();


                        // 监听拔出 broadcast.
                        receiverRegistered = true;
                        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        context.registerReceiver(usbReceiver, filter);

                    }
                }
            } else {
                return 219;
            }
        } else {
            return 217;
        }
        return ret;
    }

    /**
     * Unregisters the receiver if registered, then, only while connected, stops the reader thread,
     * closes USB and resets otgState. The reader thread also calls this when a read throws.
     */
    public boolean disconnectOtg() {
        boolean isDisconnected = false;
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(usbReceiver);
        }
        if (otgState == 2) {
            if (null != readThread) {
                readThread.interrupt();
                readThread.closeUsb();
                readThread = null;
            }
            otgState = 0;
            isDisconnected = true;
        }
        return isDisconnected;
    }


    /**
     * 发送消息
     *
     * @param data
     */
    @Override
    protected synchronized void doInBackground(byte[] data) {
        // The method is synchronized, so writes from different callers do not overlap; any
        // failure, including a null thread, is only logged.
        try {
            readThread.sendBytes(data);
        } catch (Exception e) {
            LogUtils.e("doInBackground " + e.getMessage());
        }

    }


    private int fpPowerResult;

    /**
     * handleDataWithCA sets fpPowerResult to 0 for status 0x90 or to the signed status byte
     * otherwise, so 2 means no reply was handled.
     */
    public int fpPowerControl(int status) {
        fpPowerResult = checkConAvailable();
        if (fpPowerResult == 0) {
            fpPowerResult = 2;
            ByteBuffer data = ByteBuffer.allocate(3);
            data.put(cmd_fp_power);
            data.put((byte) status);
            doInBackground(getCommandA(data.array()));
            launchLatch(5);
        }
        return fpPowerResult;
    }

    private final byte[] sbkCommand = new byte[]{(byte) 0x12, 0x00};
    /**
     * 0x12 读SAM模块中的SBK
     */
    public void readSBKWith8310() {
        if (checkConAvailable() == 0) {
            // Byte 4 of the built frame is overwritten with 0x50 before sending.
            byte[] data = getCommandA(sbkCommand);
            data[4] = (byte) 0x50;
            doInBackground(data);
            launchLatch(5);
        }
    }

    /**
     * 0x01 读M1卡
     */
    byte[] m1CardData;

    /**
     * 读M1 卡，命令头0X60
     */
    public byte[] readM1Card() {
        if (checkConAvailable() == 0) {
            // m1CardData is cleared first, so the result is null unless the reader thread stored a
            // 0x60 reply, which has its last byte dropped.
            byte[] data = getCommandA_pre(m1Command, (byte) 0x60);
            m1CardData = null;
            doInBackground(data);
            launchLatch(5);
        }
        return m1CardData;
    }

    private int i2cWriteResult;

    /**
     * Sends cmd_i2c_writecrypt and the first len_wr bytes of data_wr in a 0x40 frame, zero-padded
     * by Arrays.copyOf if len_wr is larger. handleDataWithDM sets i2cWriteResult, so 2 means no
     * reply.
     */
    public int I2C_WriteCrypt(byte[] data_wr, int len_wr) {
        int ret = 0;
        ret = checkConAvailable();
        if (ret == 0) {
            ret = 2;
            i2cWriteResult = ret;
            ByteBuffer data = ByteBuffer.allocate(cmd_i2c_writecrypt.length + len_wr);
            data.put(cmd_i2c_writecrypt);
            data.put(Arrays.copyOf(data_wr, len_wr));
            doInBackground(getCommandA_pre(data.array(), (byte) 0x40));
            launchLatch(5);
            ret = i2cWriteResult;
        } else {
            i2cWriteResult = ret;
        }
        return ret;
    }


    private byte[] i2cReadData;

    /**
     * Returns 0 only when a reply carried data, which is copied whole into data_rd; data_rd must
     * be at least that long or arraycopy throws. len_rd is sent as one byte, and a non-zero code
     * from checkConAvailable is returned unchanged.
     */
    public int I2C_ReadCrypt(byte[] data_rd, int len_rd) {
        int ret = 0;
        ret = checkConAvailable();
        if (ret == 0) {
            ret = 2;
            i2cReadData = null;
            ByteBuffer data = ByteBuffer.allocate(3);
            data.put(cmd_i2c_readcrypt);
            data.put((byte) len_rd);
            doInBackground(getCommandA_pre(data.array(), (byte) 0x40));
            launchLatch(5);
            if (i2cReadData != null) {
                ret = 0;
                System.arraycopy(i2cReadData, 0, data_rd, 0, i2cReadData.length);
            }
        }
        return ret;
    }

    /**
     * Sends a fixed frame and returns 0 at once without waiting for a reply; returns 217 when not
     * connected.
     */
    public int checkLCDStatus() {
        int ret = 0;
        if (otgState != 2) {
            ret = 217;
        } else {
            doInBackground(new byte[]{(byte) 0xA5, (byte) 0xA5, (byte) 0x00, (byte) 0x5F, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x2D});
        }
        return ret;
    }


    @Override
    public boolean handleDataWithCA(byte[] data, int len) {
        boolean ret = false;
        if (Arrays.equals(Arrays.copyOf(data, 2), cmd_fp_power)) {
            if (data[2] == (byte) 0x90) {
                fpPowerResult = 0;
            } else {
                fpPowerResult = data[2];
            }
            ret = true;
        } else {
            ret = super.handleDataWithCA(data, len);
        }
        return ret;
    }


    /**
     * Byte 2 is the status. With 0x90, i2cWriteResult becomes 0, and for frames longer than 4
     * bytes i2cReadData takes byte 3 up to the byte before the last, e.g. len 8 keeps bytes 3 to
     * 6. Other statuses are stored signed, and short frames that throw are only printed.
     */
    protected void handleDataWithDM(byte[] data, int len) {
        LogUtils.i(len + " handleDataWithDM " + ByteUtils.formatData(data, 64));
        try {
            if (data[2] == (byte) 0x90) {
                i2cWriteResult = 0;
                if (len > 4) {
                    // 去掉检验字节
                    i2cReadData = Arrays.copyOfRange(data, 3, len - 1);
                }
            } else {
                i2cWriteResult = data[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getOtgState() {
        return otgState;
    }


    @Override
    protected String getReaderVersion() {
        return null;
    }

    @Override
    protected int getReaderType() {
        return 1;
    }

    /**
     * Takes effect at the next connectDevice; an open connection is not affected.
     */
    public void setVidPid(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    @Override
    protected String getReaderMac() {
        return "";
    }

    @Override
    protected String getSoftVersion() {
        return null;
    }

    @Override
    public void disconnect() {
        // The receiver is unregistered here before disconnectOtg runs, which then only stops the
        // thread and resets otgState.
        super.disconnect();
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(usbReceiver);
        }
        disconnectOtg();
    }
}
