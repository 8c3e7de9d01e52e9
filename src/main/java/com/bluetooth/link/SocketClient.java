/*
 * Keeps one TCP connection to a server and turns its incoming bytes into frames for a caller.
 * connect opens the socket with a 5-second timeout, replaces the streams, resets the 4096-byte
 * ring buffer and starts a SocketReaderThread, which appends frame bytes to the ring. readFrame
 * drains the ring from another thread under this object's monitor, and send writes outgoing bytes
 * through a DataOutputStream. reportError prints a message and raises disconnected, the flag the
 * reader loop checks. connect must succeed before send or readFrame can deliver anything.
 */
package com.bluetooth.link;

import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SocketClient{
	private Socket socket = null;
	/**
	 * Set by reportError and close and cleared when a reader thread starts; the reader loop runs
	 * only while it is false.
	 */
	boolean disconnected = false;

	/**
	 * Ring buffer shared with the reader thread: writeIndex and readIndex wrap at 4096, and
	 * available counts unread bytes, which stays at most 4096 because the writer checks it before
	 * each store.
	 */
	byte[] buffer = new byte[4096];

	/**
	 * Holds the one or two bytes of a frame start that arrived at the end of a read chunk;
	 * headerLength counts them.
	 */
	byte[] header = new byte[5];
	int headerLength = 0;
	/**
	 * Taken only while connect resets the ring indices; the reader thread and readFrame update
	 * them while holding this client's monitor.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	

    /**
     * True from a 0x7E start byte until the closing 0x7F, and kept across reads so a frame can
     * span chunks.
     */
    boolean inFrame = false;
    ReaderCallback listener;

    int writeIndex;
    private int readIndex;

	
    int available;
    
	public SocketClient(ReaderCallback listener){
		this.listener = listener;
    }
	
	InputStream input;

	private OutputStream output;
	private DataOutputStream dataOutput;
	
	void reportError(String message){
		System.out.println("socket错误:"+message);
		this.disconnected = true;		
	}
	
	// Takes one 0x7E-started frame out of the ring buffer within 6 seconds; returns its length, or 0 on timeout.
	public final int readFrame(byte[] frame){
	      // Bytes before a 0x7E are discarded. The second and third stored bytes give the length,
	      // low byte first, and the frame ends once length + 2 bytes are stored. Example: 7E 05 00
	      // followed by four more bytes completes at 7 bytes and returns 7.
	      int result = 0;
	      long deadline = 6000L + SystemClock.uptimeMillis();
	      byte[] current = new byte[1];
	      int length = 0;
	      boolean started = false;
	      int index = 0;
	      while (deadline >= SystemClock.uptimeMillis()) {
	        boolean hasByte;
	        synchronized (this) {
	          if (this.available == 0) {
	            hasByte = false;
	          } else {
	            current[0] = this.buffer[(this.readIndex++)];
	            this.readIndex %= 4096;
	            this.available -= 1;
	            hasByte = true;
	          }
	        }
	        if (!hasByte) {
	          // An empty ring waits 500 ms before the next poll, so a frame can be picked up up to
	          // half a second after it arrives.
	          SystemClock.sleep(500L);
	        } else if (!started) {
	          if (current[0] == 126 && frame.length > 0) {
	            frame[index] = current[0];
	            index += 1;
	            started = true;
	          }
	        } else if (index >= frame.length) {
	          started = false;
	          index = 0;
	          length = 0;
	        } else {
	          int next = index + 1;
	          frame[index] = current[0];
	          if (next == 2) {
	            length += (0xFF & current[0]);
	          } else if (next == 3) {
	            length += ((0xFF & current[0]) << 8);
	          } else if ((length > 0) && (length + 2 == next)) {
	            result = next;
	            break;
	          }
	          index = next;
	        }
	      }
	      return result;
	}
	/**
	 * Closes the socket only if it is connected, but always clears the reference, so a later
	 * connect opens a fresh socket.
	 */
	public final void close() throws IOException {
		 if ((this.socket != null) && (this.socket.isConnected())) {
		      this.socket.close();
		      this.disconnected = true;
		 }
		 this.socket = null;
	}
	
	/**
	 * Nothing is thrown to the caller: a missing socket or stream, or a failed write, goes to
	 * reportError, which sets disconnected.
	 */
	public final void send(byte[] data,int len){
		if (this.socket == null || this.dataOutput == null)
        {
            if (this.socket == null)
            {
                reportError("发送的链接出现问题！m_socket=null");
                return;
            }
            reportError("发送的链接出现问题！m_socket.getOutputStream()=null");
            return;
		}
		try
		{
			dataOutput.write(data, 0, len);
			dataOutput.flush();
		}
        catch (Exception e)
        {
            reportError("与服务器通信失败,请检查网络状态.");
            e.printStackTrace();
        }

	}
	 public final boolean connect(String ip,int port){
	        try {
	              // An already connected socket returns true without replacing the streams or
	              // starting another reader thread.
	              if ((this.socket != null) && (this.socket.isConnected()))
	              {
	                return true;
	              }
	              
	              InetSocketAddress localSocketAddress = new InetSocketAddress(ip, port);
	              this.socket =  new Socket();
	              this.socket.connect(localSocketAddress, 5000);
	        } catch (Exception e) {
	        	this.socket = null;
				reportError("连接服务器失败,请检查您的网络和服务器设置!");
				return false ;
	        }
	        try
            {
                this.socket.setTcpNoDelay(true);
                // Linger enabled with a zero timeout makes close reset the connection instead of
                // waiting for unsent data.
                this.socket.setSoLinger(true, 0);
                this.socket.setKeepAlive(true);
                this.socket.setTrafficClass(20);
                // Streams from an earlier connection are closed before the new socket's streams
                // replace them.
                if (this.input != null)
                {
                    this.input.close();
                    this.input = null;
                }
                if (this.output != null)
                {
                    this.output.close();
                    this.output = null;
                }
                if (this.dataOutput != null)
                {
                    this.dataOutput.close();
                    this.dataOutput = null;
                }
                this.input = this.socket.getInputStream();
                this.output = this.socket.getOutputStream();
                this.dataOutput = new DataOutputStream(this.output);
                // The indices are reset before the reader thread starts, so the new connection's
                // bytes begin at slot 0 and no bytes from before are read.
                this.lock.writeLock().lock();
                this.writeIndex = 0;
                this.readIndex = 0;
                this.available = 0;
                this.lock.writeLock().unlock();               
                SocketReaderThread t = new SocketReaderThread(this);
                t.start();
            }
            catch (Exception e)
            {
                // If setup fails after the connection is made, the socket is closed and cleared so
                // the next connect starts over.
                try
                {
                    this.socket.close();
                }
                catch (Exception closeError)
                {
                    closeError.printStackTrace();
                }
                this.socket = null;
                reportError("Socket启动接收线程失败");
                return false;
            }
            return true;
    }
	
	 
	 
}
