/*
 * Opens an RFCOMM Bluetooth socket to a reader and connects it on its own thread for
 * ReaderConnection. The constructor picks the socket kind from the build's manufacturer, model and
 * release, and falls back to a socket on CardReaderDriver.SERVICE_UUID. run() cancels discovery
 * and connects; on success it hands the socket to startConnected, and on failure it sets state 0
 * and calls reset. cancel() closes the socket from another thread, which makes a blocking
 * connect() throw so that run takes the failure path.
 */
package com.renletro.reader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

final class ConnectThread extends Thread
{

    /**
     * An IOException while creating the socket is only logged, so the constructor leaves the
     * socket null instead of throwing.
     */
    public ConnectThread(ReaderConnection connection, BluetoothDevice device)
    {
        manager = connection;
        BluetoothSocket createdSocket = null;
        try
        {
            // devices that only connect over a fixed RFCOMM channel
            boolean useFixChannel;
            // A fixed channel is used for release 4.0.x on three manufacturers, 4.1.x on samsung,
            // and Xiaomi on exactly 2.3.5. For example, a samsung device on "4.1.2" takes the
            // second branch.
            if(Build.VERSION.RELEASE.startsWith("4.0.")
                    && (Build.MANUFACTURER.equals("samsung")
                    || Build.MANUFACTURER.equals("HTC")
                    || Build.MANUFACTURER.equals("Sony")))
                useFixChannel = true;
            else
            if(Build.VERSION.RELEASE.startsWith("4.1.") && Build.MANUFACTURER.equals("samsung"))
                useFixChannel = true;
            else
            if(Build.MANUFACTURER.equals("Xiaomi") && Build.VERSION.RELEASE.equals("2.3.5"))
                useFixChannel = true;
            else
                useFixChannel = false;
            if(useFixChannel)
            {
                Log.e(connection.tag, "DeviceDependency:shouldUseFixChannel");
                try
                {
                    // Reflection failures are only printed and leave createdSocket null, so the
                    // fallback below still builds a socket.
                    createdSocket = (BluetoothSocket)device.getClass()
                            .getMethod("createInsecureRfcommSocket", int.class).invoke(device, 6);
                }
                catch(SecurityException e)
                {
                    e.printStackTrace();
                }
                catch(NoSuchMethodException e)
                {
                    e.printStackTrace();
                }
                catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch(InvocationTargetException e)
                {
                    e.printStackTrace();
                }
                Log.d(connection.tag, "DeviceDependency:shouldUseFixChannel");
            } else
            {
                // devices that need a secure RFCOMM socket
                boolean useSecure = (Build.MANUFACTURER.equals("Xiaomi") && Build.MODEL.equals("2013022")
                        && Build.VERSION.RELEASE.equals("4.2.1")) || Build.MODEL.equals("Lenovo A820");
                // A secure socket goes only to the Xiaomi model 2013022 on 4.2.1 and to model
                // Lenovo A820.
                if(useSecure)
                {
                    Log.d(connection.tag, "DeviceDependency:shouldUseSecure");
                    createdSocket = device.createRfcommSocketToServiceRecord(CardReaderDriver.SERVICE_UUID);
                } else
                {
                    Log.d(connection.tag, "DeviceDependency:else");
                    createdSocket = device.createInsecureRfcommSocketToServiceRecord(CardReaderDriver.SERVICE_UUID);
                }
            }
            // The socket is still null here when reflection failed. API level 10 and above gets
            // the insecure service-record socket, and lower levels get the secure one.
            if(createdSocket == null)
            {
                if(Build.VERSION.SDK_INT >= 10)
                    createdSocket = device.createInsecureRfcommSocketToServiceRecord(CardReaderDriver.SERVICE_UUID);
                else
                    createdSocket = device.createRfcommSocketToServiceRecord(CardReaderDriver.SERVICE_UUID);
            }
        }
        catch(IOException e)
        {
            // On failure the socket stays null, and cancel() and run() check for that.
            Log.e(connection.tag, "create() failed", e);
        }
        socket = createdSocket;
    }

    /**
     * This may run while run() blocks in connect(). A failed close is only logged.
     */
    public final void cancel()
    {
        try
        {
            if(socket != null)
                socket.close();
        }
        catch(IOException e)
        {
            Log.e(manager.tag, "close() of connect socket failed", e);
        }
    }

    public final void run()
    {
        Log.i(manager.tag, "BEGIN mConnectThread");
        setName("ConnectThread");
        manager.adapter.cancelDiscovery();
        // With no socket, reset() cancels the threads and sets state 1. That ends the wait in
        // ReaderConnection.connect, which loops while state is 2, and connect then returns -1.
        if(socket == null)
        {
            manager.setState(0);
            manager.reset();
            return;
        }
        try
        {
            socket.connect();
        }
        catch(IOException e)
        {
            manager.setState(0);
            try
            {
                socket.close();
            }
            catch(IOException closeException)
            {
                Log.e(manager.tag, "unable to close() socket during connection failure", closeException);
            }
            manager.reset();
            return;
        }
        // connectThread is cleared first so that startConnected does not cancel this thread and
        // close the socket it just connected. The lock is this thread's own monitor, not the
        // manager's.
        synchronized(this)
        {
            manager.connectThread = null;
        }
        // startConnected sets state 3, which makes the wait in connect return 0.
        manager.startConnected(socket);
    }

    private final BluetoothSocket socket;
    private ReaderConnection manager;
}
