/*
 * Drives an identity-card read over one of three transports chosen by mode (1 BluetoothLink, 2
 * AltFrameReader, 3 SerialFrameReader), and sendFrame and readFrame dispatch on it. The
 * constructor sets the static deviceId that PacketBuilder puts into network frames. Callers run
 * setServer and connect before authenticate. authenticate either reads a matching reader directly
 * and posts the card, or opens the socket, sends a request and spins until another thread changes
 * responseCode. Results and errors leave as Handler messages.
 */
package com.bluetooth.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.bluetooth.net.NetFrameCodec;
import com.evberia.custinforegist.CommonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DeviceConnection implements ReaderCallback {
	SocketClient socketClient;
	BluetoothLink bluetoothLink = null;
	/**
	 * Key passed to MessageSender.TXmsg; authenticate resets it before every attempt.
	 */
	String frameKey = "FFFF";
	int mode = 1;
	/**
	 * Attempts left; reportError posts a non-forced error only once this reaches 0.
	 */
	private int retries = 3;
	public int state;
	MessageSender messageSender;
	
	private Context context;
	byte[] frameData;
	/**
	 * Written by other threads while authenticate waits: 0 means no answer yet, -1 asks for
	 * another attempt, 3 means an error was posted, and 1 ends authenticate.
	 */
	volatile int responseCode;
	private String host;
	private int port;
	Handler handler = null;
	private String address;
	
	public static String deviceId = "0";

    public static String getDeviceId2() {
    	return deviceId;
    }
    
    public static void resetStatics() {
    }
	public DeviceConnection(Handler handler, Context context) {
		new FrameCodec();
		this.state = 1;
		String str = "";
		this.messageSender = null;
		this.responseCode = 0;
		this.handler = null;
		this.context = context;
		this.handler = handler;
		this.address = null;
		
		TelephonyManager phoneManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = phoneManager.getDeviceId();
        str = "imei:" + imei;
        
		// Without a usable IMEI, build an id from three random digits and the current time
		if (imei == null || (imei != null && (imei.isEmpty() || imei.contains("000000000000000")))) {
			// Dropping the first four characters (the year) leaves 13 characters from month to
			// milliseconds, so with three random digits the id has 16 characters; hh is a 12-hour
			// field.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			System.out.println("Date to String " + df.format(new Date()));
			String imei2 = randomDigits() + df.format(new Date()).substring(4);
			System.out.println("Date to String " + imei2);
			imei = imei2;
		}
		deviceId = (imei == null ? "2015102615231234" : imei);
	}
    /**
     * what is a negative code used as a positive index, e.g. -7 reads ErrorTable entry 7. Posting
     * sets responseCode to 3, which stops authenticate; mode 2 keeps the socket open.
     */
    void reportError(int what, boolean force) {
    	if(this.retries <= 0 || force){
	            Message message = this.handler.obtainMessage();
	            message.what = what;
	            message.arg1 = ErrorTable.codes[0 - what];
	            message.obj = ErrorTable.messages[0 - what];
	            this.handler.sendMessage(message);
	            this.responseCode = 3;
	            if (this.mode != 2) {
	                closeSocket();
	            }
	        } else {
	            // -1 ends the current wait in authenticate without posting, so another attempt
	            // follows while retries remain.
	            this.responseCode = -1;
	        }
    }

    private boolean sendFrame(byte[] data, int size)
    {
        if (this.mode == 1) {
            // With no callback, the reader thread starts no ReceiveTask, and the reply is left for
            // readFrame to collect.
            this.bluetoothLink.setCallback(null);
            return this.bluetoothLink.writeFrame(data, size);
        }
        if (this.mode == 2) {
        	AltFrameReader.resetReader();
            return AltFrameReader.copyFrame(data, size);
        }
        if (this.mode == 3) {
        	SerialFrameReader.resetReader();
            return SerialFrameReader.copyFrame(data, size);
        }
        return false;
    }
    int readFrame(byte[] buffer, int timeoutMillis)
    {

	    	if (this.mode == 1) {
	            return this.bluetoothLink.readFrame(buffer, timeoutMillis);
	        }
	        if (this.mode == 2) {
	        	return ((AltFrameReader)null).receiveFrame(buffer, timeoutMillis);
	        }
	        if (this.mode == 3)
	        {
	        	return ((SerialFrameReader)null).receiveFrame(buffer, timeoutMillis); 
	        }
	        return 0;
	}
    
    /**
     * Three independent digits from 0 to 9, with leading zeros kept, e.g. "007".
     */
    private static String randomDigits() {
        Random rm = new Random();
        StringBuffer str = new StringBuffer();
        String data = "0123456789";
        for (int i = 0; i < 3; i++) {
            str.append(data.charAt(rm.nextInt(data.length())));
        }
        return str.toString();
    }
    /**
     * Must run before authenticate reaches its server path, which uses socketClient; each call
     * replaces the client.
     */
    public final void setServer(String host, int port)
    {
        this.host = host;
        this.port = port;
        this.socketClient = new SocketClient(this);
    }
    public final boolean connect(String address)
    {
    	boolean aconnect=true;
        // With endsWith, a stored address that ends with the new string counts as the same device
        // and is not disconnected.
        if ((this.address == null) || (!this.address.endsWith(address)))
        {
            disconnect();
        }
        this.address = address;
        if (this.bluetoothLink == null)
        {
            this.bluetoothLink = new BluetoothLink(this);
            this.bluetoothLink.setAddress(address);
            aconnect=this.bluetoothLink.connect();
        }
        else if (this.bluetoothLink.isConnected())
        {
            // A connected link is reconnected rather than rebuilt; a disconnected but valid link
            // is left as it is. aconnect stays true unless a newly built link fails to connect.
            this.bluetoothLink.reconnect();
        }
        else
        {
            if(!this.bluetoothLink.isValid()){
            	this.bluetoothLink = new BluetoothLink(this);
                this.bluetoothLink.setAddress(address);
                aconnect=this.bluetoothLink.connect();
            }
        }
       
        return aconnect;
    }
    public final void closeSocket()
    {
        try
        {
            if (this.socketClient != null) {
                this.socketClient.close();
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
    }
    
    /**
     * Closes the socket and, if open and connected, the link. The link is then dropped so the next
     * connect builds a new one; an IOException from the socket skips that step.
     */
    public final void disconnect()
    {
        try
        {
            if (this.socketClient != null) {
                this.socketClient.close();
            }
            if (this.bluetoothLink != null)
            {
                if ((this.bluetoothLink.isOpen()) && (this.bluetoothLink.isConnected())){
                    this.bluetoothLink.close();
                }
                this.bluetoothLink=null;
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
    }
    IdentityCard2 result;
	public final void authenticate() {
		this.result = new IdentityCard2();
		NetFrameCodec.state = 0;
		if ((this.address != null) && (this.mode == 1))
        {
			// A null device name throws at contains and ends as error -7 in the catch below; names
			// that don't match fall through to the server path.
			BluetoothDevice btDev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.address);
			String name = btDev.getName();
			String data = "使用示例设备读身份证信息 " + name;
			try{
				// U61 readers are read directly over Bluetooth
				if(name.contains("U61")){
					int  res = -1;
			    	short size = 0;
			    	byte[] msg = new byte[2048];
			    	result = new IdentityCard2();
			        byte[] sendBytes = new byte[1024];
			        int[] sendLen = new int[1];
			        byte[] ackBytes = new byte[2048];
			        byte[]bodyBytes = new byte[2048];
			        int[] bodyLen = new int[1];
					
			    	// Command 10/4 with no data; the reply must arrive within 15 s.
			    	sendLen[0] = CommonUtils.buildFrame((byte)10, (byte)4, new byte[256], (new int[]{0})[0], sendBytes);
	    	        if (sendFrame(sendBytes, sendLen[0])) {
	    	        	int ackLen = this.readFrame(ackBytes, 15000);
	    	        	if(ackLen == 0)
	    	        	{
	    	        		res = -1;
	    	        	}else{
	    	        		res = FrameCodec.parseFrame(ackBytes, ackLen, bodyBytes, bodyLen);
		    	        	if(res == 0){
		    	        		// The first body byte is a status, where 0 means success, and it
		    	        		// is stripped: bodyLen 5 leaves 4 bytes copied into msg.
		    	        		if (bodyBytes[0] == 0x00)
		    	        		{
		    	        			bodyLen[0]--;
		    	        			size = (short) bodyLen[0];
		    	        			res = 0;
		    	        			System.arraycopy(bodyBytes, 1, msg, 0, size);
		    	        		}
		    	        		else
		    	        		{
		    	        			res = -1;
		    	        		}
		    	        		
		    	        		if( res != 0){
		    	        			res = -1;
		    	        		}else {
		    	        			res = 1;
		    	        		}
		    	        	}else{
		    	        		res = -1;
		    	        	}
	    	        	}
	    	        }
			    	if (1 == res) {
			    		IdentityCard2 card2 = null;
			    		card2 = IdentityCard2.parseLegacy(msg);
			    		if(card2==null ){
			    			this.reportError(-7, true);
			    			return ;
			    		}
			    		  
			    		// Exactly 1024 photo bytes are copied, so both arrays must hold at least
			    		// that many.
			    		System.arraycopy(card2.photo, 0, this.result.photo, 0, 1024);
			    		this.result.birthDate        = card2.birthDate;
		    		    this.result.name = card2.name;
			            this.result.gender = card2.gender;
			            this.result.idNumber = card2.idNumber;
			            this.result.issuingAuthority =  card2.issuingAuthority;
			            this.result.validity = card2.validity;
			            this.result.cardType = card2.cardType;
			            // For card type 1, the issuingAuthority and validity slots carry
			            // cardVersion and nationalityCode.
			            if( card2.cardType == 1){
		     	        			this.result.englishName = card2.englishName;
		    	        			this.result.issuingOrg = card2.issuingOrg;
		    	        			this.result.issuingAuthority =  card2.cardVersion;
		    	        			this.result.validity = card2.nationalityCode;
		    	        			
		     	        		}else{
		     	        			this.result.address = card2.address;
		     	        			this.result.issuingAuthority =  card2.issuingAuthority;
		     	        			this.result.ethnicity = card2.ethnicity;
		     	        		}
			            this.result.rawData = card2.rawData;
			    		// The reader is disconnected before the card is posted as message what 0.
			    		this.disconnect();
			    		handler.obtainMessage(0, this.result).sendToTarget();
			    		return;
			    	}else{
			    		this.reportError(-7, true);
		    	        return ;
			    	}
				}
			} catch(Exception e) {
				this.reportError(-7, true);
		    	return ;
			}
        }

		if (!this.socketClient.connect(this.host, this.port)) {
			reportError(-11, true);
			return;
		}

		if (this.messageSender == null) {
			this.messageSender = new MessageSender();
		}

		// One 30 s deadline covers every attempt and every wait.
		long deadline = SystemClock.uptimeMillis() + 30000L;

		// retries is decremented before the check, so sends happen at 2, 1 and 0, at most three.
		// During the last one, a non-forced reportError posts instead of asking for a retry.
		this.retries = 3;
		while (true) {
			this.retries--;
			if (deadline < SystemClock.uptimeMillis()) {
				break;
			} else if (this.retries < 0) {
				break;
			} else {
				byte[] buf = new byte[4096];
				this.frameKey = "FFFF";

				int frameLength = this.messageSender.TXmsg((byte) 0x05, (byte) 1, (byte[]) null, 0, this.frameKey, buf);
				

				// Cleared before sending so that an answer from an earlier attempt cannot end this
				// wait.
				responseCode = 0;
				if (this.mode != 2) {
					if (this.mode == 1 && this.bluetoothLink != null) {
						// With the callback set, a complete frame from the reader thread arrives
						// through onFailure and a ReceiveTask.
						this.bluetoothLink.setCallback(this);
						 
						if (this.bluetoothLink.writeFrame(buf, frameLength) == false) {
							this.reportError(-6, true);
							try {
								bluetoothLink.close();
		                    } catch (Exception e) {
		                    	System.out.println("蓝牙socket null");
		                    	e.printStackTrace();
		                    }
		                    return;
		                }
		            }
		        }
		        // Wait until a response arrives or the deadline passes
		        while(true) {
		        	// The loop never sleeps; it spins until another thread changes responseCode or
		        	// the deadline passes, and the deadline posts -7.
		        	if (deadline < SystemClock.uptimeMillis()) {
		        		this.reportError(-7, true);
		        		if (this.mode == 3) {
		        			SerialFrameReader.isReady();
		        		}
		        		return;
		        	}

		        	 if (responseCode != 0) {
		        		 break;
		        	  }
		        }

		        if (this.responseCode == 1) {
		        	 if (this.mode == 3) {
		        		 SerialFrameReader.isReady();
		        	 }
		        	return ;
		    }
		        

		        // One second passes before the next attempt; 3 means the error was already posted.
		        SystemClock.sleep(1000L);
		        if (this.responseCode == 3) { return; }
		        if (this.responseCode != 3) {
		        	if (0L < SystemClock.uptimeMillis()) {
		        	continue; 
		        	}
		        }
		        
		        return ;
		}
	}
		// Reached when attempts run out or the deadline passes; only the deadline case posts -7
		// here.
		if (deadline < SystemClock.uptimeMillis()) {
			this.reportError(-7, true);
		}
	
	}
    // A whole frame from the server (SocketClient).
    @Override
    public final void onSuccess() {
    	// Each notification gets its own thread, so the notifying thread returns at once.
    	new Thread(new ResponseProcessor(this)).start(); 
    }
    // A whole frame from the reader (BluetoothLink).
    @Override
    public final void onFailure() {
    	 
    	new Thread(new ReceiveTask(this)).start(); 
    }
    public final void useBluetoothMode() {
    	this.mode = 1;
    }
    /**
     * Sends command 0x0D/0x02 and waits up to 3 s. The body is a status byte, a little-endian
     * 2-byte length and the data, returned as hex. Returns null on send failure, no reply, nonzero
     * status, a length beyond the body, or length 0.
     */
    public final String readIdentity() {
    	String identity = null;
    
    	byte[]buf = new byte[1024];
        int[] bufLen = new int[1];
        
        byte[]recvBuffer = new byte[1024];
        int[] recvLen = new int[1];
        byte[]bodyBuffer = new byte[1024];
        byte[] data = new byte[1024];
		int[] ptrLen = new int[1];
        //读身份证信息
		bufLen[0] = CommonUtils.buildFrame((byte)0x0D, (byte)0x02, new byte[256], (new int[]{0})[0], buf);
		//发送指令
	        if (sendFrame(buf, bufLen[0])) {
	        		int ackLen = this.readFrame(recvBuffer, 3000);
	        		if(ackLen == 0)
	        		{
	        			return null;
	        		}
	        		
	        		int res = FrameCodec.parseFrame(recvBuffer, ackLen, bodyBuffer, recvLen);
	        		if(res == 0){
	        			if (bodyBuffer[0] != 0x00)
	        			{
	        				res = -1;
	        			}
	        			else
	        			{

						 		ptrLen[0] = 0;
						 		//取数据长度
						 		ptrLen[0] = bodyBuffer[1] & 0xFF;
						 		ptrLen[0] |= (bodyBuffer[2] & 0xFF) << 8;
	        					
	        					// The length plus its 3-byte prefix must fit both the received
	        					// body and bodyBuffer; e.g. length 4 needs recvLen of at least 7.
	        					if (ptrLen[0] < 0 || 3 + ptrLen[0] > recvLen[0] || 3 + ptrLen[0] > bodyBuffer.length)
	        					{
	        						res = -1;
	        					}
	        					else
	        					{
	        						res = 0;
	        						System.arraycopy(bodyBuffer, 3, data, 0, ptrLen[0]);
	        					}
	        				}
	        			
	        			if(res == 0 && ptrLen[0] > 0){
	        				identity = CommonUtils.bytesToHexRange(data, 0, ptrLen[0]);      	        			
	        			}
	        		}
	        }
        
        return identity;
    }
}
