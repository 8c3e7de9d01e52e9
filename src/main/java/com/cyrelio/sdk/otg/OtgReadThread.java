/*
 * Reads from the OTG client's USB connection in the background. run loops bulk reads of up to 64
 * bytes, appends them to the client's dataBuffer and tries to parse a frame after each read. A
 * frame is a 7-byte header followed by a body padded so that header and body fill whole 64-byte
 * blocks. checkHeader sorts the header by its first five bytes, and handleBody waits for the
 * padded body, stores the result in the client's fields and calls cancelLatch. sendBytes and
 * clearBuffer reset the parse state before each command.
 */
package com.cyrelio.sdk.otg;

import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.util.Arrays;

class OtgReadThread extends Thread {

    final OtgReadClient client;
    /**
     * usb返回数据，接收到的数据长度.
     */
    private int dataLen;
    /**
     * -1 while a header is awaited, otherwise the body length of the current frame.
     */
    private int frameLen;

    public OtgReadThread(OtgReadClient client) {
        super();
        this.client = client;
        clearBuffer();
    }


    /**
     * Parses at most one header and one body per call; a body not yet complete is tried again
     * after the next read.
     */
    private void processFrame() {
        if (frameLen == -1) {
            if (checkHeader()) {
                handleBody();
            }
        } else {
            handleBody();
        }
    }


    /**
     * 头部字符一共7位
     * <p>
     * 先来判断定制格式
     *
     * @return true 是符合规则的消息
     */
    private boolean checkHeader() {
        boolean ret = true;
        dataLen = client.dataBuffer.GetDataLen();
        if (dataLen >= 7) {
            client.dataBuffer.ReadMultiData(client.recvHeader, client.recvHeader.length);
            // Big-endian length in header bytes 5 and 6, e.g. 0x01 0x02 gives 258. In C and D
            // packet frames those bytes are total and index instead, so their body length is fixed
            // at 57.
            frameLen = ((client.recvHeader[5] & 0xFF) << 8) | ((client.recvHeader[6] & 0xFF));
            System.arraycopy(client.recvHeader, 0, client.recvCmd, 0, client.recvCmd.length);
            if (Arrays.equals(client.C, client.recvCmd) || Arrays.equals(client.D, client.recvCmd)) { // 身份证包
                frameLen = 57;
            } else if (Arrays.equals(client.B, client.recvCmd)) {
                // 反馈命令 frameLen 已经正确
            } else if (Arrays.equals(client.A_pre, Arrays.copyOf(client.recvHeader, client.A_pre.length))) {
                switch (client.recvHeader[4]) { // rTable
                    case (byte) 0x60:
                        LogUtils.i("健康卡 ");
                        break;
                    case (byte) 0x40:
                        LogUtils.i("DM ");
                        break;
                    default:
                        break;
                }
            } else { // 非法数据
                LogUtils.w("不符合协议格式" + ByteUtils.formatData(client.recvHeader));
                // An unknown header drops everything buffered, and parsing restarts with the next
                // bytes read.
                clearBuffer();
                ret = false;
            }
        } else {
            // Fewer than 7 bytes buffered: nothing is consumed and frameLen stays -1.
            ret = false;
        }
        return ret;
    }


