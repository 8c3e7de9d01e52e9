package com.renletro.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.renletro.bluetooth.BluetoothPacket;
import com.renletro.bluetooth.BluetoothSession;
import com.renletro.x.Packet;
import com.renletro.nfc.session.ReaderSession;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReaderConnection {

    public ReaderConnection(ProgressListener progressListener)
    {
        tag = "BTReader";
        state = 0;
        adapter = null;
        session = null;
        deviceName = "";
        running = '\0';
        waiting = new AtomicBoolean(true);
        listener = progressListener;
    }

    void setState(int newState)
    {
        FileUtil.release();
        state = newState;
        if(listener != null)
            listener.onProgress(newState);
    }

    public final int getState()
    {
        return state;
    }

    public final int connect(String address)
    {
        int result;
        if(state == 3 || state == 7)
        {
            result = 0;
        } else
        {
            disconnect();
            adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter != null)
                device = adapter.getRemoteDevice(address);
            if(device != null)
            {
                Log.d(tag, "\u53D1\u73B0\u53EF\u7528\u8BBE\u5907\uFF1A" + device.getName());
                String name = device.getName();
                if(name == null)
                    name = "";
                FileUtil.reset();
                ReaderManagerService.getInstance().getManagerInfo().setDeviceSn(name);
                FileUtil.release();
                deviceName = name;
                if(deviceName != null)
                {
                    running = '\u0001';
                    BluetoothDevice target = device;
                    if(target != null)
                    {
                        Log.d(tag, "\u6B63\u5728\u8FDE\u63A5\u9605\u8BFB\u5668\uFF1A" + target);
                        FileUtil.release();
                        deviceName = target.getName();
                        setState(2);
                        if(state == 2 && connectThread != null)
                        {
                            connectThread.cancel();
                            connectThread = null;
                        }
                        if(connectedThread != null)
                        {
                            connectedThread.cancel();
                            connectedThread = null;
                        }
                        connectThread = new ConnectThread(this, target);
                        connectThread.start();
                        setState(2);
                    }
                    // wait until the connect thread leaves the connecting state
                    do
                    {
                        synchronized(this)
                        {
                        }
                    } while(state == 2);
                    if(state == 3)
                        return 0;
                }
            } else
            {
                Log.d(tag, "\u65E0\u53EF\u7528\u8BBE\u5907");
                FileUtil.release();
            }
            result = -1;
        }
        return result;
    }

    final Packet transact(Packet request)
    {
        ConnectedThread thread;
        synchronized(this)
        {
            if(state != 3)
                return null;
            thread = connectedThread;
        }
        setState(7);
        Log.i(tag, "BTS");
        waiting.set(false);
        thread.write(request);
        // the connected thread sets the flag once the answer has been read
        while(!waiting.get())
        {
            try
            {
                Thread.sleep(30L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        Log.i(tag, "BTSE");
        return packet;
    }

    public final synchronized void startConnected(BluetoothSocket socket)
    {
        if(connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        if(connectedThread != null)
        {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectedThread = new ConnectedThread(this, socket);
        connectedThread.start();
        setState(3);
    }

    public final synchronized byte[] sendBytes(byte[] data)
    {
        Log.i(tag, "NBTS");
        BluetoothPacket request = new BluetoothPacket();
        try
        {
            request.setPayload(data);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        BluetoothPacket response;
        try
        {
            session.send(request);
            response = session.receive();
            Log.i(tag, "NBTSE");
            if(response == null || response.getRawBytes() == null)
                Log.e(tag, "sent to reader fail:" + ActivateCallback.toHexString(data, data.length));
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return new byte[0];
        }
        byte[] result;
        if(response != null && response.getRawBytes() != null && response.getRawBytes().length != 0)
        {
            result = response.getPayload();
        } else
        {
            if(response != null && response.getRawBytes() != null && response.getRawBytes().length > 0)
            {
                Log.e(tag, ActivateCallback.toHexString(response.getRawBytes(), response.getRawBytes().length));
                FileUtil.release();
            } else
            {
                Log.e(tag, "REUTN NULL");
                FileUtil.release();
            }
            FileUtil.release();
            result = new byte[0];
        }
        return result;
    }

    final int disconnect()
    {
        running = '\0';
        if(state != 0)
        {
            if(connectThread != null)
            {
                connectThread.cancel();
                connectThread = null;
            }
            if(connectedThread != null)
            {
                connectedThread.cancel();
                connectedThread = null;
            }
            if(protocol != null)
            {
                protocol.close(false);
                protocol = null;
            }
            if(session != null)
            {
                session.close(false);
                session = null;
            }
            setState(0);
        }
        return 0;
    }

    public final synchronized void reset()
    {
        if(connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        if(connectedThread != null)
        {
            connectedThread.cancel();
            connectedThread = null;
        }
        setState(1);
    }

    private BluetoothDevice device;
    private ProgressListener listener;
    private ConnectedThread connectedThread;
    private String deviceName;
    BluetoothAdapter adapter;
    ReaderSession protocol;
    ConnectThread connectThread;
    String tag;
    int state;
    BluetoothSession session;
    Packet packet;
    volatile char running;
    AtomicBoolean waiting;
}
