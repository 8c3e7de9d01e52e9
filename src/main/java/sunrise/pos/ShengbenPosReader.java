/*
 * Drives a POS card slot through PosCardManager to find SIM and IC cards and to read or write
 * their data. findICCard opens the manager, registers PosCardEventListener and starts contactless
 * detection, so detections reach the registered IRegisterICCardLister. Most card operations power
 * the card on with resetCard and return "-2" if that fails. They then run a SimCardOperator built
 * over this object, which sends its APDUs back through transmitCard, and power off with
 * removeCard. cardPowerOn and cardPowerOff use mPosCardManager unchecked, so they need a manager
 * from the constructor or findICCard.
 */
package sunrise.pos;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.renletro.nfc.callback.CardTransmitter;
import com.renletro.nfc.callback.SimCardOperator;
import com.renletro.icardreader.model.IDReadCardInfo;

import sunrise.wangpos.IRegisterICCardLister;

public class ShengbenPosReader implements CardTransmitter {

    /**
     * Package-private so PosCardEventListener can call it on card detection.
     */
    IRegisterICCardLister iRegisterICCardLister;

    String TAG = this.getClass().getName();

    private PosCardManager mPosCardManager;

    /**
     * One instance is kept so that the listener passed to unregisterListener matches the one
     * registered.
     */
    public PosCardManager.EventListener mListener = new PosCardEventListener(this);

    /**
     * isReader compares Build.MODEL against these names, ignoring case.
     */
    private static final String BASEWINP2000L = "P2000L";
    private static final String BASEWINP2000 = "P2000";


    /**
     * On devices without the card SDK, getDefault can throw errors as well as exceptions. Catching
     * Throwable leaves mPosCardManager null instead of failing construction.
     */
    public ShengbenPosReader() {
        try {
            mPosCardManager = PosCardManager.getDefault();
        } catch (final Exception e) {
            // 卡片管理器不可用
        } catch (final Throwable e1) {
            // 卡片管理器不可用
        }
    }

    /**
     * Returns true only when open returns 0 and the listener registration and detectCard call
     * finish without throwing.
     */
    public boolean findICCard() {
        boolean isSucceed = false;
        try {
            mPosCardManager = PosCardManager.getDefault();
            if (mPosCardManager != null) {
                // Closes any earlier session and unregisters the listener before reopening, so
                // repeated calls do not register the listener twice.
                stopFindICCard();
                final int ret = mPosCardManager.open(1, null);
                if (ret == 0) {
                    mPosCardManager.registerListener(mListener);

                    // 配置PiccCard查找模式检测卡片
                    final Bundle args = new Bundle();
                    args.putInt("picccard-mode", 1);
                    // 0xEA60 * 5 evaluates to 300000.
                    mPosCardManager.detectCard(args, (int) (0xEA60 * 5)); // 超时5分钟进行查找卡片

                    isSucceed = true;
                }
            }
        } catch (final ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.d(TAG, "not shengben_pos");
        } catch (final NoClassDefFoundError e1) {
            Log.d(TAG, "no shengben_pos");
        } catch (final Exception e2) {
            e2.printStackTrace();
        } finally {
            // Because the return sits in finally, any Throwable not caught above is discarded and
            // the current isSucceed value is returned.
            return isSucceed;
        }
    }

    /**
     * Does nothing when no manager was obtained; the listener is unregistered before the manager
     * is closed.
     */
    public void stopFindICCard() {
        if (mPosCardManager != null) {
            mPosCardManager.unregisterListener(mListener);
            mPosCardManager.close();
        }
    }


    /**
     * Returns "-2" when power-on fails and "-1" on an exception. The finally block powers the card
     * off on every path, including the "-2" return.
     */
    public String readCardMSGNumber() {
        try {
            final boolean iscardpoweron = cardPowerOn();
            if (!iscardpoweron) {
                return "-2";
            }
            final SimCardOperator sim = new SimCardOperator(this);

            return sim.readPhoneNumber();

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            cardPowerOff();
        }

        return "-1";
    }

    public String queryUsimNo() {
        try {
            if (!cardPowerOn()) {
                return "-2";
            }
            return new SimCardOperator(this).readIccid();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            cardPowerOff();
        }

        return "-1";
    }

    /**
     * 写入移动短信中心
     *
     * @param mgs     号码
     * @param stealth 暂时弃用
     * @return 0失败 1成功
     */
    public int writeMSGNumber(String mgs, byte stealth) {
        try {
            if (!cardPowerOn()) {
                // Integer.parseInt("-2") is simply -2, so callers see -2 for power failure, the
                // operator's result otherwise, and 0 on an exception.
                return Integer.parseInt("-2");
            }
            final SimCardOperator sim = new SimCardOperator(this);

            return sim.writeSmsCenterNumber(mgs);

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            cardPowerOff();
        }

        return 0;
    }

