package com.renletro.reader;

import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;
import android.util.Log;

import com.renletro.bluetooth.BluetoothSession;
import com.renletro.x.Packet;
import com.renletro.nfc.session.ReaderSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class ConnectedThread extends Thread
{

    public ConnectedThread(ReaderConnection connection, BluetoothSocket connectedSocket)
    {
        manager = connection;
        Log.d(connection.tag, "create ConnectedThread");
        socket = connectedSocket;
        connection.packet = new Packet();
        try
        {
            connection.protocol = ReaderSession.wrap(new DataInputStream(socket.getInputStream()),
                    new DataOutputStream(socket.getOutputStream()));
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        connection.session = BluetoothSession.create(connection.protocol.getInput(), connection.protocol.getOutput());
    }

    public final void cancel()
    {
        try
        {
            socket.close();
        }
        catch(IOException e)
        {
            Log.e(manager.tag, "close() of connect bluetoooth socket failed", e);
        }
    }
    
    public final void write(Packet packet)
    {
        try
        {
            synchronized (this)
            {
            }
            manager.waiting.set(false);
            manager.protocol.send(packet);
        }
        catch(IOException e)
        {
            Log.e(manager.tag, "Exception during write", e);
        }
    }

    public final void run()
    {
        Log.i(manager.tag, "BEGIN mConnectedThread");
        while(manager.state != 0 && manager.running == '\u0001')
        {
            if(manager.waiting.get())
            {
                SystemClock.sleep(30L);
                continue;
            }
            try
            {
                manager.protocol.receive(manager.packet);
                manager.waiting.set(true);
                manager.setState(3);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                manager.running = '\0';
            }
        }
    }

    private final BluetoothSocket socket;
    private ReaderConnection manager;
}
