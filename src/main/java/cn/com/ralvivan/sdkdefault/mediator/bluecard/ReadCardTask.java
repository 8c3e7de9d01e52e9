/*
 * Reads every card file through a CardLink in one locked pass. For each index it sends the select
 * command, reads the file in blocks and stores the assembled bytes in CardLink.fileCache under
 * that index. It returns true after all files and wakes one thread waiting on the link. When a
 * file keeps returning short data it returns false without notifying.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import cn.com.ralvivan.helper.HexUtil;
import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;

import java.util.concurrent.Callable;

final class ReadCardTask implements Callable {
    private CardLink reader;

    ReadCardTask(CardLink nfcfinal) {
        reader = nfcfinal;
    }

    private Boolean readFileBlocks() {
        synchronized (reader) {
            int j_len;
            // This is the shared array itself, not a copy, so each request rewrites bytes 2 to 4
            // of CardDataHelper.readBinaryCommand.
            byte[] T_apdu = CardDataHelper.readBinaryCommand;
            // selectFileCommands is indexed with the same i, so it needs at least as many entries
            // as fileLengths.
            int fileCount = CardDataHelper.fileLengths.length;
            for (int i = 0; i < fileCount; i++) {
                // The reply to the select command is logged and not otherwise used.
                byte[] bheader = reader.transceive(CardDataHelper.selectFileCommands[i]);
                Logger.log("SENTER.DEVICE_LOG", "请求文件:"+String.format("%d", i)+"---"+HexUtil.toHexString(CardDataHelper.selectFileCommands[i]));
                Logger.log("SENTER.DEVICE_LOG", "返回:"+HexUtil.toHexString(bheader));
                int fileLen = CardDataHelper.fileLengths[i];
                byte[] file = new byte[fileLen];
                Logger.log("SENTER.DEVICE_LOG", "文件长度:"+fileLen);

                // start tracks the copy offset alongside j. i_retry counts failures for the whole
                // file, not per block, so a third short reply aborts the read.
                int start = 0, i_retry = 0;

                // Each file is read in blocks of at most 250 bytes
                for (int j = 0; j < fileLen; ) {

                    String LOG_TAG = "SENTER.NFC_CARD_LOG";
                    String infoStr = "读身份证开始";
                    Logger.log(LOG_TAG, infoStr + String.format("%d", start));
                    // Bytes 2 and 3 carry the block offset and byte 4 the requested length.
                    byte[] Position = HexUtil.intToBytes(j);
                    T_apdu[2] = Position[1];
                    T_apdu[3] = Position[0];
                    // For a 600-byte file the requests are 250 bytes at 0, 250 at 250, then 100 at
                    // 500. -6 is 0xFA, which is 250.
                    if (j + 250 > fileLen) {
                        T_apdu[4] = (byte) (fileLen - j);
                        j_len = fileLen - j;
                        j = fileLen;
                    } else {
                        T_apdu[4] = -6;
                        j_len = 250;
                        j += 250;
                    }
                    Logger.log("SENTER.DEVICE_LOG", "请求:"+HexUtil.toHexString(T_apdu));
                    byte[] data = reader.transceive(T_apdu);
                    Logger.log("SENTER.DEVICE_LOG", "请求返回:"+HexUtil.toHexString(data));
                    // A null reply or one shorter than requested is retried; a longer reply is
                    // accepted and the copy ignores its extra bytes.
                    if ((data == null) || (data.length < j_len)) {
                        if (i_retry > 1) {
                            String LOG_TAG2 = "SENTER.NFC_CARD_LOG";
                            String errorStr = "写卡返回失败";
                            Logger.log(LOG_TAG2, errorStr);
                            return false;
                        }
                        String LOG_TAG3 = "SENTER.NFC_CARD_LOG";
                        String retryStr = "重试读身份证";
                        Logger.log(LOG_TAG3, retryStr + String.format("%d",
                                i_retry));
                        i_retry++;
                        // step back so the same block is requested again
                        j -= j_len;
                    }
                    else {
                        String LOG_TAG4 = "SENTER.NFC_CARD_LOG";
                        String logStr4 = String.format(
                                "start = %d,j_len = %d",
                                start, j_len);
                        Logger.log(LOG_TAG4, logStr4);
                        System.arraycopy(data, 0, file, start,
                                j_len);
                        if (start + 250 > fileLen)
                            start = fileLen;
                        else {
                            start += 250;
                        }
                        String LOG_TAG5 = "SENTER.NFC_CARD_LOG";
                        String logStr5 = String.format("j=%d", j);
                        Logger.log(LOG_TAG5, logStr5);
                        // The file is stored only once its last block has been copied; a
                        // zero-length file skips the loop and is never stored.
                        if (j == fileLen) {
                            CardLink.fileCache.put(Integer.valueOf(i), file);
                            Logger.log("SENTER.DEVICE_LOG", "整合文件:"+HexUtil.toHexString(file)+String.format("%d", file.length));
                        }
                    }
                }
            }
            // notify wakes one thread waiting on the CardLink and must run while this block still
            // holds its lock.
            reader.notify();
        }
        return true;
    }

    @Override
    public final Object call() {
        return readFileBlocks();
    }
}
