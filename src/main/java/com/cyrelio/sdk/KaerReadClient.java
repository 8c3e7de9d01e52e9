/*
 * Runs an identity-card read by relaying frames between a local card reader, which subclasses
 * reach through doInBackground and checkConAvailable, and a WebSocket server. init starts a
 * handler thread, opens the socket on a separate thread and waits on a latch. handleMessage then
 * moves through login, SAMV lookup and binding, and startRead walks the search, select and open
 * phases. Reader answers enter through handleData and handleDataWithCB and go to the server in
 * batches; server frames come back through handleFrame to the reader or end in readResult. The
 * synchronous commands share readFlag as a busy marker, send a frame built by getCommandA and
 * block on a CountDownLatch until cancelLatch or a timeout ends the wait.
 */
package com.cyrelio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cyrelio.sdk.nfc.NfcReadClient;
import com.cyrelio.sdk.otg.OtgReadClient;
import com.cyrelio.sdk.serial.SerialReadClient;
import com.cyrelio.sdk.bt.BtReadClient;
import com.cyrelio.sdk.utils.AESSecurity;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CommonUtil;
import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.websockets.WebSocketClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证读卡客户端抽象类
 *
 * 支持 NFC、蓝牙、USB-OTG、串口等方式连接读卡器。
 */
public abstract class KaerReadClient {
    static final HostnameVerifier hostnameVerifier = new ClientHostnameVerifier();
    /**
     * 断开连接
     */
    public final int Disconnect = 0;
    /**
     * 正在连接中
     */
    public final int Connecting = 1;
    /**
     * 已连接
     */
    public final int Connected = 2;
    /**
     * 读取证件回调
     */
    public OnClientCallback clientCallback;
    /**
     * 读证结果封装
     *
     */
    public IDCardItem retIDCard = null;

    /**
     * Android context, stored by init.
     */
    protected Context context = null;


    private String host;
    /**
     * Server port. Besides forming the URL, sendText encrypts outgoing text with AESSecurity only
     * when this equals 6891.
     */
    int port;

    /**
     * WebSocket connection made by connectSocket and closed and nulled by disconnect. sendText
     * logs and drops the text when this is null or not open.
     */
    protected WebSocketClient androidClient;

    /**
     * Running count of reader bytes for the current read. startRead resets it; addReceivedBytes
     * scales it against 2115 and handleDataWithCB against 2200 to derive progress.
     */
    private int receivedBytes;
    /**
     * Failed attempts in the current read. At 0, startRead begins with search or select; once it
     * is non-zero, startRead skips straight to startOpenCard. resetReadState sets it back to 0.
     */
    private int retryCount;
    /**
     * Position in the read sequence. handleDataWithCB increments it after each reader answer, and
     * its value decides which answers are batched, forwarded or end the read.
     */
    private int step;


    /**
     * Taken from RESP_LOGIN and sent as "from" in every newMessage envelope.
     */
    private  String sessionToken;
    /**
     * Taken from RESP_GETSAMVSERVER; an empty value ends the read with an error. RESP_READRESULT
     * clears it again.
     */
    private  String deviceToken;
    private  String deviceMac;
    /**
     * Busy marker. It is set by resetReadState and by each synchronous command, and cleared after
     * the latch wait or in notifyResult. Commands that find it set return 208 instead of sending.
     */
    public boolean readFlag;
    /**
     * The concrete reader instance. Its runtime type selects the framing in sendCommand, the latch
     * timeouts, the select timeout and the retry limit.
     */
    private KaerReadClient readerClient;
    /**
     * When true a read starts with the search phase (startSearch); when false it starts with
     * select.
     */
    private boolean readTypeFlag;
    /**
     * Payload of the last server frame. handleFrame skips a frame equal to it, so a repeated frame
     * is not replayed to the reader; startRead resets it.
     */
    private byte[] lastFrame;

    /**
     * Handler on handlerThread's looper, created in init. It is given to the WebSocket client and
     * schedules the select timeout.
     */
    private Handler handler;

    /**
     * Non-zero while a SAMV is bound. It is set from the BINDSAMV reply and zeroed by the
     * UNBINDSAMV reply; notifyResult and disconnect send an unbind only while it is non-zero.
     */
    private long samvId;

    /**
     * Hex text of the first 16 bytes of the step-4 reader answer. It is added to the read result
     * sent to the server and copied into retIDCard.
     */
    private String dn;

    /**
     * Last percentage reported. updateProgress only raises it, and resetReadState returns it to 0.
     */
    private int progress;

    private long startTime;

    /**
     * Read phase: 1 search, 2 select, 3 open. handleDataWithCB branches on it before it looks at
     * step.
     */
    private int phase;
    /**
     * Connection state. notifyResult and checkReadClientStatus act only when it equals 2, the
     * value of Connected.
     */
    protected int STATE;
    /**
     * True while a server-driven command is with the reader. handleFrame sets it and the end of a
     * batch in handleDataWithCB clears it. While it is set, readResult only marks retError instead
     * of restarting.
     */
    protected boolean flag;
    protected String account;
    protected String password;
    /**
     * Thread that owns handler's looper; started in init.
     */
    HandlerThread handlerThread;

    /**
     * Reader answers of the current batch, keyed by the step number as text and Base64-encoded. It
     * is flushed through clientPreRead at steps 4, 6, 16, 30 and 44 and then replaced by a new
     * object.
     */
    private JSONObject pendingMsg;
    /**
     * Batch saved at step 4. When it is set, startOpenCard replays it with preReadData instead of
     * sending cmd_open. resetReadState clears it.
     */
    private JSONObject preReadMsg;

    /**
     * 读卡指令序列，其长度用于确定读卡步骤的结束位置
     */
    public String[] nCmdArr = {"", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""};



    /**
     * Sequence byte for getCommandA5A5, post-incremented per frame so it wraps at 256. On bind it
     * is reset to a random value from 0 to 22.
     */
    protected  int number;

    /**
     * Marks which offline command awaits an answer: 1 search, 2 select, 3 read with fingerprint.
     * handleDataWithCA uses it for replies whose code matches no known command, then resets it to
     * 0.
     */
    private int commandFlag;
    /**
     * Set to a random value from 0 to 99 each time the server returns a device token.
     */
    protected int seed;