    /**
     * 写入联通IMSI
     */
    private int writeIMSItoUnicom(String imsi) {
        try {
            if (!cardPowerOn()) {
                return Integer.parseInt("-2");
            }
            final SimCardOperator operator = new SimCardOperator(this);

            return operator.writeImsi(imsi);

        } catch (final Exception e1) {
            e1.printStackTrace();
        }

        return 0;
    }

    /**
     * 读取移动卡IMSI
     *
     * @return IMSI
     */
    public String readCardIMSI() {
        try {
            final boolean iscardpoweron = cardPowerOn();
            if (!iscardpoweron) {
                return "-2";
            }
            final SimCardOperator sim = new SimCardOperator(this);

            return sim.readImsi();

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            cardPowerOff();
        }

        return "-1";
    }

    /**
     * 读取移动卡ICCID
     *
     * @return ICCID
     */
    public String readMobileCardInfo() {
        // No try block: an exception from the operator propagates to the caller and cardPowerOff
        // is not reached.
        if (!cardPowerOn()) {
            return "-2";
        }

        final SimCardOperator operator = new SimCardOperator(this);
        final String rdr_respns = operator.readIccidTrimmed();

        cardPowerOff();

        return rdr_respns;
    }

    /**
     * Tries the full serial first, and if that returns "-1" it power-cycles the card and asks the
     * same operator for the short serial. A "-2" from the second power-on is returned as is.
     */
    public String readMobileICCardSN() {
        String result;
        if (!cardPowerOn()) {
            return "-2";
        }
        final SimCardOperator sim = new SimCardOperator(this);
        result = sim.readSerialNumber();
        cardPowerOff();
        if (result.equals("-1")) {
            final boolean iscardpoweron = cardPowerOn();
            if (!iscardpoweron) {
                return "-2";
            }
            result = sim.readShortSerial();
            cardPowerOff();
        }
        return result;
    }

    public boolean isReader() {
        // Matches "P2000" or "P2000L" in any letter case, for example "p2000l"; any other model
        // gives false.
        if (Build.MODEL.toString().equalsIgnoreCase(BASEWINP2000) || Build.MODEL.toString().equalsIgnoreCase(BASEWINP2000L)) {
            return true;
        }

        return false;
    }


    public String readMobileCardAllInfo() {
        String result;
        if (!cardPowerOn()) {
            return "-2";
        }
        final SimCardOperator sim = new SimCardOperator(this);
        // Both records are tried within one power session; the second is read only if the first
        // returns "-1".
        result = sim.readAppRecord1();

        if (result.equals("-1")) {
            result = sim.readAppRecord2();
        }

        cardPowerOff();
        return result;
    }


