/*
 * Pulls bytes one at a time from a 4096-entry ring buffer and skips everything before a 0x04
 * header. It then collects bytes until a 0x06 lands exactly where the length field says the frame
 * ends, and returns that length, or 0 on timeout. The static copyFrame copies an outgoing message
 * into a scratch array and checks channelState.
 */
package com.bluetooth.link;

import android.os.SystemClock;

import com.bluetooth.guard.FlagHolder;

public final class AltFrameReader
{
	private static int channelState = -1;
	/**
	 * Next index to read in the ring buffer; it wraps to 0 after 4095.
	 */
	private int readPos;
	private byte[] dataBuffer;
	/**
	 * Count of unread bytes; while it is 0, receiveFrame sleeps instead of reading.
	 */
	private int dataLength;
	
	// Frames start with 0x04 and end with 0x06; bytes 1-2 hold the little-endian payload length
	public final int receiveFrame(byte[] dataBuf, int timeout)
    {
        int frameLength = 0;
        int dataPos = 0;
        boolean headerFound = false;
        byte[] ch = new byte[1];
        ch[0] = 0;
        long deadline = SystemClock.uptimeMillis() + timeout;

        // The deadline is checked only between bytes and an empty buffer costs a 500 ms sleep, so
        // a call can overrun timeout by up to about 500 ms.
        while (deadline >= SystemClock.uptimeMillis())
        {
            boolean valid = false;

            if (this.dataLength == 0)
            {
                valid = false;
            }
            else {
                ch[0] = this.dataBuffer[(this.readPos++)];
                this.readPos %= 4096;
                this.dataLength -= 1;
                valid = true;
            }

            if (!valid)
            {
                SystemClock.sleep(500L);
            }
            else if (headerFound)
            {
                // dataBuf is written without a bound check, so it must hold payload length + 4
                // bytes.
                dataBuf[(dataPos++)] = ch[0];
                // dataPos > 3 makes sure the header and both length bytes are stored. Payload
                // length 3 completes only at dataPos 7; a 0x06 anywhere else is kept as payload.
                if ((ch[0] == 6) && (dataPos > 3))
                {
                    int frameLen = (dataBuf[1] & 0xFF) + ((dataBuf[2] & 0xFF) << 8);

                    if (dataPos == frameLen + 4)
                    {
                        frameLength = dataPos;

                        break;
                    }

                    String debugMsg = "长度不正确nTempPos " + dataPos + "nFrameLen = " + frameLen;
                }
            }
            else if (ch[0] == 4)
            {
                dataBuf[(dataPos++)] = ch[0];
                headerFound = true;
            }

        }

        return frameLength;
    }

    public static void resetReader()
    {
    }
    
    public static boolean copyFrame(byte[] msgBytes, int msgSize)
    {
        byte[] temp;
       
        // A negative or oversized msgSize throws inside the try and is only printed.
        try
        {
            temp = new byte[msgSize];
            System.arraycopy(msgBytes, 0, temp, 0, msgSize);
            
            if (channelState == 1)
            {
            	FlagHolder.isFlagSet();
            	return false;
            }
            
            if (channelState == 0)
            {
            	return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    	return false;
    }

}
