/*
 * Implements INFCardReader by creating, with reflection, an implementation class resolved through
 * b_2 from the caller's Context, and forwarding most calls to it. isNFC works differently: it
 * tries a static isNFC(Intent) on a freshly resolved class without using the created instance, and
 * falls back to checking the intent's action itself. impl is set only in the constructor, so every
 * reader call other than isNFC needs that construction to have succeeded.
 */
package senter.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;

import cn.com.ralvivan.mediator.INFCardReader;
import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.b_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The NFC reader
 *
 */
public class STnfcCardReader implements INFCardReader {

    private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

    /**
     * The NFC reader implementation
     */
    private INFCardReader impl;

    private int logFlag;

    private int pathFlag;

    /**
     * Constructor
     *
     * @param handler
     * @param context
     */
    public STnfcCardReader(Handler handler, Context context) {
        Class<?> c = b_2.a().a(context,
                INFCardReader.class);
        try {
            // Failures are printed and swallowed, leaving impl null; every forwarding method then
            // throws NullPointerException, while isNFC still answers because it never touches
            // impl.
            impl = (INFCardReader) c.getConstructor(Handler.class,
                    Context.class).newInstance(handler, context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        sdkLauncher.setContext(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#DisableSystemNFCMessage()
     */
    public void DisableSystemNFCMessage() {
        impl.DisableSystemNFCMessage();

    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#EnableSystemNFCMessage()
     */
    public boolean EnableSystemNFCMessage() {
        return impl.EnableSystemNFCMessage();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#getServerAddress()
     */
    public String getServerAddress() {
        return impl.getServerAddress();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#getServerPort()
     */
    public int getServerPort() {
        return impl.getServerPort();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#isNFC(android.content.Intent)
     */
    public boolean isNFC(Intent intent) {
        // Resolved again with a null Context so the check does not depend on a constructed
        // implementation; a null result skips straight to the action test below.
        Class<?> c = b_2.a().a(null,
                INFCardReader.class);
        if (c != null) {
            try {
                Method method = c.getMethod("isNFC", Intent.class);
                // Passing the Class object as receiver works only when isNFC is static, because
                // reflection ignores the receiver for static methods; for an instance method,
                // invoke throws IllegalArgumentException, which is caught, and control falls
                // through to the action test.
                return ((Boolean) method.invoke(c, intent)).booleanValue();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        // Fallback when reflection is unavailable or fails: true only for the NDEF, tech or tag
        // discovered actions, so an intent with ACTION_TECH_DISCOVERED gives true, while
        // ACTION_MAIN or a null action gives false because equals(null) is false.
        String action = intent.getAction();
        return (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED
                .equals(action));
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#readCardWithIntent(android.content.Intent)
     */
    public void readCardWithIntent(Intent intent) {
        impl.readCardWithIntent(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#setKey(java.lang.String)
     */
    public void setKey(String newKey) {
        impl.setKey(newKey);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.INFCardReader#setTheServer(java.lang.String, int)
     */
    public void setTheServer(String ip, int port) {
        impl.setTheServer(ip, port);
    }

    /**
     * Log switch of the SDK (1 = on). The bundled implementation has no switchable log, so the
     * value is only kept.
     */
    public void setlogflag(int flag) {
        logFlag = flag;
    }

    /**
     * Storage-location switch of the SDK. The bundled implementation writes no files, so the value
     * is only kept.
     */
    public void setpathflag(int flag) {
        pathFlag = flag;
    }

}