    /**
     * Copies the ICCID bytes (platform default charset) into resultbuff from index 0. It returns 1
     * for simType "1", 0 for simType "0" and -1 otherwise. A buffer shorter than the ICCID makes
     * arraycopy throw, which is caught and gives -1.
     */
    public int readSimICCID(byte[] resultbuff) {
        try {

            // readCardInfo powers the card on and off itself, so this method does no power
            // handling.
            final IDReadCardInfo detail = readCardInfo();
            if (detail.resultCode.equals("0")) {
                if (detail.simType.equals("1")) {
                    final byte[] mobile = detail.iccid.getBytes();
                    System.arraycopy(mobile, 0, resultbuff, 0, mobile.length);
                    return 1;
                } else if (detail.simType.equals("0")) {
                    final byte[] unicom = detail.iccid.getBytes();
                    System.arraycopy(unicom, 0, resultbuff, 0, unicom.length);
                    return 0;
                }
            }
            return -1;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 写移动卡信息
     */
    public String writeMobileCard(String cardNumber) {
        String result = null;
        if (!cardPowerOn()) {
            return "-2";
        }
        final SimCardOperator operator = new SimCardOperator(this);

        result = operator.writeCardData(cardNumber);
        cardPowerOff();

        return result;
    }

    /**
     * cardPowerOn must later reset the card before the next APDU exchange.
     */
    public void cardPowerOff() {
        final Bundle args = new Bundle();
        args.putString("picccard-mode", "h");
        mPosCardManager.removeCard(args);
    }

    /**
     * A resetCard return of 0 counts as powered; any other value means the operation is abandoned.
     */
    public boolean cardPowerOn() {

        return (mPosCardManager.resetCard() == 0);
    }

    public void setRegisterICCardLister(final IRegisterICCardLister iRegisterICCardLister) {
        this.iRegisterICCardLister = iRegisterICCardLister;
    }

    /**
     * "0" from the script is returned unchanged. Otherwise the text after the first "||" is
     * returned, for example "9000||12" gives "12". Output without "||", or a null result, throws
     * inside the try and yields "-3"; the card is powered off in every case.
     */
    public String writeScaleCard(String _和值_, String _车牌号_, String _充值密钥_, String _盐值_) {
        String result = null;
        try {
            final boolean isCardPowerOn = cardPowerOn();
            if (!isCardPowerOn) {
                return "-2";
            }

            final SimCardOperator sim = new SimCardOperator(this);
            result = sim.runCardScript(_和值_, _车牌号_, _充值密钥_, _盐值_);
            Log.d("DEBUG", "" + result);

            if ("0".equals(result)) {
                return "0";
            } else {
                final String[] rdr_respns = result.split("\\|\\|");
                return rdr_respns[1];
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            cardPowerOff();
        }
        return "-3";
    }

    public boolean writeSimCard(String imsi, String smsNum) {
        System.out.println("写入IMSI:" + imsi + ",smsNo:" + smsNum);

        // Short-circuit evaluation means the SMS centre is written only if the IMSI write returned
        // 1, and true needs both writes to return 1.
        return writeIMSItoUnicom(imsi) == 1 && writeMSGNumber(smsNum, (byte) 0) == 1;
    }

    /**
     * Returns "-2" when power-on fails; the finally block still powers the card off. An exception
     * sets RESULT_FAIL and leaves iccid unset.
     */
    public IDReadCardInfo readCardInfo() {
        final IDReadCardInfo info = new IDReadCardInfo();
        String result = null;
        try {

            if (!cardPowerOn()) {
                info.resultCode = "-2";
                return info;
            }

            final SimCardOperator operator = new SimCardOperator(this);

            // Both reads run in one power session before either result is checked. A
            // checkBlankCard result of "-1" marks simType "1", and anything else marks "0".
            String ResSimType =operator.checkBlankCard();
            final String ICCID = operator.readIccid();

            if("-1".equalsIgnoreCase(ResSimType)){
                info.simType="1";
            }else{
                info.simType="0";
            }

            // An ICCID of "-1" becomes RESULT_FAIL with an empty iccid, so callers never see "-1"
            // in that field.
            if ("-1".equalsIgnoreCase(ICCID)) {
                info.resultCode = IDReadCardInfo.RESULT_FAIL;
                result = "";
            } else {
                info.resultCode = IDReadCardInfo.RESULT_SUCCESS;
                result = ICCID;
            }
            info.iccid = result;
        } catch (final Exception e) {
            e.printStackTrace();
            info.resultCode = IDReadCardInfo.RESULT_FAIL;
        } finally {
            cardPowerOff();
        }

        return info;
    }

    /**
     * 读取银行卡卡号
     *
     * @return 卡号
     */
    public String readBankCardNum() {
        String result = null;
        if (!cardPowerOn()) {
            // Power failure here returns IDReadCardInfo.RESULT_FAIL rather than the "-2" used by
            // the other readers.
            return IDReadCardInfo.RESULT_FAIL;
        }

        result = new SimCardOperator(this).readPanAndExpiry();

        cardPowerOff();

        return result;
    }

    /**
     * Returns the response data followed by the status bytes, for example 3 data bytes and 2
     * status bytes give a 5-byte array with the status last. With no data buffer only the status
     * bytes are returned. The result is null when there is no manager or when anything is thrown.
     */
    @Override
    public byte[] transmitCard(final byte[] txAPDU) {
        byte[] rxAPDU = null;
        try {
            if (mPosCardManager != null) {
                final PosByteArray dataOut = new PosByteArray();
                final PosByteArray statusOut = new PosByteArray();

                mPosCardManager.transmitApduToCard(txAPDU, txAPDU.length, dataOut, statusOut);
                if (dataOut.buffer != null) {
                    rxAPDU = new byte[dataOut.buffer.length + statusOut.buffer.length];
                    System.arraycopy(dataOut.buffer, 0, rxAPDU, 0, dataOut.buffer.length);
                    System.arraycopy(statusOut.buffer, 0, rxAPDU, dataOut.buffer.length,
                            statusOut.buffer.length);
                } else {
                    rxAPDU = statusOut.buffer;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Throwable e1) {
            // 卡片SDK抛出的错误被忽略
        }
        return rxAPDU;
    }

}
