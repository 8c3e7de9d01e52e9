/*
 * Assembles one frame from a 4096-entry ring buffer of unread bytes. It skips bytes before the
 * 0x5A header and accepts a 0x5B only where the length field says the frame ends.
 */
package com.bluetooth.link;

import android.os.SystemClock;

public final class SerialFrameReader
{
	private static byte[] preamble = { 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55 };
	private int readPos;
	private int dataLength;
	private byte[] dataBuffer;
	

    public static boolean isReady() {
    	return true;
    }

    public static void resetReader()
    {
    }

    public static boolean copyFrame(byte[] msgBytes, int msgSize)
    {
        // A msgSize above 2048 or above msgBytes.length throws from arraycopy, and nothing here
        // catches it.
        byte[] temp = new byte[1024 * 2];
        
        System.arraycopy(msgBytes, 0, temp, 0, msgSize);

        return false;
    }
    
    public static void clearBuffer() {
    }
    
    // Frames start with 0x5A and end with 0x5B; bytes 1-2 hold the little-endian payload length
    public final int receiveFrame(byte[] dataBuf, int timeout) {
		int frameLength = 0;
		int dataPos = 0;

		boolean headerFound = false;
		byte[] ch = new byte[1];
		ch[0] = 0;
		long deadline = SystemClock.uptimeMillis() + timeout;
		
		// An empty buffer costs a 500 ms sleep, so the deadline can be overrun by that much; a
		// timeout returns 0.
		while (deadline >= SystemClock.uptimeMillis()) {
			boolean valid = false;

				if (this.dataLength == 0) {
					valid = false;
				} else {
					ch[0] = this.dataBuffer[this.readPos++];
					this.readPos = (this.readPos % 4096);
					this.dataLength -= 1;
					valid = true;
				}
			
			if (!valid) {
				SystemClock.sleep(500L);
			} else {
				if (headerFound) {
					dataBuf[(dataPos++)] = ch[0];
					// The frame is header, two length bytes, payload and end byte, so payload
					// length 2 completes at dataPos 6, and dataBuf must hold that many bytes.
					if ((ch[0] == 91) && (dataPos > 3)) {
						int frameLen = (dataBuf[1] & 0xFF)
								+ ((dataBuf[2] & 0xFF) << 8);

						if (dataPos == frameLen + 4) {
							frameLength = dataPos;

							break;
						}
						String data = "长度不正确nTempPos " + dataPos + "nFrameLen = " + frameLen;

						continue;
					}

				} else if (ch[0] == 90) {
					dataBuf[(dataPos++)] = ch[0];
					headerFound = true;
				}
			}
		}
		return frameLength;
	}
}