    /**
     * Key that sendText passes to AESSecurity.encrypt when the port is 6891.
     */
    String aesKey = "1234567891234567";
    /**
     * Trust managers given to every WebSocketClient created in connectSocket.
     */
    private TrustManager[] trustManagers = defaultTrustManagers();

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trusted CA
     * store.
     */
    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Wraps the checked failure so that a failure here makes the field initialiser, and so
            // construction of the client, throw.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Expected reader answer at steps 7 and 8 of the read sequence. handleDataWithCB forwards a
     * non-matching answer at step 7 and ends the batch at step 8.
     */
    protected final byte[] cmd_correct = new byte[]{};
    public final byte[] A = new byte[]{};
    public final byte[] B = new byte[]{};
    public final byte[] C = new byte[]{};
    public final byte[] D = new byte[]{};
    protected final byte[] DM = new byte[]{};
    public final byte[] head_unicom = new byte[]{0x55, 0x55, 0x55, 0x55, 0x55,0x55, 0x55, 0x55};
    public final byte[] A_pre = new byte[]{};
    protected final byte[] cmd_i2c_writecrypt = new byte[]{0x11, 0x00};
    protected final byte[] cmd_i2c_readcrypt = new byte[]{0x12, 0x00};
    /**
     * Sent to the server by sendMsg at step 4 and again when startOpenCard replays preReadMsg.
     */
    private byte[] preReadData = new byte[]{};
    /**
     * First reader command of the search phase, sent by startSearch.
     */
    private byte[] startCmd = new byte[]{};
    /**
     * Reader command sent by startSelect.
     */
    private byte[] idleCmd = new byte[]{};
    /**
     * Reader command that starts the open phase when no preReadMsg is saved.
     */
    protected byte[] cmd_open = new byte[]{};
    /**
     * handleFrame forwards a B-type frame to the reader only when the second byte of its payload
     * equals ackCodeA or ackCodeC and no command is already in flight.
     */
    private byte ackCodeA = -120;
    private byte ackCodeB = -124;
    private byte ackCodeC = -126;
    protected final byte[] cmd_wakeup = new byte[]{};
    protected final int wakeup_time = 1000;
    /**
     * Two-byte command codes. handleDataWithCA compares the first two bytes of each reader reply
     * with these to decide which waiting method's field receives the reply.
     */
    protected byte[] cmd_read_iccid = new byte[]{8, 1};
    protected byte[] cmd_read_health_no = new byte[]{8, 0x20};
    protected byte[] cmd_read_imsi = new byte[]{8, 0x61};
    protected byte[] cmd_write_imsi = new byte[]{8, 0x62};
    protected byte[] cmd_write_smsc = new byte[]{8, 0x63};
    protected byte[] cmd_read_smsc = new byte[]{8, 0x64};
    protected byte[] cmd_read_dinfo = new byte[]{9, 1};
    protected byte[] cmd_read_sn = new byte[]{9, 2};
    protected byte[] cmd_close_ble = new byte[]{9, 5};
    protected byte[] cmd_device_sleep = new byte[]{9, 7};
    protected byte[] cmd_update = new byte[]{5, 1};
    /**
     * Second byte 255 is written as a cast because Java bytes are signed.
     */
    protected byte[] cmd_read_samno = new byte[]{18, (byte) 255};
    protected byte[] cmd_read_chipnumber = new byte[]{7, 6};
    protected byte[] cmd_read_s1 = new byte[]{7, 16};
    protected byte[] cmd_read_h1 = new byte[]{7, 17};
    protected byte[] cmd_read_c1 = new byte[]{7, 34};
    protected byte[] cmd_read_with_fp = new byte[]{0x30, 0x10};
    protected byte[] cmd_read_with_fp_test = new byte[]{0x30, 0x33};
    protected byte[] cmd_apdu = new byte[]{8, 16};
    protected byte[] cmd_power_on = new byte[]{8, 2};
    protected byte[] cmd_power_off = new byte[]{8, 3};
    protected byte[] cmd_fp_power = new byte[]{9, 10};
    protected byte[] cmd_lost_pack = new byte[]{9, 18};
    protected byte[] cmd_read_dn_8002 = new byte[]{6, 5};
    protected byte[] cmd_read_dn = new byte[]{6, 1};
    SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
    protected int value;
    /**
     * Commands for the offline search and select; their replies are routed by commandFlag, not by
     * code.
     */
    private final byte[] searchIdCardCmd = new byte[]{0x20, 0x01};
    private final byte[] selectIdCardCmd = new byte[]{0x20, 0x02};
    private String iccid = null;
    /**
     * Result fields start at 65535. Each command sets them to 2 before sending, so 2 remains when
     * no reply arrives before the latch times out.
     */
    private int imsiReadResult = 65535;
    private byte[] imsiData = null;
    private int imsiWriteResult = 65535;
    private int smscWriteResult = 65535;
    /**
     * Reply slots that handleDataWithCA fills and the waiting method reads once its latch wait
     * ends.
     */
    private byte[] searchResult;
    private byte[] selectResult;
    private byte[] apduResponse;
    private int powerOnResult;
    private int powerOffResult;
    private byte[] dnResponse;
    private byte[] smscResponse;

    /**
     * Payload of a successful device-info reply, without the code, status and trailing byte; null
     * on failure or timeout.
     */
    protected byte[] deviceInfoData = null;
    private String serialNumber = null;

    /**
     * init sets this to 7 before waiting and returns whatever value it holds once the 10-second
     * wait ends.
     */
    int initState;

    /**
     * Set when a retry came due while a command was in flight. The read restarts when the batch
     * ends in handleDataWithCB or when a PREREAD message arrives.
     */
    protected boolean retError;
    /**
     * Rebuilt by each getDeviceInfo call. parseDeviceInfo writes into it, so it must run after
     * getDeviceInfo has created the object.
     */
    protected DeviceInfo mDeviceInfo;
    /**
     * One-shot latch that launchLatch replaces on each call and cancelLatch counts down. A
     * countDown that arrives before the new latch exists goes to the old one, and the wait then
     * runs to its timeout.
     */
    private CountDownLatch latch;

    public KaerReadClient(){
    }

    /**
     * Tells the callback that a read is starting, with the current time in milliseconds.
     */
    private void firePreExecute() {
        if (clientCallback != null)
            clientCallback.preExcute(System.currentTimeMillis());
    }

    /**
     * 更新读卡进度，逐级回调
     */
    private synchronized void updateProgress(int newProgress) {
        if(this.progress < newProgress && newProgress <= 100){
            int oldProgress = this.progress;
            for(int i=oldProgress; i< newProgress; i++){
                if (clientCallback != null) {
                    oldProgress++;
                    clientCallback.updateProgress(oldProgress);
                }
            }

            this.progress = newProgress;
        }
    }

