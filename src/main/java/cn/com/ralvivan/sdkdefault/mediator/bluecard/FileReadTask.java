/*
 * Reads each card file listed in CardDataHelper over the link and stores its bytes in
 * BluetoothCardLink's static cache, keyed by file index. The whole run holds the link's monitor
 * and calls notify on it before every return, which wakes a thread waiting on that monitor. With
 * readWholeFiles false, each file is selected and then read in blocks of blockSize bytes. With it
 * true, one command per file returns the whole file. A failed send (248) or an error reply stops
 * the run with false.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;

import java.util.Arrays;
import java.util.concurrent.Callable;

final class FileReadTask implements Callable {

    private BluetoothCardLink link;

    FileReadTask(final BluetoothCardLink link) {
        this.link = link;
    }

    public final Boolean fetchAll() {

        synchronized (link) {
            // read each file block by block
            if (!CardDataHelper.readWholeFiles) {
                int index;
                int fileId = CardDataHelper.fileLengths.length;
                // header aliases the shared readBinaryCommand array, so the offset and length
                // bytes written below change that shared command itself.
                byte[] header = CardDataHelper.readBinaryCommand;

                for (index = 0; index < fileId; ++index) {

                    Logger.log("SENTER.DEVICE_LOG", "请求文件:" + String.format("%d", index) + "---" + HexUtil.toHexString(CardDataHelper.selectFileCommands[index]));
                    int fileLength = CardDataHelper.fileLengths[index];
                    // record moves to the end of the block being requested before it is sent.
                    // offset stays at that block's start until the reply is copied, so a retry
                    // resets record to offset.
                    int record = 0;
                    int offset = 0;

                    // 248 is the failure value send returns.
                    if (link.send(CardDataHelper.buildFrame(CardDataHelper.selectFileCommands[index])) == 248) {
                        link.notify();
                        return false;
                    }

                    if (CardDataHelper.isErrorResponse(CardDataHelper.readResponse(link))) {
                        link.notify();
                        return false;
                    }
                    byte[] fileData = new byte[fileLength];
                    int retryTimes = 0;
                    Logger.log("SENTER.DEVICE_LOG", "文件长度:" + String.format("%d", fileLength));

                    while (record < fileLength) {
                        Logger.log("SENTER.NFC_CARD_LOG", String.format("重试读身份证开始") + String.format("%d", offset));

                        // The offset goes into bytes 2 and 3 of the read command and the requested
                        // length into byte 4.
                        byte[] position = HexUtil.intToBytes(record);
                        header[2] = position[1];
                        header[3] = position[0];
                        int requestLen;
                        // The last block asks only for what remains. For example, fileLength 256
                        // with 80-byte blocks requests 80, 80, 80, then 16.
                        if (CardDataHelper.blockSize + record > fileLength) {

                            requestLen = fileLength - record;
                            header[4] = (byte) (fileLength - record);
                            record = fileLength;
                        } else {
                            // Full blocks send 0xfa when blockSize is 250 and 0x50 otherwise,
                            // matching the two sizes ConnectThread sets.
                            if (CardDataHelper.blockSize == 0xfa) {
                                header[4] = (byte) 0xfa;
                            } else {
                                header[4] = (byte) 0x50;
                            }

                            requestLen = CardDataHelper.blockSize;
                            record += CardDataHelper.blockSize;
                        }

                        Logger.log("SENTER.DEVICE_LOG", "请求:" + HexUtil.toHexString(header));
                        if (link.send(CardDataHelper.buildFrame(header)) == 248) {
                            link.notify();
                            Logger.log("SENTER.DEVICE_LOG", "c");
                            return false;
                        }
                        byte[] response = CardDataHelper.readResponse(link);
                        if (CardDataHelper.isErrorResponse(response)) {
                            Logger.log("SENTER.DEVICE_LOG", "d");
                            link.notify();
                            return false;
                        } else {
                            // Replies carry two leading bytes before the file content, hence the
                            // copy from index 2 and the requestLen + 2 length check.
                            byte[] data = CardDataHelper.extractData(response);
                            Logger.log("SENTER.DEVICE_LOG", "请求返回:" + HexUtil.toHexString(data));
                            // A short reply is retried from the same offset; more than 3 short
                            // replies abort the read.
                            if (CardDataHelper.dataLength(data) < requestLen || data == null || data.length < requestLen + 2) {
                                // retryTimes counts short replies per file, not per block: it is
                                // never reset after a good block, so retries anywhere in the file
                                // use up the same allowance.
                                if (retryTimes > 2) {
                                    link.notify();
                                    Logger.log("SENTER.DEVICE_LOG", "retun >2");
                                    return false;
                                } else {
                                    Logger.log("SENTER.NFC_CARD_LOG", String.format("重试读身份证") + String.format("%d", retryTimes));
                                    ++retryTimes;
                                    record = offset;
                                }
                            } else {
                                Logger.log("SENTER.NFC_CARD_LOG", String.format("start = %d,j_len = %d", offset, requestLen));
                                System.arraycopy(data, 2, fileData, offset, requestLen);
                                // offset advances one block, capped at fileLength, and so equals
                                // record again.
                                offset = CardDataHelper.blockSize + offset > fileLength ? fileLength : CardDataHelper.blockSize + offset;
                                // The file is cached only when its final block succeeds; a file
                                // whose final block never succeeds is never cached.
                                if (record == fileLength) {
                                    BluetoothCardLink.cache.put(index, fileData);
                                    Logger.log("SENTER.DEVICE_LOG", "整合文件:" + HexUtil.toHexString(fileData) + String.format("%d", fileData.length));
                                }
                            }
                        }
                    }
                }
                Logger.log("SENTER.DEVICE_LOG", "ok");
                link.notify();
                return true;
            } else {

                // reader returns each file with a single request
                int fileId = CardDataHelper.fileLengths.length;
                for (int i = 0; i < fileId; ++i) {
                    int fileLength = CardDataHelper.fileLengths[i];
                    Logger.log("SENTER.DEVICE_LOG", "请求文件hb:" + String.format("%d", i) + "---" + HexUtil.toHexString(CardDataHelper.selectFileCommands[i]));
                    // The select command is only logged; the read command for the same index is
                    // what gets sent.
                    if (link.send(CardDataHelper.buildFrame(CardDataHelper.readFileCommands[i])) == 248) {
                        link.notify();
                        return false;
                    } else {
                        byte[] fileData = CardDataHelper.readResponse(link);
                        if (CardDataHelper.isErrorResponse(fileData) || fileData == null || fileData.length < 2) {
                            link.notify();
                            return false;
                        } else {
                            // Keeps bytes 2 up to fileLength + 2. copyOfRange pads with zeros when
                            // the reply is shorter than that.
                            byte[] j_rsp_data = Arrays.copyOfRange(fileData, 2, fileLength + 2);
                            BluetoothCardLink.cache.put(i, j_rsp_data);
                            Logger.log("SENTER.DEVICE_LOG", "整合文件:" + HexUtil.toHexString(Arrays.copyOfRange(fileData, 2, fileLength + 2)) + String.format("%d", fileData.length));
                        }
                    }
                }
                Logger.log("SENTER.DEVICE_LOG", "ok");
                link.notify();
                return true;
            }
        }
    }

    @Override
    public Object call() {
        return this.fetchAll();
    }
}
