/*
 * Runs on the reader's looper and turns worker events, keyed by msg.what, into updates of the
 * shared BluetoothCardReader state and messages to its callback handler. Decoded identity fields
 * are copied into cardInfo, with the birthday and validity dates reformatted. The photo then marks
 * the read as done with result code 0. Card errors and server-connection failures decrement the
 * static stage counter and restart the worker while it stays at or above zero. Once attempts run
 * out, Bluetooth and the server reader are closed and the failure code is sent to the callback.
 * The reading and done flags are cleared on each failure path.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.sdkdefault.helper.CardDataHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class CardMessageHandler extends Handler {
    /**
     * Shared reader whose fields this handler reads and writes on the looper thread.
     */
    private BluetoothCardReader cardReader;

    CardMessageHandler(BluetoothCardReader reader, Looper looper) {
        super(looper);
        this.cardReader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        Message localMessage = null;
        switch (msg.what) {
            // Card error: sends the close command over the open connection, or records error code
            // -1 when there is none, clears the flags and then retries if the stage counter
            // allows.
            case 10002:
                if (cardReader.connection != null) {
                    cardReader.returnCode = cardReader.connection
                            .send(CardDataHelper.closeCommand);
                } else {
                    BluetoothCardReader.setErrorCode(-1);
                }
                cardReader.setReading(false);
                cardReader.done = false;
                cardReader.busy = false;
                // Blocks this handler's looper for 100 ms after the close command, before the next
                // attempt.
                SystemClock.sleep(100L);
                // Each error consumes one attempt. For example, with stage 1 the first error
                // leaves 0 and retries, and the second leaves -1 and falls through to the final
                // failure.
                BluetoothCardReader.stage--;
                Logger.log("SENTER.STAGE_LOG", "读卡出现错误重试！CARD_ERROR" + BluetoothCardReader.stage);
                // retry the read while attempts remain
                if (BluetoothCardReader.stage >= 0) {
                    // busy is set again before the worker restarts, so ConnectThread does not send
                    // the connected notice a second time.
                    cardReader.busy = true;
                    cardReader.startWorker();
                    break;
                }
                // Attempts exhausted: result code 2 marks a card error. The link and the server
                // reader are closed, returnMessage gets null as the result, and the callback
                // receives 90000009.
                cardReader.done = false;
                cardReader.resultCode = 2;
                cardReader.closeBluetooth();
                if (cardReader.reader != null) {
                    cardReader.reader.Close();
                    cardReader.reader = null;
                }
                cardReader.returnMessage(null);
                if (cardReader.callback != null) {
                    cardReader.callback
                            .sendEmptyMessage(90000009);
                }
                cardReader.busy = false;
                break;

            case 10000001:
                if (cardReader.callback != null) {
                    cardReader.callback
                            .sendEmptyMessage(10000001);
                }

                break;
            // Forwards the integer payload in a new Message, because the one being handled is
            // still in use by this looper and cannot be sent again.
            case 20000002:
                localMessage = new Message();
                localMessage.what = msg.what;
                localMessage.obj = ((Integer) msg.obj).intValue();
                if (cardReader.callback != null) {
                    cardReader.callback.sendMessage(localMessage);

                }
                break;
            // Identity data: each field is copied into cardInfo first, then the dates are
            // converted.
            case 30000003:
                new IdentityCard();
                IdentityCard identityCard = (IdentityCard) msg.obj;
                cardReader.cardInfo.cardNo = identityCard.number;
                cardReader.cardInfo.name = identityCard.name;
                cardReader.cardInfo.sex = identityCard.sex;
                cardReader.cardInfo.ethnicity = identityCard.ehtnic;
                cardReader.cardInfo.address = identityCard.address;
                cardReader.cardInfo.authority = identityCard.signedBy;
                cardReader.cardInfo.originalBytes = identityCard.originalBytes;
                cardReader.cardInfo.originalString = identityCard.originalString;
                cardReader.cardInfo.checkcode = identityCard.checkcode;
                cardReader.cardInfo.picwlt = identityCard.picwlt;
                cardReader.cardInfo.Uuid = identityCard.Uuid;
                cardReader.cardInfo.TimeTag = identityCard.TimeTag;
                cardReader.cardInfo.SignStr = identityCard.SignStr;
                cardReader.cardInfo.UID = identityCard.UID;
                cardReader.cardInfo.enname = identityCard.enname;
                cardReader.cardInfo.version = identityCard.version;
                cardReader.cardInfo.type = identityCard.type;
                cardReader.cardInfo.passnumber = identityCard.passnumber;
                cardReader.cardInfo.numberofissue = identityCard.numberofissue;
                String strStartDate = identityCard.startDate;
                String strEndDate = identityCard.endDate;
                // Card dates arrive as yyyyMMdd. Validity dates become yyyy.MM.dd and the birthday
                // becomes the Chinese long form, so 20200105 gives 2020.01.05 and 2020 年 01 月 05
                // 日.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.CHINESE);
                // If the birthday cannot be parsed, birth is set to an empty string.
                String strBirthday = "";
                try {
                    strBirthday = simpleDateFormat2.format(simpleDateFormat.parse(identityCard.birthday));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                cardReader.cardInfo.birth = strBirthday;
                try {
                    strStartDate = dateFormat.format(simpleDateFormat.parse(identityCard.startDate));
                    // An end date containing 长期 (long-term) is kept as text, so period can read
                    // like 2020.01.05-长期.
                    if (identityCard.endDate.contains("长期")) {
                        strEndDate = identityCard.endDate;
                    } else {
                        strEndDate = dateFormat.format(simpleDateFormat.parse(identityCard.endDate));
                    }
                } catch (Exception e) {
                    Logger.log("test", e.toString());
                }
                cardReader.cardInfo.period = strStartDate + "-" + strEndDate;
                cardReader.cardInfo.dn = identityCard.DN;
                cardReader.cardInfo.SAMID = identityCard.SAMID;
                localMessage = new Message();
                localMessage.what = msg.what;
                localMessage.obj = msg.obj;
                if (cardReader.callback != null) {
                    cardReader.callback.sendMessage(localMessage);
                }
                // busy is cleared once the text data is delivered; done is set only when the photo
                // arrives.
                cardReader.busy = false;
                break;
            case 40000004:
                // The photo completes the read, so done and result code 0 are set here and not
                // when the text data arrives.
                cardReader.done = true;
                cardReader.resultCode = 0;
                byte[] avatar = (byte[]) msg.obj;
                cardReader.cardInfo.avatar = avatar;
                // Keeps both the raw bytes and a Base64 copy; the DEFAULT flag inserts line breaks
                // into the encoded text.
                cardReader.cardInfo.pictureBase64 = Base64.encodeToString(avatar, Base64.DEFAULT);
                localMessage = new Message();
                localMessage.what = 40000004;
                localMessage.obj = msg.obj;
                if (cardReader.callback != null) {
                    cardReader.callback.sendMessage(localMessage);
                }
                System.gc();
                break;
            // Server connection failure posted by ConnectThread. No close command is sent here;
            // ConnectThread sends one itself on some of its failure paths.
            case 90000001:

                cardReader.setReading(false);
                cardReader.done = false;
                BluetoothCardReader.stage--;
                SystemClock.sleep(100L);
                Logger.log("SENTER.STAGE_LOG", "读卡出现错误重试！SERVER_CANNOT_CONNECT" + BluetoothCardReader.stage);
                // retry the connection while attempts remain
                if (BluetoothCardReader.stage >= 0) {
                    cardReader.busy = true;
                    cardReader.startWorker();
                    break;
                }
                // Attempts exhausted: result code -1 and callback 90000001. Unlike the card-error
                // branch, returnMessage is not called here.
                cardReader.closeBluetooth();
                cardReader.done = false;
                cardReader.resultCode = -1;
                if (cardReader.reader != null) {
                    cardReader.reader.Close();
                    cardReader.reader = null;
                }
                if (cardReader.callback != null) {
                    cardReader.callback.sendEmptyMessage(90000001);
                }
                cardReader.busy = false;
                break;
            // Card error with no retry. The stage counter is still decremented and logged, but the
            // branch always ends by closing the connection, server reader and Bluetooth and
            // reporting 90000008.
            case 90000008:
                if (cardReader.connection != null) {
                    cardReader.returnCode = cardReader.connection
                            .send(CardDataHelper.closeCommand);
                } else {
                    BluetoothCardReader.setErrorCode(-1);
                }
                cardReader.setReading(false);
                cardReader.done = false;
                cardReader.busy = false;
                if (cardReader.reader != null) {
                    cardReader.reader.Close();
                    cardReader.reader = null;
                }

                SystemClock.sleep(100L);
                BluetoothCardReader.stage--;

                Logger.log("SENTER.STAGE_LOG", "读卡出现错误重试！CARD_ERROR" + BluetoothCardReader.stage);
                cardReader.done = false;
                cardReader.closeBluetooth();
                cardReader.returnMessage(null);
                if (cardReader.callback != null) {
                    cardReader.callback
                            .sendEmptyMessage(90000008);
                }
                cardReader.busy = false;
                break;
            default:
                break;
        }
    }
}
