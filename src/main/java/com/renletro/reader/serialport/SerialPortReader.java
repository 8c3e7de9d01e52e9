/*
 * Java side of a native serial-port card reader. It loads the serialPortReader library, opens
 * /dev/ttyS1 and wraps native calls that take the SerialPort, decoding each raw reply into a
 * Packet. open must run first, because the wrappers pass mSerialPort, which stays null until then.
 * open sets the state to 3 and close sets it to 0; each change is reported to an optional
 * ProgressListener.
 */
package com.renletro.reader.serialport;

import android.content.Context;
import android.nfc.tech.NfcB;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.renletro.x.Packet;
import com.renletro.reader.ProgressListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortReader
{
	static
	{
		try
		{
			// A failed load is only logged, so the class still loads, but every native method then
			// throws UnsatisfiedLinkError.
			System.loadLibrary("serialPortReader");
		} catch (Throwable e)
		{
			Log.e("SerialPortReader", "no serialPortReader");
		}
	}

	public SerialPortReader()
	{

	}
	
	/**
	 * 打开串口
	 * @return 0=成功 -1=失败
	 */
	public int open()
	{
		try
		{
			mSerialPort = new SerialPort(new File("/dev/ttyS1"));
			mSerialInputStream = mSerialPort.getInputStream();
			mSerialOutputStream = mSerialPort.getOutputStream();
			
		} catch (Exception e)
		{
			e.printStackTrace();
			// On failure the state is left as it was and the listener is not notified.
			return -1;
		}
		// Set only after both streams were obtained.
		setState(3);
		return 0;
	}
	
	/**
	 * 关闭串口
	 * @return 0
	 */
	public int close()
	{
		if (mSerialPort != null)
		{
			mSerialPort.close();
			mSerialPort = null;
			mSerialInputStream = null;
			mSerialOutputStream = null;
		}
		// Resets to 0 and notifies the listener even if the port was never open.
		setState(0);
		return 0; 
	}
	
	/**
	 * Ignores port and returns 0 without opening anything.
	 */
	public int open(String port) {
		return 0;
	}
	
	
	/**
	 * 状态
	 * @return state
	 */
	public int state()
	{
		
		return state;
	}
	
	
	public int closeId()
	{
		return 0;
	}
	
	
	public int resetId()
	{
		return 0;
	}
	
	/**
	 * 获取错误码
	 * @return
	 */
	public native int getFailCode();
	private int state;

	private InputStream mSerialInputStream;
	private OutputStream mSerialOutputStream;
	private SerialPort mSerialPort = null;
	private void setState(int newState)
	{
		state = newState;
		// The listener is optional and may be replaced at any time through setStateAdapter.
		if(stateAdapter!=null)
			stateAdapter.onProgress(state);
	}

	private ProgressListener stateAdapter;

	public void setStateAdapter(ProgressListener newAdapter)
	{
		stateAdapter = newAdapter;
	}
	
	public Packet cardPowerOn()
	{
		try
		{
			Packet ret = new Packet();
			byte[]retB = cardPowerOn(mSerialPort);
			// A reply is accepted only if byte 5 is 0 and its length is at least 7; otherwise the
			// result is null. A reply shorter than 6 bytes throws here, and the catch also returns
			// null.
			if(retB!=null&&retB[5] == 0)
			{
				if(retB.length>=7)
				{
					ret.decode(retB);
					Log.e("SerialPortReader",ActivateCallback.toHexString(retB, retB.length));
				}
				else
					ret = null;
			}
			else
			{
				ret = null;
			}
			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public native byte[] cardPowerOff(SerialPort mSerialPort);

	public native byte[] cardPowerOn(SerialPort mSerialPort);

	public native byte[] nfcSend(Context context,NfcB nfcb);

	public native void setServer(byte[] ip,int port);

	public native byte[] openId(SerialPort mSerialPort);

	public native byte[] authId(SerialPort mSerialPort, byte[] pkt);

	public native byte[] readInfo(SerialPort mSerialPort, byte[] pkt);

	public native byte[] transmitAPDU(SerialPort mSerialPort, byte[] pkt);

	public native int getRegisterNo(Context context);

	/**
	 * Delegates to the native getFailCode.
	 */
	public int getResultCode() {
		return getFailCode();
	}

	public Packet openId()
	{
		try
		{
			Packet ret = new Packet();
			byte[] retB = openId(mSerialPort);
			// Unlike cardPowerOn, a null or short reply still returns a new, undecoded Packet
			// rather than null.
			if(retB!=null)
			{
				if(retB.length>=7)
				{
					ret.decode(retB);
					Log.e("SerialPortReader",ActivateCallback.toHexString(retB, retB.length));
				}
			}
			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public Packet authId(Packet ap)
	{
		try
		{
			Packet ret = new Packet();
			// Sends ap.encode() as the request; a null ap throws and the method returns null.
			byte[] retB = authId(mSerialPort,ap.encode());
			if(retB!=null)
			{
				if(retB.length>=7)
				{
					ret.decode(retB);
					Log.e("SerialPortReader",ActivateCallback.toHexString(retB, retB.length));
				}
			}
			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public Packet readInfo(Packet ap)
	{
		try
		{
			Packet ret = new Packet();
			// Same reply handling as authId: only replies of 7 or more bytes are decoded.
			byte[] retB = readInfo(mSerialPort,ap.encode());
			if(retB!=null)
			{
				if(retB.length>=7)
				{
					ret.decode(retB);
					Log.e("SerialPortReader",ActivateCallback.toHexString(retB, retB.length));
				}
			}
			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public Packet transCmd(int ap,byte[]data)
	{
		// Returns null without sending anything; the Packet overload below does the same.
		return null;
	}

	public Packet transCmd(Packet ap)
	{
		return null;
	}

	public Packet transmitAPDU(Packet ap)
	{
		try
		{
			byte[] retB = transmitAPDU(mSerialPort,ap.encode());
			Packet ret = new Packet();
			if(retB!=null)
			{
				// Null replies and replies shorter than 7 bytes give null, with no status-byte
				// check.
				if(retB.length>=7)
					ret.decode(retB);
				else
					ret = null;
			}
			else
			{
				ret = null;
			}
			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


}