    /**
     * 请求服务端解绑读卡器与samv的绑定
     */
    private void sendUnbindSamv(long llSamvId) {
        try {
            JSONObject jsonObject = newMessage();
            JSONObject newjsonObject = new JSONObject();
            newjsonObject.put("type", "UNBINDSAMV");
            newjsonObject.put("", llSamvId);
            jsonObject.put("msg", newjsonObject);
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送读卡结果给服务端
     */
    private void sendReadResult(IDCardItem idCardItem, long llSamvId) {
        JSONObject readResultJson = new JSONObject();

        try {
            readResultJson.put("cmd", "SEND_READRESULT");
            readResultJson.put("transNum", 1212);
            readResultJson.put("deviceToken", deviceToken);
            readResultJson.put("deviceMac", deviceMac);
            readResultJson.put("", llSamvId);
            if (idCardItem.retCode == 1) {
                readResultJson.put("result", 0x90);
                readResultJson.put("cardName", idCardItem.partyName);
                readResultJson.put("cardNum", idCardItem.certNumber);
                readResultJson.put("cardAddress", idCardItem.certAddress);
                readResultJson.put("", idCardItem.gender);
                // Validity period sent as "<effDate>-<expDate>", with trailing spaces removed from
                // the expiry part only.
                readResultJson.put("period", idCardItem.effDate + "-" + idCardItem.expDate.trim());
                readResultJson.put("authority", idCardItem.certOrg);
                readResultJson.put("birth", idCardItem.bornDay);
                readResultJson.put("ethnicity", idCardItem.nation);
                if(!TextUtils.isEmpty(dn))
                    readResultJson.put("", dn);
            } else {
                readResultJson.put("result", idCardItem.retCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(readResultJson);
    }

    /**
     * 发送业务消息给服务端
     */
    private void sendText(String s) {
        if (androidClient != null) {
            if(port == 6891){
                if (s  != null)
                    s = AESSecurity.encrypt(s, aesKey);
            }
            LogUtils.i("send data ");
            if(!androidClient.isOpen()) {
                LogUtils.w("clientSendMsg androidClient.isOpen() false ");
            } else {
                androidClient.send(s);
            }
        } else {
            LogUtils.w("androidClient==null");
        }
    }

    private void setHostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * 连接到服务器
     * @param host 服务器IP地址
     * @param port 服务器端口
     * @param enableSSL 是否启用SSL
     */
    void connectSocket(String host, int port, boolean enableSSL) {
        String scheme = enableSSL ? "" : "";
        String url = scheme + "://" + host + ":" + port;
        URI uri = URI.create(url);
        androidClient = new WebSocketClient(uri, handler, null);
        androidClient.setTrustManagers(trustManagers);
        androidClient.connect();
        LogUtils.i("clientSocket.connect()");
    }

    /**
     * 发送json文本给服务端
     */
    private void sendJson(JSONObject jsonObject) {
        String sendText = jsonObject.toString();
        sendText(sendText);
    }

    /**
     * 发送指令给读卡器
     */
    private void sendCommand(byte[] cmd) {
        if ( this.readerClient  instanceof  NfcReadClient || this.readerClient instanceof  BtReadClient) {
            doInBackground(cmd);
        } else {
            doInBackground(getCommandB(cmd));
        }
    }

    /**
     * 对服务端的ping进行响应
     */
    private void sendPong() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "PONG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(jsonObject);
    }

    /**
     * 更新当前读卡进度
     * @param progress [0-100]
     */
    private void setProgress(int progress) {
        updateProgress(progress);
    }

    /**
     * 请求服务端将读卡器与samv绑定
     */
    private void sendBindSamv(String serialNumber) {
        try {
            JSONObject jsonObject = newMessage();
            JSONObject msgJSONObject = new JSONObject();
            msgJSONObject.put("type", "BINDSAMV");
            msgJSONObject.put("userName", this.account);
            jsonObject.put("msg", msgJSONObject);
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理服务端转发的数据包
     * @param data 数据包
     */
    private synchronized void handleFrame(byte[] data) {
        // Arrays.copyOf pads a frame shorter than 7 bytes with zeros instead of throwing, but
        // copyOfRange below then pads the payload with zeros as well.
        byte[] buffer = Arrays.copyOf(data, 7);
        // 第5、6字节为数据长度，高位在前
        int l2 = buffer[5] & 0xff;
        int l3 = buffer[6] & 0xff;
        l2 <<= 8;
        int n4 = l3 + l2 + 7;
        byte[] tmp2 = Arrays.copyOfRange(data, 7, n4);
        LogUtils.i(ByteUtils.formatData(tmp2));
        // A frame equal to the previous one is ignored so it is not sent to the reader twice.
        if (!Arrays.equals(lastFrame, tmp2)) {
            lastFrame = tmp2;
            byte[] tmp3 = Arrays.copyOfRange(data, 0, 5);
            // A header equal to A carries a final read result, passed to readResult with code 0.
            if (Arrays.equals(tmp3, this.A)) {
                readResult(0, tmp2);
            } else if (Arrays.equals(tmp3, this.B)) {
                // A header equal to B carries a reader command; its last byte is dropped before
                // forwarding.
                byte[] tmp4 = new byte[tmp2.length - 1];
                System.arraycopy(tmp2, 0, tmp4, 0, tmp4.length);
                try {
                    // Reading tmp4[1] needs at least two bytes; a shorter payload throws, and the
                    // catch below swallows it.
                    if (!this.flag && (this.ackCodeA == tmp4[1] || this.ackCodeC == tmp4[1])) {
                        this.startTime = System.currentTimeMillis();
                        this.flag = true;
                        this.sendCommand(tmp4);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求服务端可用的SAMV服务
     */
    private void sendGetSamvServer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "SEND_GETSAMVSERVER");
            jsonObject.put("transNum", 1212);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(jsonObject);
    }

    /**
     * 通过服务端中转，与samv通信数据
     * @param data 待发送数据
     */
    private void sendData(String data) {
        try {
            JSONObject jsonObject = newMessage();
            JSONObject msgJSONObject = new JSONObject();
            msgJSONObject.put("type", "");
            msgJSONObject.put("", samvId);
            msgJSONObject.put("data", data);
            jsonObject.put("msg", msgJSONObject);
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is the byte count scaled against 2115. For example, 1057 bytes give 1057*100/2115 =
     * 49, and updateProgress drops any value above 100.
     */
    private synchronized void addReceivedBytes(byte[] receivedBytes) {
        if (receivedBytes != null) {
            final int RESPONSE_APDU_DATA_COUNT = 2115;
            this.receivedBytes += receivedBytes.length;
            int p = (this.receivedBytes * 100) / RESPONSE_APDU_DATA_COUNT;

            updateProgress(p);
        }
    }

    /**
     * Envelope for peer messages: cmd SEND_MESSAGE plus the device token and the session token as
     * "from".
     */
    private JSONObject newMessage() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "SEND_MESSAGE");
        jsonObject.put("", deviceToken);
        jsonObject.put("from", sessionToken);

        return jsonObject;
    }

    /**
     * 处理服务端send给sdk的消息
     * @param s 消息内容
     */
    void handleMessage(String s) throws IOException {
        JSONObject obj;
        String cmd;
        try {
            obj = new JSONObject(s);
            cmd = obj.getString("cmd");
            if ("PING".equals(cmd)) {
                sendPong();
            } else if ("RESP_LOGIN".equals(cmd)) {
                sessionToken = CommonUtil.GetJsonStringValue(obj, "sessionToken");
                // A missing resultCode is read as 0xB2. A non-zero code returns an error item to
                // the waiter, but the SAMV lookup is still sent.
                int resultCode = CommonUtil.GetJsonIntValue(obj, "resultCode", 0xB2);
                if (resultCode != 0) {
                    returnData(new IDCardItem(resultCode));
                }
                sendGetSamvServer();
            } else if ("RESP_GETSAMVSERVER".equals(cmd)) {
                deviceToken = CommonUtil.GetJsonStringValue(obj, "deviceToken");
                deviceMac = CommonUtil.GetJsonStringValue(obj, "deviceMac");

                if (!TextUtils.isEmpty(deviceToken)) {
                    seed = (int) (Math.random() * 100);
                    sendBindSamv(sessionToken);

                } else {
                    // A missing device token ends the wait with the server's resultCode, or 105
                    // when that is absent.
                    returnData(new IDCardItem(CommonUtil.GetJsonIntValue(obj, "resultCode", 105)));
                }
            } else if ("RESP_READRESULT".equals(cmd)) {
                // Ends the read session. A successful retIDCard gets the dn and the server's uuid,
                // signature and time tag before notifyResult's latch is released.
                deviceToken = null;
                deviceMac = null;
                String uuid = CommonUtil.GetJsonStringValue(obj, "uuid");
                String nfcSignature = CommonUtil.GetJsonStringValue(obj, "nfcSignature");
                String timeTag = CommonUtil.GetJsonStringValue(obj, "timeTag");
                if (retIDCard != null && retIDCard.retCode==1) {
                    retIDCard.dn = this.dn;
                    retIDCard.uuid = uuid;
                    retIDCard.nfcSignature = nfcSignature;
                    retIDCard.timeTag = timeTag;
                }
                LogUtils.i("resp_readresult");
                cancelLatch();

            } else if ("RESP_MESSAGE".equals(cmd)) {

            } else if ("SEND_MESSAGE".equals(cmd)) {

                JSONObject messageJSONObject = obj.getJSONObject("msg");
                String messageType = CommonUtil.GetJsonStringValue(messageJSONObject, "type");
                if ("BINDSAMV".equals(messageType)) {
                    // A samvId of 0 means the bind failed; any other value resets state and starts
                    // a new read.
                    samvId = CommonUtil.GetJsonLongValue(messageJSONObject, "", 0L);


                    if (samvId != 0) {
                        number = (int)(Math.random() * 23);
                        resetReadState();
                        startRead();
                    } else {
                        returnData(new IDCardItem(CommonUtil.GetJsonIntValue(obj, "resultCode", 105)));


                    }
                } else if ("UNBINDSAMV".equals(messageType)) {
                    LogUtils.i("resp_unbind");
                    samvId = 0;
                } else if ("".equals(messageType)) {
                    String data = CommonUtil.GetJsonStringValue(messageJSONObject, "data");
                    if (!TextUtils.isEmpty(data)) {
                        byte[] decodeBytes = Base64.decode(data);
                        handleFrame(decodeBytes);
                    }
                } else if ("PREREAD".equals(messageType)) {
                    // A PREREAD message restarts a read only when a retry is pending and no
                    // command is in flight.
                    if ( !flag && retError) {
                        startRead();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes each byte's two digits into an 18-byte array, low nibble first. For example, 0x21
     * gives '1','2', and 0xFF gives 'F','F'. Input beyond 9 bytes would overflow the array;
     * ReadIMSI passes exactly 9.
     */
    private byte[] toHexChars(byte[] n) {
        byte[] hexStr = new byte[18];
        for (int i = 0; i < n.length; i++) {
            if (n[i] == (byte) 0xFF) {
                hexStr[i << 1] = (byte) 0x46;
                hexStr[(i << 1) + 1] = (byte) 0x46;
            } else {
                hexStr[(i << 1) + 1] = (byte) ((((n[i] + 256) % 256) / 16) + 0x30);
                hexStr[i << 1] = (byte) ((((n[i] + 256) % 256) % 16) + 0x30);
            }
        }
        return hexStr;
    }

    /**
     * 重置读卡状态
     */
    private void resetReadState() {
        firePreExecute();

        progress = 0;

        readFlag = true;
        retryCount = 0;
        preReadMsg = null;
    }

    /**
     * Converts ASCII digits to their values, so '7' becomes 7.
     */
    private byte[] asciiDigitsToBytes(byte[] n) {
        byte[] hexStr = new byte[n.length];
        for (int i = 0; i < n.length; i++) {
            hexStr[i] = (byte) (n[i] - '0');
        }
        return hexStr;
    }

    /**
     * 清除最后读取帧
     */
    private void clearLastFrame() {
        lastFrame = null;
    }

    /**
     * Puts 8, 0 and 9 before the first 15 digit values and packs them into 9 bytes, with the
     * second digit of each pair in the high nibble. For IMSI "46…", byte 0 is 0x08 and byte 1 is
     * (4<<4)+9 = 0x49. An input shorter than 15 bytes makes the arraycopy throw.
     */
    private byte[] packDigits(byte[] n) {
        byte[] newStr = asciiDigitsToBytes(n);
        byte[] hexStr = new byte[18];
        hexStr[0] = (byte) 0x8;
        hexStr[1] = (byte) 0;
        hexStr[2] = (byte) 9;
        System.arraycopy(newStr, 0, hexStr, 3, 15);

        byte[] newPackData = new byte[9];
        for (int i = 0; i < newPackData.length; i++) {
            int c = hexStr[(i << 1) + 1];
            c = (c << 4) + hexStr[i << 1];
            newPackData[i] = (byte) c;
        }
        return newPackData;
    }

    /**
     * 开始读卡
     */
    private void startRead() {
        LogUtils.i("begin read card");
        retError = false;
        flag = false;
        lastFrame = null;
        receivedBytes = 0;

        if (this.retryCount == 0) {
            if (this.readTypeFlag) {
                this.startSearch();
            } else {
                this.startSelect();
            }
        }else {
            this.startOpenCard();
        }
    }


    /**
     * Packs 12 ASCII digits into 6 bytes, two digits per byte. For example, "13" gives 0x13. The
     * last byte takes only char 11 and gets F as its high nibble. Input shorter than 12 bytes
     * throws.
     */
    private static byte[] unpackHexPairs(byte[] n) {
        final int blockLength = 6;
        byte[] chars = new byte[blockLength];
        for (int i = 0; i < chars.length; i++) {
            if (i != 5) {
                chars[i] = (byte) (((n[i << 1] - '0') << 4) + (n[(i
                        << 1) + 1] - '0'));
            } else {
                chars[i] = (byte) (0xf0 + (n[(i << 1) + 1] - '0'));
            }
        }
        return chars;
    }

    /**
     * Returns fixed version data; it needs no connection or instance.
     */
    public static VersionInfo getVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();

        final String versionName = "5.7.7";
        final int versionCode = 44;
        String releaseDate = "";

        versionInfo.setVersionName(versionName);
        versionInfo.setVersionCode(versionCode);
        versionInfo.setVersionDetail(releaseDate);

        return versionInfo;
    }

    /**
     * Phase 1. The reader's answer makes handleDataWithCB move on to startSelect.
     */
    private void startSearch() {
        phase = 1;
        step = 1;
        sendCommand(startCmd);
    }

    /**
     * Splits 6 bytes into 12 nibble values, low nibble first. For example, 0x31 gives 1 then 3.
     */
    private static byte[] unpackNibbles(byte[] newStr) {
        byte[] hexStr = new byte[12];
        for (int i = 0; i < newStr.length; i++) {
            hexStr[i << 1] = (byte) (newStr[i] & 0xf);
            hexStr[(i << 1) + 1] = (byte) ((newStr[i] & 0xf0) >> 4);
        }
        return hexStr;
    }

    /**
     * Phase 2. For non-NFC readers not reading in search mode, a ReadTimeoutTask is posted after
     * 2500 ms for OTG or serial readers and 1500 ms for others. handleDataWithCB removes it when
     * the select answer arrives.
     */
    private void startSelect() {
        phase = 2;
        step = 2;
        if (!(this.readerClient instanceof NfcReadClient) && !readTypeFlag) {
            timeoutTask = new ReadTimeoutTask(this);

            long delayMillis;
            if ((this.readerClient instanceof OtgReadClient) || (this.readerClient instanceof SerialReadClient)) {
                delayMillis = 2500;
            } else {
                delayMillis = 1500;
            }

            handler.postDelayed(timeoutTask, delayMillis);
        }
        sendCommand(idleCmd);
    }

    /**
     * Phase 3. It starts a fresh batch and sends cmd_open. If a step-4 batch was saved earlier, it
     * instead resumes at step 5 by resending that batch and preReadData.
     */
    private void startOpenCard() {
        phase = 3;

        pendingMsg = new JSONObject();
        startTime = System.currentTimeMillis();
        if (preReadMsg == null) {
            step = 3;
            sendCommand(cmd_open);
        } else {
            step = 5;
            clientPreRead(preReadMsg);
            sendMsg(preReadData);
        }
    }

    /**
     * Sends the IMSI read with simCardCount as a third byte and waits 5 s, or 10 s for OTG. On
     * data it fills imsi1, and imsi2 when simCardCount is 3, and returns 1. Otherwise it returns
     * the connection code, 208 when busy, the reader's status byte, or 2 on timeout.
     */
    public int ReadIMSI( byte simCardCount, byte[] iccid, byte[] imsi1, byte[] imsi1Len, byte[] imsi2, byte[] imsi2Len) {
        int conAvailable = checkConAvailable();
        if (conAvailable != 0) {
            return conAvailable;
        }

        imsiReadResult = 2;
        imsiData = null;
        if (readFlag) {
            imsiReadResult = 208;
            return imsiReadResult;
        }

        readFlag = true;
        byte[] cmd = new byte[3];
        System.arraycopy(cmd_read_imsi, 0, cmd, 0, cmd_read_imsi.length);
        cmd[2] = simCardCount;
        int n = 5;

        if (this.readerClient instanceof  OtgReadClient){
            n = 10;
        }

        doInBackground(getCommandA(cmd));
        launchLatch(n);
        readFlag = false;

        if(imsiData != null){
            // iccid[0] becomes 1 as soon as one byte differs from 0xFF. If all bytes are 0xFF it
            // becomes 0 and the method returns 1 with no IMSI copied.
            for (int i = 0; i < imsiData.length; i++){
                if(imsiData[i] != (byte)0xFF){
                    iccid[0] = 1;
                    break;
                }
                if(i == imsiData.length -1) {
                    iccid[0] = 0;
                    return 1;
                }
            }

            byte[] data1 = new byte[9];
            System.arraycopy(imsiData, 0, data1, 0, data1.length);

            byte[] imsi_data1 = toHexChars(data1);
            imsi1Len[0] = 15;
            // Skips the first 3 digit chars, which come from the prefix byte, leaving the 15-digit
            // IMSI. imsi1 must not be longer than 15.
            System.arraycopy(imsi_data1, 3, imsi1, 0, imsi1.length);

            if (simCardCount == (byte)3) {
                byte[] data2 = new byte[9];
                System.arraycopy(imsiData, 9, data2, 0, data2.length);

                byte[] imsi_data2 = toHexChars(data2);
                imsi2Len[0] = 15;
                System.arraycopy(imsi_data2, 3, imsi2, 0, imsi2.length);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return 1;
        }
        return imsiReadResult;
    }

    /**
     * Each IMSI must hold at least 15 ASCII digits; packDigits turns it into 9 bytes, and imsi2 is
     * optional. The result is 1 on success, the reader's status byte, 2 on timeout, 208 when busy,
     * or the connection code. A 500 ms pause follows before returning.
     */
    public int WriteIMSI(byte[] imsi1,  byte[] imsi2) {

        int conAvailable = checkConAvailable();
        if (conAvailable == 0) {
            imsiWriteResult = 2;
            if (readFlag) {
                imsiWriteResult = 208;
                return imsiWriteResult;
            } else {
                readFlag = true;
                byte[] data1 = packDigits(imsi1);
                byte dataTemp[];
                if (imsi2 != null) {
                    byte[] data2 = packDigits(imsi2);
                    dataTemp = new byte[data1.length + data2.length];
                    System.arraycopy(data1, 0, dataTemp, 0, data1.length);
                    System.arraycopy(data2, 0, dataTemp, data1.length, data2.length);
                } else {
                    dataTemp = new byte[data1.length];
                    System.arraycopy(data1, 0, dataTemp, 0, data1.length);
                }

                byte[] cmd = new byte[dataTemp.length + 2];
                System.arraycopy(this.cmd_write_imsi, 0, cmd, 0, 2);
                System.arraycopy(dataTemp, 0, cmd, 2, dataTemp.length);
                int n = 5;

                if(this.readerClient instanceof OtgReadClient){
                    n = 10;
                }

                doInBackground(getCommandA(cmd));
                launchLatch(n);
                readFlag = false;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return imsiWriteResult;

            }
        }

        return conAvailable;

    }

    public int WriteSMSC(String smsc, byte smscLen) {

        int conAvailable = checkConAvailable();
        if (conAvailable == 0) {
            smscWriteResult = 2;
            if (readFlag) {
                smscWriteResult = 208;
                return smscWriteResult;
            } else {
                readFlag = true;
                // An odd digit count gets an F pad; the last byte carries F in its high nibble.
                String dataTemp1 = smsc.length() % 2 == 0 ? smsc : smsc + "F";
                try {
                    byte[] dataTemp = dataTemp1.getBytes("UTF-8");
                    byte dataTemp2[] = new byte[dataTemp.length];
                    for (int i = 0; i < dataTemp.length; i += 2) {
                        dataTemp2[i] = dataTemp[i + 1];
                        dataTemp2[i + 1] = dataTemp[i];
                    }

                    byte[] packData = unpackHexPairs(dataTemp2);

                    // The 6 packed bytes go at offset 4 of a 10-byte block; bytes 0–3 stay zero.
                    byte data[] = new byte[10];
                    System.arraycopy(packData, 0, data, 4, 6);

                    byte dataTemp_2[] = new byte[data.length + 2];
                    System.arraycopy(this.cmd_write_smsc, 0, dataTemp_2, 0, 2);
                    System.arraycopy(data, 0, dataTemp_2, 2, data.length);

                    int n = 5;

                    if(this.readerClient instanceof OtgReadClient){
                        n = 10;
                    }
                    doInBackground(getCommandA(dataTemp_2));
                    launchLatch(n);
                    readFlag = false;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return smscWriteResult;

            }
        }

        return conAvailable;
    }

    /**
     * Waits up to 10 seconds.
     */
    protected void launchLatch() {
        launchLatch(10);

    }

    protected void launchLatch(int timeout) {
        this.launchLatch(timeout, TimeUnit.SECONDS);

    }

    /**
     * Returns after a countDown or at the timeout, and does not report which. Callers tell a
     * timeout by their reply field still holding its preset value.
     */
    protected void launchLatch(int timeout, TimeUnit unit) {
        this.latch = new CountDownLatch(1);
        try {
            LogUtils.i("launchLatch start " + timeout);
            this.latch.await(timeout, unit);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only while STATE is 2, it sends the result, requests an unbind if a SAMV is bound and waits
     * up to 5 s for RESP_READRESULT to release the latch.
     */
    protected void notifyResult(IDCardItem ret) {
        LogUtils.i("notifyResult");
        readFlag = false;
        if (this.STATE == 2) {
            sendReadResult(ret, samvId);
            if (samvId != 0) {

                sendUnbindSamv(samvId);

            }
            launchLatch(5);
        }
    }

    /**
     * 将读卡器返回的数据转发给服务端
     */
    protected synchronized void onPostExecute(byte[] readResult) {
        if (readResult == null){
            LogUtils.w("");
        }else {
            addReceivedBytes(readResult);
            sendMsg(readResult);
        }
    }
    /**
     * Returns 0 when the reader connection is usable; callers return any other value unchanged as
     * their error code.
     */
    protected abstract int checkConAvailable();
    protected abstract String getSoftVersion();
    protected abstract String getReaderVersion();
    protected abstract String getReaderMac();
    protected abstract int getReaderType();
    protected abstract void doInBackground(byte[] cmd);
    /**
     * Base64-encodes the bytes and sends them as a SAMV data message.
     */
    protected synchronized void sendMsg(byte[] cmd) {
        sendData(Base64.encodeBytes(cmd));
    }

    /**
     * 解析设备信息
     */
    protected void parseDeviceInfo(byte[] result) {
        if(result!=null) {
            try {
                LogUtils.i(""+new String(result));
                String   versionTemp = new String(result);
                this.mDeviceInfo.data = versionTemp;
                String[] versions = versionTemp.split("_");
                this.mDeviceInfo.deviceType = versions[0];
                if (versions.length > 1) {
                    this.mDeviceInfo.softVersion = this.mDeviceInfo.hardwareVersion = versions[1];
                }
                this.mDeviceInfo.retCode = 0;
                if (versions.length > 2) {
                    StringBuilder builder = new StringBuilder("0000000000000000").append(versions[2]);
                    this.mDeviceInfo.id = ByteUtils.getBytes(builder.substring(builder.length() - 16, builder.length()), "UTF-8");
                }
                int firstIndex = versionTemp.indexOf("");
                if (firstIndex!=-1) {
                    int lastIndex = versionTemp.indexOf("_", firstIndex);
                    if (lastIndex!=-1) {
                        this.mDeviceInfo.softVersion = versionTemp.substring(firstIndex, lastIndex);
                    } else {
                        this.mDeviceInfo.softVersion = versionTemp.substring(firstIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ICCID text on success. Otherwise it returns, as a string, the connection code,
     * "208" when busy, the reader's status byte, or "2" on timeout.
     */
    public String readICCID() {
        int conAvailable = checkConAvailable();
        if (conAvailable != 0) {
            return String.valueOf(conAvailable);
        }

        iccid = "2";
        if (readFlag) {
            iccid = "208";
            return iccid;
        }
        readFlag = true;
        int n = 5;

        if(this.readerClient instanceof OtgReadClient){
            n = 10;
        }

        doInBackground(getCommandA(cmd_read_iccid));
        launchLatch(n);
        readFlag = false;
        return iccid;
    }

    /**
     * Offline read: commandFlag 3 routes the reply, and retIDCard starts as code 2 so a timeout
     * returns 2. The wait is 2 s for OTG and 5 s otherwise.
     */
    protected int readIDCardWihoutNet() {
        commandFlag = 3;
        retIDCard = new IDCardItem(2);
        doInBackground(getCommandA(cmd_read_with_fp));

        if (this.readerClient instanceof OtgReadClient) {
            launchLatch(2);
        } else {
            launchLatch(5);
        }

        commandFlag = 0;
        return retIDCard.retCode;
    }


    /**
     * 处理读卡结果，失败时按次数重试
     */
    public void readResult(int resultCode, byte[] data) {
        if (this.readerClient instanceof NfcReadClient) {
            ((NfcReadClient) this.readerClient).removeCallbacks();
        }
        if (resultCode != 0) {
            returnData(new IDCardItem(resultCode));
        } else if (data != null) {
            if (data[2] != (byte) 0x90) {
                LogUtils.w(ByteUtils.formatData(data));

                int retryCount= 3;
                if (this.readerClient instanceof BtReadClient) {
                    retryCount = 2;
                }
                if (this.retryCount < retryCount) {
                    this.retryCount++;
                    // A restart cannot begin while a command is with the reader, so only retError
                    // is set; the batch end in handleDataWithCB restarts the read.
                    if (!flag) {
                        startRead();
                    } else {
                        retError = true;
                    }
                } else {
                    returnData(new IDCardItem(data[2]));
                }
            } else {
                IDCardItem result = new IDCardItem(data);
                if (progress != 100) {
                    updateProgress(100);
                }
                returnData(result);
            }
        }
    }

    /**
     * A 0x90 reply takes bytes 6–11 and unpacks them into 12 nibble values, keeping the first 11
     * as decimal digits. For example, 0x31 gives "13". Other results are the status byte, "208",
     * the connection code, or "2" on timeout or error.
     */
    public String readSMSC() {
        String failCode;
        int conAvailable = checkConAvailable();
        if (conAvailable != 0) {
            failCode = "" + conAvailable;
            return failCode;
        }
        if (readFlag) {
            failCode = "208";
            return failCode;
        }
        readFlag = true;
        smscResponse = null;

        int n = 5;

        if(this.readerClient instanceof OtgReadClient){
            n = 10;
        }

        doInBackground(getCommandA(cmd_read_smsc));
        launchLatch(n);

        readFlag = false;

        LogUtils.i("readSMSC readSMSCResult" + ByteUtils.formatData(smscResponse, 100));
        if (smscResponse != null) {
            if (smscResponse[2] == (byte) 0x90) {
                try {
                    byte data[] = new byte[6];

                    System.arraycopy(smscResponse, 6, data, 0, data.length);
                    byte result[] = unpackNibbles(data);

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < result.length - 1; i++) {
                        sb.append(result[i]);
                    }
                    return sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "2";
                }
            }
            return "" + smscResponse[2];
        }
        return "2";
    }

    /**
     * 告诉同步线程返回
     */
    protected void returnData(IDCardItem ret) {
        LogUtils.i("return Data");
        retIDCard = ret;
        cancelLatch();
    }

    /**
     * 释放正在等待的同步锁
     */
    public void cancelLatch() {
        LogUtils.i("cancelLatch " + (latch == null));
        try {
            if (latch != null){
                latch.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 once the wait ends, whether or not a reply arrived; the reader's status is kept in
     * powerOffResult.
     */
    public int cardPowerOff() {
        int conAvailable = checkConAvailable();
        if (conAvailable != 0)
            return conAvailable;
        if (readFlag)
            return 208;

        readFlag = true;
        powerOffResult = 2;

        byte[] command = getCommandA(cmd_power_off);
        LogUtils.i(ByteUtils.formatData(command, 100));
        doInBackground(command);

        int n = 5;

        if(this.readerClient instanceof OtgReadClient){
            n = 10;
        }

        launchLatch(n);
        readFlag = false;

        return 0;
    }

    /**
     * After the power-on reply or timeout, it sends an APDU with no body and returns
     * sendApduCommand's result instead of powerOnResult.
     */
    public int cardPowerOn() {
        int conAvailable = checkConAvailable();
        if (conAvailable != 0)
            return conAvailable;
        if (readFlag)
            return 208;

        readFlag = true;
        powerOnResult = 2;

        byte[] command = getCommandA(cmd_power_on);
        LogUtils.i(ByteUtils.formatData(command, 100));
        doInBackground(command);

        int n = 5;

        if(this.readerClient instanceof OtgReadClient){
            n = 10;
        }

        launchLatch(n);
        readFlag = false;
        int sendApduCommand = sendApduCommand(new byte[]{}, new byte[64], new short[1]);
        LogUtils.i("" + sendApduCommand);
        return sendApduCommand;
    }

    /**
     * Returns 7 when not connected, 208 when busy and 0 when a command may start.
     */
    protected int checkReadClientStatus() {
        int info = 0;
        if (this.STATE != 2) {
            info = 7;
        } else if (readFlag) {
            info = 208;
        }
        return info;
    }

    /**
     * Login request carrying the account and the reader's type, MAC and versions taken from the
     * subclass; the reply is RESP_LOGIN.
     */
    protected void clientLogin(String userName, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "SEND_LOGIN");
            jsonObject.put("transNum", 0x1212);
            jsonObject.put("role", "client");
            jsonObject.put("name", userName);
            jsonObject.put("", password);
            jsonObject.put("readerType", getReaderType());
            jsonObject.put("readerMac", getReaderMac());
            jsonObject.put("readerVersion", getReaderVersion());
            jsonObject.put("softwareVersion", getSoftVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJson(jsonObject);
    }

    /**
     * Adds the type and SAMV id to the caller's object itself, then sends it inside the newMessage
     * envelope.
     */
    protected void clientPreRead(JSONObject messageJSONObject) {
        try {
            JSONObject jsonObject = newMessage();
            messageJSONObject.put("type", "PREREAD");
            messageJSONObject.put("", samvId);
            jsonObject.put("msg", messageJSONObject);
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 断开与服务端的连接
     */
    public void disconnect() {
        if (samvId != 0) {
            sendUnbindSamv(samvId);
        }
        if (androidClient != null) {
            androidClient.close();
            androidClient = null;
        }
    }

    public void enableLog(boolean enabled) {
        LogUtils.setDebug(enabled);
    }

    /**
     * Big-endian 16-bit value; for example, 300 gives 0x01,0x2C. Bits above 16 are dropped.
     */
    protected byte[] getBytes(int data) {
        byte[] buf = new byte[2];
        buf[0] = (byte) (data >> 8);
        buf[1] = (byte) (data);
        return buf;
    }

    /**
     * Sends three APDUs in order and stops at the first non-zero result. On success it copies the
     * first 10 bytes of the last reply into data and sets len[0] to 10, so that reply needs at
     * least 10 bytes.
     */
    protected int getCardSN(byte[] data, short[] len) {

        int conAvailable = checkConAvailable();
        if (conAvailable != 0)
            return conAvailable;

        if (data == null || len == null)
            return -1;

        final int resultLength = 10;
        final byte[] firstApdu = new byte[]{};
        final byte[] secondApdu = new byte[]{};
        final byte[] thirdApdu = new byte[]{};

        byte[] resultBytes = new byte[100];
        short[] sw2 = new short[1];

        int result = sendApduCommand(firstApdu, resultBytes, sw2);
        if (result == 0)
            result = sendApduCommand(secondApdu, resultBytes, sw2);

        if (result == 0)
            result = sendApduCommand(thirdApdu, resultBytes, sw2);

        if (result == 0) {
            System.arraycopy(apduResponse, 0, data, 0, resultLength);
            System.arraycopy(new short[]{resultLength}, 0, len, 0, 1);
        }
        return result;
    }

    /**
     * 获取将要被发送到读卡器的指令
     * @param cmd 待发送的指令
     * @return 发送给读卡器最终命令
     */
    protected synchronized byte[] getCommandA(byte[] cmd) {
        return getCommandA_pre(cmd, (byte) 0x69);
    }

    /**
     * Frame: A5 A5, sequence byte, command byte, a 2-byte length, the data, then a checksum that
     * XORs everything from the sequence byte on. The length is data plus 7, which is the whole
     * frame; for example, 2 data bytes give 0x0009 and a 9-byte frame.
     */
    protected synchronized byte[] getCommandA5A5(byte commandByte, byte[] dataField) {
        int dataLength = 0;
        if (dataField != null) {
            dataLength = dataField.length;
        }
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(10);
        byteArrayBuffer.append((byte) 0xA5);
        byteArrayBuffer.append((byte) 0xA5);
        byteArrayBuffer.append((byte)number++);
        byteArrayBuffer.append(commandByte);
        byte[] dataLengthBytes = getBytes(dataLength + 7);
        byteArrayBuffer.append(dataLengthBytes,0,dataLengthBytes.length);
        if (dataLength > 0) {
            byteArrayBuffer.append(dataField,0, dataField.length);
        }

        byte checksum = 0;
        for (int i = 2; i < byteArrayBuffer.length(); i++) {
            checksum ^= byteArrayBuffer.byteAt(i);
        }
        byteArrayBuffer.append(checksum);

        return byteArrayBuffer.toByteArray();
    }

    /**
     * Frame: the A_pre header, the mode byte, a 2-byte length equal to command length + 1, the
     * command, then a checksum that XORs every byte from index 5 to the end. For example, cmd
     * {8,1} gets length bytes 0x00,0x03.
     */
    protected synchronized byte[] getCommandA_pre(byte[] cmd, byte mode) {
        byte checksum = 0;
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(10);
        byteArrayBuffer.append(this.A_pre, 0, this.A_pre.length);
        byteArrayBuffer.append(mode);

        byte[] dataLengthBytes = getBytes(cmd.length + 1);
        byteArrayBuffer.append(dataLengthBytes, 0, dataLengthBytes.length);
        byteArrayBuffer.append(cmd, 0, cmd.length);

        byte[] result = byteArrayBuffer.toByteArray();
        for (int i = 5; i < result.length; i++) {
            checksum ^= result[i];
        }

        ByteArrayBuffer byteArrayBuffer2 = new ByteArrayBuffer(1 + result.length);
        byteArrayBuffer2.append(result, 0, result.length);
        byteArrayBuffer2.append(checksum);

        result = byteArrayBuffer2.toByteArray();
        return result;
    }

    /**
     * Like getCommandA_pre with the B header and no mode byte.
     */
    protected synchronized byte[] getCommandB(byte[] cmd) {
        int dataLength = cmd.length;
        byte checksum = 0;
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(10);
        byteArrayBuffer.append(this.B, 0, this.B.length);

        byte[] dataLengthBytes = getBytes(dataLength + 1);
        byteArrayBuffer.append(dataLengthBytes, 0, dataLengthBytes.length);
        byteArrayBuffer.append(cmd, 0, cmd.length);

        byte[] result = byteArrayBuffer.toByteArray();
        for (int i = 5; i < result.length; i++) {
            checksum ^= result[i];
        }

        ByteArrayBuffer byteArrayBuffer2 = new ByteArrayBuffer(1 + result.length);
        byteArrayBuffer2.append(result, 0, result.length);
        byteArrayBuffer2.append(checksum);

        result = byteArrayBuffer2.toByteArray();
        return result;
    }

    /**
     * 获取读卡器SDK连接状态
     */
    public int getConnect() {
        return STATE;
    }

    /**
     * 获取设备信息
     * @return 设备信息 {@link DeviceInfo}
     */
    public DeviceInfo getDeviceInfo() {
        byte deviceType = 0;
        if (this.readerClient instanceof BtReadClient) {
            deviceType = 1;
        } else if (this.readerClient instanceof NfcReadClient) {
            deviceType = 2;
        } else if (this.readerClient instanceof OtgReadClient) {
            deviceType = 3;
        } else if (this.readerClient instanceof SerialReadClient) {
            deviceType = 4;
        } else {
            deviceType = 5;
        }

        this.mDeviceInfo = new DeviceInfo(deviceType);
        int agreeCode = checkConAvailable();
        if (agreeCode != 0) {
            this.mDeviceInfo.retCode = agreeCode;
            return this.mDeviceInfo;
        }

        this.mDeviceInfo.retCode = 2;
        if (readFlag) {
            this.mDeviceInfo.retCode = 208;
            return this.mDeviceInfo;
        }

        readFlag = true;
        deviceInfoData = null;

        doInBackground(getCommandA(cmd_read_dinfo));
        if (this.readerClient instanceof BtReadClient){
        }

        int n = 2000;
        if(this.readerClient instanceof OtgReadClient){
            n = 5000;
        }

        launchLatch(n, TimeUnit.MILLISECONDS);
        if (deviceInfoData != null) {
            LogUtils.i("bt receive 0x11 " + ByteUtils.formatData(deviceInfoData));
            parseDeviceInfo(deviceInfoData);
        }
        readFlag = false;

        return this.mDeviceInfo;
    }

    /**
     * Returns the DN payload on success. On failure it returns a one-byte array with the
     * connection code, the reader's status byte, or 2 on timeout. It does not check or set
     * readFlag.
     */
    public byte[] getDnCode() {
        byte[] retCode;
        int agreeCode = checkConAvailable();
        if (agreeCode != 0) {
            retCode = new byte[]{(byte)agreeCode};
            return retCode;
        }
        dnResponse = null;
        doInBackground(getCommandA(cmd_read_dn));

        int n = 2;

        if (this.readerClient instanceof OtgReadClient) {
            n = 5;
        }
        launchLatch(n);
        return dnResponse != null ? dnResponse : new byte[]{2};
    }

    public android.os.Handler getHanlder() {
        return handler;
    }


    /**
     * Same three-APDU sequence and 10-byte copy as getCardSN.
     */
    protected int getICCIDData(byte[] data, short[] len) {

        int conAvailable = checkConAvailable();
        if (conAvailable != 0)
            return conAvailable;

        if (data == null || len == null)
            return -1;

        final int resultLength = 10;
        final byte[] firstApdu = new byte[]{};
        final byte[] secondApdu = new byte[]{};
        final byte[] thirdApdu = new byte[]{};

        byte[] resultBytes = new byte[100];
        short[] sw2 = new short[1];

        int result = sendApduCommand(firstApdu, resultBytes, sw2);
        if (result == 0)
            result = sendApduCommand(secondApdu, resultBytes, sw2);

        if (result == 0)
            result = sendApduCommand(thirdApdu, resultBytes, sw2);

        if (result == 0) {
            System.arraycopy(apduResponse, 0, data, 0, resultLength);
            System.arraycopy(new short[]{resultLength}, 0, len, 0, 1);
        }
        return result;
    }

    /**
     * Exposes step so reader subclasses can see how far the sequence has progressed.
     */
    protected int getIndex() {
        return this.step;
    }

    /**
     * Only frames whose first 5 bytes equal B are handled. Header and data are joined as the
     * frame, and the data without its last byte is the answer. Other frames return 0. cmd must
     * have at least 5 bytes.
     */
    public synchronized int handleData(byte[] cmd, byte[] data) {
        int stepResult = 0;
        byte[] frameHead = new byte[5];
        System.arraycopy(cmd, 0, frameHead, 0, frameHead.length);
        LogUtils.i(""+ByteUtils.formatData(data));

        if (Arrays.equals(this.B, frameHead)) {
            ByteArrayBuffer sb = new ByteArrayBuffer(cmd.length + data.length);
            sb.append(cmd, 0, cmd.length);
            sb.append(data, 0, data.length);
            stepResult = handleDataWithCB(sb.toByteArray(), Arrays.copyOf(data, data.length - 1));
        }
        return stepResult;
    }


    /**
     * Reply layout: bytes 0–1 echo the command code, byte 2 is a status with 0x90 treated as
     * success, and the data runs from index 3 for dataLength - 4 bytes, so dataLength includes the
     * trailing byte. A true return means the reply was consumed and the waiter may be released.
     */
    public boolean handleDataWithCA(byte[] data, int dataLength) {
        boolean needCancel = true;
        byte[] newCmd = Arrays.copyOf(data, 2);
        if (Arrays.equals(this.cmd_read_iccid, newCmd)) {
            if (data[2] == (byte)0x90) {
                try {
                    iccid = new String(data, 3, dataLength -4,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                iccid = ""+data[2];
            }

        } else if (Arrays.equals(this.cmd_read_imsi, newCmd)) {
            if (data[2] == (byte)0x90) {
                imsiData = new byte[dataLength - 4];
                System.arraycopy(data, 3, imsiData, 0, dataLength -4);
            } else {
                imsiReadResult = data[2];
            }

        } else if (Arrays.equals(this.cmd_write_imsi, newCmd)) {
            if (data[2] == (byte)0x90) {
                imsiWriteResult = 1;
            } else {
                imsiWriteResult = data[2];
            }

        } else if (Arrays.equals(this.cmd_write_smsc, newCmd)) {
            if (data[2] == (byte)0x90) {
                smscWriteResult = 1;
            } else {
                smscWriteResult = data[2];
            }

        } else if (Arrays.equals(this.cmd_read_smsc, newCmd)) {
            smscResponse = data;
        } else if (Arrays.equals(this.cmd_read_dinfo, newCmd)) {
            if (data[2] == (byte)0x90) {
                deviceInfoData = new byte[dataLength - 4];
                System.arraycopy(data, 3, deviceInfoData, 0, deviceInfoData.length);
            } else {
                deviceInfoData = null;
            }

        } else if (Arrays.equals(this.cmd_read_sn, newCmd)) {
            if (data[2] == (byte)0x90) {
                try {
                    serialNumber = new String(data, 3, dataLength - 4,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                serialNumber = ""+data[2];
            }

        } else if (Arrays.equals(this.cmd_apdu, newCmd)) {
            LogUtils.i(""+ByteUtils.formatData(data, 100));
            if (data[2] == (byte)0x90) {
                apduResponse = new byte[dataLength - 4];
                System.arraycopy(data, 3, apduResponse, 0, dataLength - 4);
            } else {
                apduResponse = new byte[]{data[2]};
            }

        } else if (Arrays.equals(this.cmd_power_on, newCmd)) {

            LogUtils.i("cmd_power_on " + ByteUtils.formatData(data, 100));

            if (data[2] == (byte)0x90) {
                powerOnResult = 0;
            } else {
                powerOnResult = data[2];
            }

        } else if (Arrays.equals(this.cmd_power_off, newCmd)) {

            LogUtils.i("cmd_power_off " + ByteUtils.formatData(data, 100));

            if (data[2] == (byte)0x90) {
                powerOffResult = 0;
            } else {
                powerOffResult = data[2];
            }

        } else if (Arrays.equals(this.cmd_read_with_fp, newCmd)) {
            if (data[2] == (byte)0x90) {
                retIDCard = new IDCardItem(Arrays.copyOf(data, data.length - 1));
            } else {
                retIDCard = new IDCardItem(data[2]);
            }

        } else if (Arrays.equals(this.cmd_read_with_fp_test, newCmd)) {
            if (data[2] == (byte)0x90) {
                retIDCard = new IDCardItem(1);
            } else {
                retIDCard = new IDCardItem(data[2]);
            }

        } else if (Arrays.equals(this.cmd_read_dn, newCmd) || Arrays.equals(this.cmd_read_dn_8002, newCmd)) {
            if (data[2] == (byte)0x90) {
                dnResponse = Arrays.copyOfRange(data, 4, data.length - 1);
            } else {
                dnResponse = new byte[]{data[2]};
            }

        } else if (commandFlag == 1) {
            LogUtils.i(" commandFlag 1 "+dataLength);
            searchResult = Arrays.copyOf(data, 3);
            commandFlag = 0;

        } else if (commandFlag == 2) {
            LogUtils.i(" commandFlag 2 "+dataLength);
            selectResult = Arrays.copyOf(data, 3);
            commandFlag = 0;

        } else if (commandFlag == 3) {
            LogUtils.i(" commandFlag 3 "+dataLength);
            // Over 1000 bytes is taken as full card data; a shorter reply is reduced to its status
            // byte.
            if (dataLength > 1000) {
                retIDCard = new IDCardItem(data);
            } else {
                retIDCard = new IDCardItem(data[2]);
            }
            commandFlag = 0;

        } else if (newCmd[0] == 0 && newCmd[1] == 0) {
            if(data[2] == (byte)0x21){
                LogUtils.i("");
            }else {
                needCancel = false;
            }
        } else {
            needCancel = false;
        }

        return needCancel;
    }

    /**
     * 处理读卡器的应答
     * @param cmd 读卡器应答的完整数据帧
     * @param responseData 应答数据
     * @return 步骤号
     */
    public int handleDataWithCB(byte[] cmd, byte[] responseData) {
        int stepResult = -1;
        if (cmd == null) {
            flag = false;
            // A null frame ends the in-flight command; a serial reader still searching or
            // selecting reports the failure through readResult.
            if (phase < 3 && this.readerClient instanceof SerialReadClient) {
                readResult(0, new byte[]{});
            }
            return stepResult;
        }
        if (responseData != null && (responseData.length != 2 || responseData[0] != (byte)-1)) {
            if (phase == 1) {
                LogUtils.i("search card " + ByteUtils.formatData(cmd));
                startSelect();
                stepResult = step - 1;
                return stepResult;
            } else if (phase == 2 || step == 2) {
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                    timeoutTask = null;
                }
                LogUtils.i("select card " + ByteUtils.formatData(cmd));
                startOpenCard();
                stepResult = step - 1;
                return stepResult;
            }
            try {
                pendingMsg.put(String.valueOf(step), Base64.encodeBytes(cmd));
                // Batch boundaries: the saved answers are sent to the server at steps 4, 6
                // (non-NFC only), 16, 30 and 44.
                if (step == 4 || (!(this.readerClient instanceof NfcReadClient) && step == 6) || step == 16 || step == 30 || step == 44) {

                    clientPreRead(pendingMsg);
                    if (step == 4) {
                        if (responseData.length > 16) {
                            String dn = ByteUtils.byteToHexString(Arrays.copyOf(responseData, 16));
                            // value becomes 15 when the DN differs from the previous read and 5
                            // when it matches.
                            this.value = !dn.equals(this.dn) ? 15 : 5;
                            this.dn = dn;
                        }
                        sendMsg(this.preReadData);
                        preReadMsg = pendingMsg;
                    }
                    pendingMsg = new JSONObject();
                } else if (step != 5 && step != 6) {
                    if (step == 7 && !Arrays.equals(this.cmd_correct, responseData)) {
                        pendingMsg = new JSONObject();
                        sendMsg(cmd);
                    } else if (step == 31 && Arrays.equals(cmd, new byte[]{})) {
                        // Setting step to nCmdArr.length + 7 (44) makes the step++ below pass the
                        // limit, so the batch ends early.
                        step = this.nCmdArr.length + 7;
                    } else if (step == 32 && responseData.length == 83 && Arrays.equals(new byte[]{}, Arrays.copyOf(responseData, 5))) {
                        step = this.nCmdArr.length + 7;
                    }
                } else {
                    sendMsg(cmd);
                }
                step++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (responseData != null) {
                receivedBytes += responseData.length;
            }
            // Progress is updated on every third step, scaled against 2200; for example, 1100
            // bytes give 50.
            if (step % 3 == 0) {
                updateProgress((receivedBytes * 100) / 2200);
            }
            // The batch ends at step 7, past the final step, or at step 8 with an unexpected
            // answer. That clears the in-flight mark, and a pending retry restarts the read.
            if (step == 7 || step > this.nCmdArr.length + 7 || (step == 8 && !Arrays.equals(this.cmd_correct, responseData))) {
                flag = false;
                if (retError) {
                    startRead();
                }
            }
            stepResult = step - 1;
        } else {
            readResult(0x80, null);
            stepResult = this.nCmdArr.length + 7;
        }
        return stepResult;
    }

    /**
     * Returns 8 for an empty host or a zero port without connecting. Otherwise it starts the
     * handler thread, runs ConnectTask on its own thread and blocks up to 10 s, returning
     * initState.
     */
    protected int init( KaerReadClient readerClient, Context context, String serverIp, int serverPort, String userName, String password, boolean enableSSL) {
        LogUtils.init();
        int result;
        if (TextUtils.isEmpty(serverIp) || serverPort == 0) {
            result = 8;
        } else {
            this.handlerThread = new HandlerThread("read_card");
            this.handlerThread.start();
            this.handler = new ClientEventHandler(this, handlerThread.getLooper());
            this.readerClient = readerClient;
            this.context = context;
            this.account = userName;
            this.password = password;
            this.setHostPort(serverIp, serverPort);
            new Thread(new ConnectTask(this, serverIp, serverPort, enableSSL)).start();
            this.initState = 7;
            this.launchLatch(10);
            LogUtils.i(""+this.initState);
            result = this.initState;
        }
        return result;
    }

    /**
     * Returns 0 when the DN reply carries data, the status byte for a one-byte reply, 2 on
     * timeout, or the connection code.
     */
    public int searchCardByDn() {
        int result = 2;
        int conAvailable = checkConAvailable();
        if (conAvailable != 0) {
            return conAvailable;
        }
        dnResponse = null;
        doInBackground(getCommandA(cmd_read_dn_8002));

        int n = 2;

        if (this.readerClient instanceof OtgReadClient) {
            n = 5;
        }
        launchLatch(n);
        if (dnResponse != null) {
            result = dnResponse.length == 1 ? dnResponse[0] : 0;
        }
        return result;
    }

    /**
     * Offline search: commandFlag 1 routes the reply to searchResult. The wait is 1200 ms for OTG
     * and 3 s otherwise. It returns the unsigned status byte, or 2 on timeout.
     */
    protected int searchIDCardWithoutNet() {
        commandFlag = 1;
        searchResult = null;
        doInBackground(getCommandA(searchIdCardCmd));

        if (this.readerClient instanceof OtgReadClient) {
            launchLatch(1200, TimeUnit.MILLISECONDS);
        } else {
            launchLatch(3);
        }

        commandFlag = 0;
        if (Arrays.equals(new byte[]{}, searchResult)) {
            return 0;
        }
        return searchResult == null ? 2 : searchResult[2] & 0xff;
    }

    /**
     * Offline select: like the search, but with commandFlag 2 and a wait of 1 s for OTG and 3 s
     * otherwise.
     */
    protected int selectIDCardWithoutNet() {
        commandFlag = 2;
        selectResult = null;
        doInBackground(getCommandA(selectIdCardCmd));

        if (this.readerClient instanceof OtgReadClient) {
            launchLatch(1);
        } else {
            launchLatch(3);
        }

        commandFlag = 0;
        if (Arrays.equals(new byte[]{}, selectResult)) {
            return 0;
        }
        return selectResult == null ? 2 : selectResult[2] & 0xff;
    }

    /**
     * Puts the APDU code before the APDU and waits up to 10 s. A one-byte reply is returned as the
     * status. A longer reply is copied into response, which must be large enough, with its length
     * in lg[0]. Null arguments give -1 and a timeout gives 2.
     */
    public int sendApduCommand(byte[] apdu, byte[] response, short[] lg) {
        int result = 0;
        LogUtils.i("sendApduCommand begin");
        int conAvailable = checkConAvailable();
        if (conAvailable != 0) {
            result = conAvailable;
        } else if (apdu != null && response != null && lg != null) {
            readFlag = true;
            byte[] cmd = new byte[apdu.length + cmd_apdu.length];
            System.arraycopy(cmd_apdu, 0, cmd, 0, cmd_apdu.length);
            System.arraycopy(apdu, 0, cmd, cmd_apdu.length, apdu.length);
            apduResponse = null;
            doInBackground(getCommandA(cmd));
            launchLatch(10);
            readFlag = false;
            if (apduResponse != null) {
                if (apduResponse.length == 1) {
                    result = apduResponse[0];
                } else {
                    System.arraycopy(apduResponse, 0, response, 0, apduResponse.length);
                    System.arraycopy(new short[]{(short) apduResponse.length}, 0, lg, 0, 1);
                }
            } else {
                result = 2;
            }
            LogUtils.i("sendApduCommand end " + result);
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Callback that receives the start notice and progress updates.
     */
    public void setClientCallback(OnClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    /**
     * Sets the instance whose type decides framing, timeouts and retry limits.
     */
    protected void setInstance(KaerReadClient readerClient) {
        this.readerClient = readerClient;
    }

    /**
     * Selects whether the next read starts with search (true) or select (false).
     */
    protected void setReadTypeFlag(boolean readTypeFlag) {
        this.readTypeFlag = readTypeFlag;
    }

    /**
     * Pending select timeout posted by startSelect; handleDataWithCB removes it and sets it to
     * null when the select answer arrives.
     */
    Runnable timeoutTask;
}
