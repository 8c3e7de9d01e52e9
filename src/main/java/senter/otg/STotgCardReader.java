/*
 * Implements IOTGCardReader by creating, at construction, an implementation class resolved through
 * b_2 from the caller's Context, and forwarding every call to it unchanged. The class and all its
 * methods are final, so subclassing cannot alter this forwarding.
 */
package senter.otg;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IOTGCardReader;
import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.b_2;

import java.lang.reflect.InvocationTargetException;

/**
 * OTG card reader
 *
 */
public final class STotgCardReader implements IOTGCardReader {

    private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

    /**
     * The implementation
     */
    private IOTGCardReader impl;

    /**
     * Constructor
     */
    public STotgCardReader(Handler handler, Context context) {
        Class<?> c = b_2.a().a(context,
                IOTGCardReader.class);
        try {
            // Reflective failures are only printed, leaving impl null, so any later call throws
            // NullPointerException.
            impl = (IOTGCardReader) c.getConstructor(Handler.class,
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


    @Override
    public final void cardPowerOff() {
        impl.cardPowerOff();
    }


    @Override
    public final boolean cardPowerOn() {
        return impl.cardPowerOn();
    }


    @Override
    public final String getServerAddress() {
        return impl.getServerAddress();
    }


    @Override
    public final int getServerPort() {
        return impl.getServerPort();
    }


    @Override
    public final void readCard() {
        impl.readCard();
    }


    /**
     * Synchronized on this wrapper, so concurrent registerOTGCard calls on one instance run one at
     * a time, while the other, unsynchronized methods may still run during a registration.
     */
    @Override
    public final synchronized boolean registerOTGCard() {
        return impl.registerOTGCard();
    }


    @Override
    public final void setKey(String newKey) {
        impl.setKey(newKey);
    }


    @Override
    public final void setTheServer(String ip, int port) {
        impl.setTheServer(ip, port);
    }


    @Override
    public final byte[] transmitCard(byte[] sendAPDU) {
        return impl.transmitCard(sendAPDU);
    }

}