    private void handleBody() {
        dataLen = client.dataBuffer.GetDataLen();
        // 数据按64字节对齐的填充长度
        int filledLenth = 64 - (frameLen + 7) % 64;
        if (filledLenth == 64) {
            filledLenth = 0;
        }
        if (frameLen >= 0 && dataLen >= (frameLen + filledLenth)) {
            byte[] body = new byte[frameLen + filledLenth];
            client.dataBuffer.ReadMultiData(body, body.length);
            int len = frameLen;
            // Clearing drops any bytes past this frame that arrived in the same read.
            clearBuffer();
            LogUtils.i("data=" + ByteUtils.formatData(body, 64));
            // Each reply type below calls cancelLatch except B frames, which go to handleData, and
            // non-final C packets.
            if (Arrays.equals(client.B, client.recvCmd)) {
                // An empty feedback frame is consumed but not handed on, as the Bluetooth reader
                // does.
                if (len > 0) {
                    client.handleData(client.recvHeader, Arrays.copyOf(body, len));
                }
            } else if (Arrays.equals(client.C, client.recvCmd)) { // 身份证包
                // The first C frame sizes idCardPack as totalPacks times the body length; packet n
                // goes at (n-1) times 57, e.g. packet 3 at offset 114.
                client.totalPacks = client.recvHeader[5] & 0xFF;
                client.packIndex = client.recvHeader[6] & 0xFF;
                if (client.idCardPack == null) {
                    client.idCardPack = new byte[client.totalPacks * len];
                    LogUtils.i("idcardPack.length = " + client.idCardPack.length);
                }
                if (packFits(client.packIndex, len)) {
                    client.receivedPacks.add(client.packIndex);
                    System.arraycopy(body, 0, client.idCardPack, (client.packIndex - 1) * len, len);
                } else {
                    LogUtils.w("packIndex out of range " + client.packIndex);
                }
                // The last index releases the waiting reader even if earlier packets were lost;
                // newMessage finds the gaps.
                if (client.packIndex == client.totalPacks) {
                    client.cancelLatch();
                }
            } else if (Arrays.equals(client.D, client.recvCmd)) { // 丢包
                // Reply to updateProgress; it writes into the image built by earlier C frames, and
                // packFits rejects it if there is none.
                client.lostPackResult = 0;
                client.totalPacks = client.recvHeader[5] & 0xFF;
                client.packIndex = client.recvHeader[6] & 0xFF;
                if (packFits(client.packIndex, len)) {
                    System.arraycopy(body, 0, client.idCardPack, (client.packIndex - 1) * len, len);
                    client.receivedPacks.add(client.packIndex);
                } else {
                    LogUtils.w("packIndex out of range " + client.packIndex);
                }
                client.cancelLatch();
            } else if (Arrays.equals(client.A_pre, Arrays.copyOf(client.recvHeader, client.A_pre.length))) {
                switch (client.recvHeader[4]) { // rTable
                    case (byte) 0x60:
                        client.m1CardData = Arrays.copyOf(body, Math.max(len - 1, 0));
                        break;
                    case (byte) 0x40:
                        client.handleDataWithDM(Arrays.copyOf(body, len), len);
                        break;
                    case (byte) 0x69:
                        if (len > 0) {
                            client.handleDataWithCA(Arrays.copyOf(body, len), len);
                        }
                        break;
                    default:
                        break;
                }
                client.cancelLatch();
            }
        }
    }

    /**
     * Accepts a 1-based index whose packet ends within idCardPack; the long product keeps a large
     * index times len from overflowing int.
     */
    private boolean packFits(int index, int len) {
        return client.idCardPack != null && index >= 1
                && (long) index * len <= client.idCardPack.length;
    }

    /**
     * Interface release failures are only logged. Nulling usbConnection also ends the run loop.
     */
    public void closeUsb() {
        if (client.usbConnection != null) {
            try {
                client.usbConnection.releaseInterface(client.usbInterface);
            } catch (Exception e) {
                LogUtils.d("cancel " + e.getMessage());
            }
            client.usbConnection.close();
            client.inEndpoint = null;
            client.outEndpoint = null;
            client.usbConnection = null;
        }
    }

    public void sendBytes(byte[] val) {
        // Drops partial input and parse state so a stale frame is not mixed with the reply; the
        // write times out after 5000 ms and its result is only logged.
        clearBuffer();
        int retValue = client.usbConnection.bulkTransfer(
                client.outEndpoint, val, val.length, 5000);
        LogUtils.i(retValue + " Otg send: " + ByteUtils.formatData(val));
    }


    public void clearBuffer() {
        frameLen = -1;
        client.dataBuffer.ClearData();
    }

    /**
     * 线程函数.
     */
    @Override
    public void run() {
        // Each read waits up to 3000 ms, and results of 0 or less are ignored. An exception calls
        // disconnectOtg, which while connected interrupts the client's reader thread and closes
        // USB, ending the loop.
        while (client.usbConnection != null && !isInterrupted()) {
            try {
                int len = client.usbConnection.bulkTransfer(client.inEndpoint, client.recvBuffer, client.recvBuffer.length, 3000);
                if (len > 0) {
                    client.dataBuffer.AddData(client.recvBuffer, len);
                    processFrame();
                }
            } catch (Exception e) {
                LogUtils.d("run " + e.getMessage());
                client.disconnectOtg();
            }
        }
    }
}
