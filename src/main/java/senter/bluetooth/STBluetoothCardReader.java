/*
 * Implements IBluetoothReader by handing every call to an implementation class that is resolved
 * through b_2 from the caller's Context and created by reflection with the caller's Handler and
 * Context. Each interface method forwards its arguments to that instance and returns its result
 * unchanged, adding no checks or state of its own. The constructor is the only place impl is
 * assigned, so every reader call depends on that construction having succeeded.
 */
package senter.bluetooth;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.b_2;

import java.lang.reflect.InvocationTargetException;

/**
 * Bluetooth card reader implementation
 *
 */
public class STBluetoothCardReader implements IBluetoothReader {

    private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

    /**
     * The implementation
     */
    private IBluetoothReader impl;

    /**
     * Constructor
     *
     * @param handler
     * @param context
     */
    public STBluetoothCardReader(Handler handler, Context context) {
        // Asks b_2 for the class implementing IBluetoothReader for this context; that class must
        // expose a public constructor taking exactly (Handler, Context), since getConstructor
        // finds only public ones.
        Class<?> c = b_2.a().a(context,
                IBluetoothReader.class);
        try {
            // Each reflective failure is only printed, so the constructor still returns normally
            // with impl null, and every delegating method below would then throw
            // NullPointerException; an exception thrown by the implementation's own constructor
            // arrives wrapped in InvocationTargetException.
            impl = (IBluetoothReader) c.getConstructor(Handler.class,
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
        // Runs whether or not the implementation was created, because none of the catches above
        // leave the constructor.
        sdkLauncher.setContext(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#cardPowerOff()
     */
    public void cardPowerOff() {
        impl.cardPowerOff();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#cardPowerOn()
     */
    public boolean cardPowerOn() {
        return impl.cardPowerOn();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#getServerAddress()
     */
    public String getServerAddress() {
        return impl.getServerAddress();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#getServerPort()
     */
    public int getServerPort() {
        return impl.getServerPort();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#readCard()
     */
    public void readCard() {
        impl.readCard();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#readCardInfo()
     */
    public String readCardInfo() {
        return impl.readCardInfo();
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#registerBlueCard(java.lang.String)
     */
    public boolean registerBlueCard(String address) {
        return impl.registerBlueCard(address);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#setKey(java.lang.String)
     */
    public void setKey(String newKey) {
        impl.setKey(newKey);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#setTheServer(java.lang.String, int)
     */
    public void setTheServer(String ip, int port) {
        impl.setTheServer(ip, port);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#transmitCard(byte[])
     */
    public byte[] transmitCard(byte[] sendAPDU) {
        // The APDU array and the returned response pass straight through; this wrapper neither
        // copies them nor checks their length.
        return impl.transmitCard(sendAPDU);
    }

    /*
     * (non-Javadoc)
     *
     * @see cn.com.ralvivan.mediator.IBluetoothReader#writeScaleCard(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public String writeScaleCard(String weight, String unit, String brand) {
        return impl.writeScaleCard(weight, unit, brand);
    }

}
