/*
 * Worker thread that identifies the Bluetooth card reader and then connects to the server. It
 * sends the serial command and reads back the reader's name. From the model in that name it sets
 * CardDataHelper's shared block size and read mode. It then passes a length-prefixed copy of the
 * name, together with the tag, mode, MEID, SIM serial and device name, to reader.Connect. On
 * success the callback gets 10000001 unless a retry is running. Each failure posts 90000001 to the
 * static handler, which decides on a retry.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.os.Environment;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;

import java.io.File;
import java.util.Arrays;

final class ConnectThread extends Thread {
    private BluetoothCardReader cardReader;

    ConnectThread(BluetoothCardReader reader) {
        super();
        cardReader = reader;
    }

    @Override
    public final void run() {
        // Cleared first, so a failed attempt leaves no label from an earlier device.
        cardReader.deviceLabel = "";
        try {
            Logger.log("SENTER.DEVICE_LOG", "MEID: " + cardReader.meid);
            Logger.log("SENTER.DEVICE_LOG", "ICCID: " + cardReader.simSerial);
            Logger.log("SENTER.DEVICE_LOG", "strKeyNM: " + cardReader.deviceName);
            cardReader.returnCode = 0xf8;
            cardReader.returnCode = cardReader.connection
                    .send(CardDataHelper.serialCommand);
            byte[] devName;
            // send returns 0xf8 (248) on failure, the same value FileReadTask checks; the name
            // reply is read only after a successful send.
            if (cardReader.returnCode != 0xf8) {
                devName = CardDataHelper.readResponse(cardReader.connection);
                if (!CardDataHelper.isErrorResponse(devName)) {

                    Logger.log("SENTER.DEVICE_LOG", "getblueserial:" + HexUtil.toHexString(devName));
                    // Upper-casing lets the model checks below match however the reader cases its
                    // name.
                    cardReader.deviceLabel = new String(devName).toUpperCase();
                    Logger.log("SENTER.DEVICE_LOG", "getblueserial:" + cardReader.deviceLabel);
                    // block size and read mode depend on the reader model in its name
                    if (cardReader.deviceLabel.contains("710__")
                            || cardReader.deviceLabel.contains("710_B")
                            || cardReader.deviceLabel.contains("710B_")
                            || cardReader.deviceLabel.contains("710A_")
                            || cardReader.deviceLabel.contains("710_A")
                            || cardReader.deviceLabel.contains("710 B")
                            || cardReader.deviceLabel.contains("710B ")
                            || cardReader.deviceLabel.contains("710_E")
                            || cardReader.deviceLabel.contains("710E_")
                            || cardReader.deviceLabel.contains("710 E")
                            || cardReader.deviceLabel.contains("710E ")) {
                        // 80-byte blocks; FileReadTask writes 0x50 as the length byte for any full
                        // block size other than 0xfa.
                        CardDataHelper.blockSize = 0x50;
                        CardDataHelper.readWholeFiles = false;
                    } else if (cardReader.deviceLabel.contains("710BM")) {
                        // 710BM also reads block by block, but with 250-byte (0xfa) blocks.
                        CardDataHelper.blockSize = 250;
                        CardDataHelper.readWholeFiles = false;
                    } else {
                        // Any other model returns each file whole, with one read command per file.
                        CardDataHelper.blockSize = 250;
                        CardDataHelper.readWholeFiles = true;
                    }

                    // The first two bytes are read as an end index, clamped to [2, length] so
                    // copyOfRange stays inside the reply. A 10-byte reply with value 8 keeps bytes
                    // 2 to 7, and a value of 50 keeps bytes 2 to 9. A reply shorter than two bytes
                    // throws here and ends in the catch below.
                    int nameEnd = HexUtil.bytesToInt(new byte[]{devName[0], devName[1]});
                    nameEnd = Math.max(2, Math.min(nameEnd, devName.length));
                    devName = Arrays.copyOfRange(devName, 2, nameEnd);
                    // The trimmed name is prefixed again with its own length from intToBytes
                    // before it goes to Connect.
                    devName = HexUtil.concat(
                            HexUtil.intToBytes(devName.length), devName);
                    String strFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + "sfz.bmp";
                    boolean bRet = cardReader.reader.Connect(cardReader.tag,
                            cardReader.mode, cardReader.meid, cardReader.simSerial,
                            cardReader.deviceName, devName, CardDataHelper.readWholeFiles);
                    if (bRet) {
                        Logger.log("SENTER.DEVICE_LOG", "服务器连接成功！" + cardReader.tag + ":" + cardReader.mode);
                        // When busy is set, this is a retry started by the message handler, so the
                        // connected notice is not repeated.
                        if (!cardReader.busy) {
                            if (cardReader.callback != null) {
                                cardReader.callback.sendEmptyMessage(
                                        10000001);
                            }
                        }
                    } else {
                        // The reader is told to close before the failure is reported.
                        if (cardReader.connection != null) {
                            cardReader.returnCode = cardReader.connection
                                    .send(CardDataHelper.closeCommand);
                        }
                        BluetoothCardReader.handler.sendEmptyMessage(90000001);

                    }

                } else {
                    BluetoothCardReader.handler.sendEmptyMessage(90000001);
                }
            } else {
                BluetoothCardReader.handler.sendEmptyMessage(90000001);
            }
        } catch (Exception e) {
            // Any exception, including one from Connect or a short name reply, is reported as the
            // same server failure.
            Logger.log("SENTER.DEVICE_LOG", "服务器连接失败: " + cardReader.tag + ":" + cardReader.mode);
            if (cardReader.connection != null) {
                cardReader.returnCode = cardReader.connection
                        .send(CardDataHelper.closeCommand);
            }
            BluetoothCardReader.handler.sendEmptyMessage(90000001);
        }
    }
}
