/*
 * Exchanges framed packets over a socket or a pair of streams. Each frame is a 2-byte header, a
 * 2-byte length, a command byte, a status byte, the body and a trailer byte. receive reads one
 * frame into a JsonPacket for the listed command codes, into a plain Packet for other codes, or
 * into a packet the caller passes in. send writes the encoded packet. authenticate hands the
 * session to its AccessRequester, and close can send a bye packet (command -1) before closing the
 * socket or streams and clearing the fields.
 */
package com.renletro.nfc.session;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.http.NetworkSetup;
import com.renletro.y.Logger;
import com.renletro.x.JsonPacket;
import com.renletro.x.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ReaderSession
{
    protected ReaderSession(Socket socket, AccessRequester requester)
    {
        this.attributes = new HashMap();
        this.input = null;
        this.output = null;
        this.socket = null;

        // Runs before the socket is used, even on the private path with no socket.
        NetworkSetup.prepare();

        this.socket = socket;
        if (this.socket != null)
        {
            try
            {
                this.input = new DataInputStream(socket.getInputStream());
                this.output = new DataOutputStream(socket.getOutputStream());
            }
            catch (IOException e) {
              Logger.error("", e);
            }

            this.remoteAddress = socket.getInetAddress().getHostAddress();
            socket.getPort();
        }

        this.requester = requester;
    }

    /**
     * Gives a session with no socket and no requester, so authenticate returns 0 and close closes
     * the given streams directly.
     */
    public static ReaderSession wrap(DataInputStream paramDataInputStream, DataOutputStream paramDataOutputStream)
    {
        ReaderSession localReaderSession = new ReaderSession();
        localReaderSession.input = paramDataInputStream;
        localReaderSession.output = paramDataOutputStream;
        return localReaderSession;
  }

    public static ReaderSession create(Socket paramSocket, AccessRequester paramAccessRequester)
    {
        return new ReaderSession(paramSocket, paramAccessRequester);
    }

    public final int authenticate()
    {
        // With no requester there is no exchange, and 0 is returned.
        return this.requester == null ? 0 : this.requester.sendAccess(this);
    }

    public final ReaderSession setAttribute(String paramString, Object paramObject)
    {
        this.attributes.put(paramString, paramObject);
        return this;
  }

    public final Packet receive(Packet paramPacket)
    throws IOException
    {
        DataInputStream localDataInputStream = this.input;

        if (localDataInputStream == null) {
              throw new IOException("无法获取输入流");
        }

        byte[] arrayOfByte1 = new byte[2];
        localDataInputStream.readFully(arrayOfByte1);
        byte[] arrayOfByte2 = new byte[2];
        localDataInputStream.readFully(arrayOfByte2);
        // The length counts the command and status bytes plus the body: a length of 10 means an
        // 8-byte body. The trailer is read after it and not counted.
        int s1 = CommonUtils.bytesToIntAt(false, 0, 2, arrayOfByte2);
        if (s1 < 2) {
            throw new IOException("数据包长度无效: " + s1);
        }

        byte command = localDataInputStream.readByte();
        byte status = localDataInputStream.readByte();

        Packet packet;

        if(paramPacket == null) {
            switch (command) {
                case (byte)0x00:
                case (byte)0x01:
                case (byte)0x02:
                case (byte)0x03:
                case (byte)0x04:
                case (byte)0x05:
                case (byte)0x06:
                case (byte)0x07:
                case (byte)0x08:
                case (byte)0x09:
                case (byte)0x0a:
                case (byte)0x0b:
                case (byte)0x0c:
                case (byte)0x0d:
                case (byte)0x0e:
                case (byte)0x0f:
                case (byte)0x20:
                case (byte)0x21:
                case (byte)0x22:
                case (byte)0x23:
                case (byte)0x32:
                case (byte)0x36:
                case (byte)0x37:
                case (byte)0x38:
                case (byte)0x39:
                case (byte)0x3a:
                case (byte)0x3b:
                case (byte)0x3c:
                case (byte)0x3d:
                case (byte)0x3e:
                case (byte)0x3f:
                case (byte)0x40:
                case (byte)0x41:
                    packet = new JsonPacket().setCommand(command);
                    break;
                default:
                    packet = new Packet().setCommand(command);
            }
        } else {
            // A packet passed in is reused, and its command, status, header, trailer and body are
            // replaced by the frame's values.
            packet = paramPacket;
        }

        byte[] body = new byte[s1 - 2];
        localDataInputStream.readFully(body);
        byte trailer = localDataInputStream.readByte();
        packet.setCommand(command).setStatus(status).setHeader(arrayOfByte1).setTrailer(trailer).setBody(body);

        // Only frames with a known command are logged, tagged with the remote address.
        if (packet.hasKnownCommand())
            Logger.infoBytes(packet.encode()).setTag("<<<============" + remoteAddress);

        return packet;
  }

    public void close(boolean withBye)
    {
        // The bye packet is sent first; whether or not sending fails, the socket or streams are
        // closed and the fields set to null. The closing code further down then runs again and
        // finds nulls.
        if (withBye) {
          try
          {
            send(new Packet().setCommand((byte)-1));
          } catch (IOException localIOException1) {
            try {
              if (this.socket != null)
                this.socket.close();
              else
              {
                if (this.input != null) {
                  this.input.close();
                }

                if (this.output != null)
                  this.output.close();
              }
            }
            catch (IOException localIOException2) {
            }
            finally {
              this.input = null;
              this.output = null;
              this.socket = null;
            }
          }
          finally {
              try {
                if (this.socket != null)
                  this.socket.close();
                else
                {
                  if (this.input != null) {
                    this.input.close();
                  }

                  if (this.output != null)
                    this.output.close();
                }
              }
              catch (IOException localIOException3) {
              }
              finally {
                this.input = null;
                this.output = null;
                this.socket = null;
              }
          }
        }
        try
        {
          // Closing the socket closes its streams; the streams are closed one by one only when
          // there is no socket, as with wrap. IOExceptions from closing are ignored.
          if (this.socket != null)
            this.socket.close();
          else
          {
            if (this.input != null) {
              this.input.close();
            }
            if (this.output != null)
              this.output.close();
          }
        }
        catch (IOException localIOException4) {
        }
        finally {
          this.input = null;
          this.output = null;
          this.socket = null;
        }
    }

    public Packet read()
    throws IOException
    {
        // Passing null lets receive choose the packet type from the command byte.
        return receive(null);
    }

    public final void send(Packet paramPacket)
    throws IOException
    {
        if (this.output == null) {
          throw new IOException("无法获取输出流");
        }
        if (paramPacket == null) {
            throw new IOException("服务端获取输出异常");
        }

        DataOutputStream localDataOutputStream = this.output;
        paramPacket.getBody();
        // The frame is encoded once and used both for writing and for logging.
        byte[] arrayOfByte1 = paramPacket.encode();
        localDataOutputStream.write(arrayOfByte1, 0, arrayOfByte1.length);
        localDataOutputStream.flush();
        if (paramPacket.hasKnownCommand())
        	Logger.infoBytes(arrayOfByte1).setTag("============>>>" + this.remoteAddress);
  }

    public final DataInputStream getInput()
    {
        return this.input;
    }

    public final DataOutputStream getOutput()
    {
        return this.output;
    }

    /**
     * Leaves socket, streams and requester null; wrap then sets the streams.
     */
    private ReaderSession()
    {
        this(null, null);
    }

    /**
     * Holds values such as ACCESS_ID, which AccessRequester stores after a successful access
     * reply.
     */
    private Map attributes = new HashMap();
    private DataInputStream input = null;
    private DataOutputStream output = null;
    private String remoteAddress;
    private AccessRequester requester;
    private Socket socket = null;
}
