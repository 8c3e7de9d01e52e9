/*
 * Runs the receive loop for a BluetoothLink. It reads up to 1024 bytes at a time and finds frames
 * opened by a preamble and a 0x04 header. It rebuilds each frame in recvBuf, even when the length
 * bytes straddle two reads, then feeds each kept frame to the link byte by byte and notifies
 * link.callback. The link's partialLength, buffer and inFrame fields carry state between reads,
 * and any exception ends the loop and reports the link lost.
 */
package com.bluetooth.link;

import android.os.SystemClock;

import java.io.IOException;

final class BluetoothReaderThread extends Thread
{
	private BluetoothLink link;

	BluetoothReaderThread(BluetoothLink btLink)
	{
		link = btLink;
	}

	@Override
	public final void run() {
		
			byte[] recvBuf = new byte[4096];
			BluetoothLink.resetReceiveState(link);
			byte[] rawData = new byte[1024];
			link.partialLength = 0;
			int preambleCount = 0;
			int recvTotal = 0;
			int partial = 0;
			try
			{	
				while (true)
				{
					// End of stream is thrown so that it takes the same disconnect path as a read
					// error.
					int bytesRead = link.input.read(rawData, 0, rawData.length);
					if (bytesRead < 0) {
						throw new IOException("Input stream closed");
					}
					if (bytesRead <= 0) {
						SystemClock.sleep(1L);
					}
					else {
						int i = 0;
						// Set when the last chunk ended within 3 bytes of the header; the length
						// is rebuilt from saved and new bytes, e.g. saved 0x04 0x05 and a chunk
						// starting 0x00 give length 5.
						if (link.partialLength > 0)
						{
							if(link.partialLength < 3)
							{
								if(link.partialLength + bytesRead < 3)
								{
									System.arraycopy(rawData, 0, link.buffer, link.partialLength, bytesRead);
									recvBuf[recvTotal] = link.buffer[link.partialLength];
									link.partialLength += bytesRead;
									recvTotal++;
									
									continue;
								}
								
								if(link.partialLength == 2)
								{
									int len1 = rawData[0] << 8;
									int len2 = link.buffer[1] & 0xFF;
									partial = len1 + len2;
								}
								else
								{
									int index = 2 - link.partialLength; // mark the position of rawData that has unprocessed bytes
									int len1 = (rawData[index] & 0xFF) << 8;
									int len2 = rawData[(index -1)] & 0xFF;
									
									partial = len1 + len2;
								}
								
								link.partialLength = 0;
							}
						}
						
						// A frame starts after eight 0x55 bytes followed by 0x04 and ends with 0x06
						while (i < bytesRead)
						{
							// Only exactly eight consecutive 0x55 bytes before a 0x04 start a
							// frame, and such a header also abandons any frame in progress.
							if (rawData[i] == 85)
							{
							  preambleCount++;
							}
							else if ((preambleCount == 8) && (rawData[i] == 4))
							{
								link.inFrame = false;
							}
							else
							{
							  preambleCount = 0;
							}
							
							if ((rawData[i] == 4) && (preambleCount == 8)) {
								preambleCount = 0;
								if (!link.inFrame) {
									if (bytesRead - i < 3) {
										System.arraycopy(rawData, i, link.buffer, link.partialLength, bytesRead - i);
										link.partialLength = (bytesRead - i);
										System.arraycopy(rawData, i, recvBuf, 0, link.partialLength);
										recvTotal = link.partialLength;
										link.inFrame = true;
										break;
									}
									partial = ((rawData[(i + 2)] & 0xFF) << 8) + (rawData[(i + 1)] & 0xFF);

									link.inFrame = true;
									recvTotal = 0;
								}
							}
							else if (rawData[i] == 6) {
								// recvTotal then counts the header, length bytes and payload, so
								// length 5 accepts the 0x06 at recvTotal 8; an earlier 0x06 stays
								// payload.
								if ((link.inFrame) && (partial + 3 == recvTotal)) {
									link.inFrame = false;
									
									recvBuf[recvTotal] = rawData[i];
									recvTotal += 1;
									
									// Frames with 0x06 0x03 at offsets 7 and 8 are dropped without
									// notifying.
									if ((recvBuf[7] == 6) && (recvBuf[8] == 3)) {
										link.partialLength = 0;
										System.out.println("过滤 0603");
										recvTotal = 0;
									}
									else {
										for (int k = 0; k < recvTotal; k++) {
											BluetoothLink.appendReceived(link, recvBuf[k]);
										}
										link.partialLength = 0;
										
										if (link.callback != null)
										{
											link.callback.onFailure();
										}
										recvTotal = 0;
									}
								}
							}

							// This also stores the opening 0x04 at recvBuf[0].
							if (link.inFrame) {
								recvBuf[recvTotal] = rawData[i];
								recvTotal += 1;
							}
							i++;
						}

						SystemClock.sleep(1L);
					}
				}
			}  catch (Exception e) {
				e.printStackTrace();

				link.connected = false;
				if (link.autoReconnect) {
					BluetoothLink.resetReceiveState(link);

					BluetoothLink.onConnectionLost(link);
				}
				else {
					BluetoothLink.onConnectionLost(link);
				}
			}
		 
	}
}
