/*
 * Runs the receive side of a SocketClient by reading the socket in chunks of up to 1600 bytes.
 * Only frame bytes go into the client's ring buffer: a frame opens with 0x7E and a two-byte length
 * and closes with 0x7F. The thread shares the client's buffer, indices, inFrame, header and
 * disconnected fields, and locks on the client for each ring write so readFrame can drain the ring
 * at the same time. Each completed frame calls the client listener's onSuccess, and a read error
 * or end of stream ends the thread.
 */
package com.bluetooth.link;

import android.os.SystemClock;

import java.io.IOException;

final class SocketReaderThread extends Thread {
	private SocketClient connection;
	SocketReaderThread(SocketClient client){
		super();
	    this.connection = client;
	}
	
	@Override
	public final void run(){
		    // Cleared on start so the loop runs for the new connection even if an earlier error
		    // set the flag.
		    this.connection.disconnected = false;
		    byte[] chunk = new byte[1600];
		    int frameLength = 0;
		    int count = 0;
		    while (!this.connection.disconnected) {
		      try {
		        int read = this.connection.input.read(chunk, 0, 1600);
		        // End of stream is turned into an exception so it takes the same exit path as a
		        // read error.
		        if (read < 0) {
		          throw new IOException("Input stream closed");
		        }
		        if (read <= 0) {
		          SystemClock.sleep(1L);
		          continue;
		        }
		        // A frame start split over two reads: finish its length field from this chunk.
		        if (this.connection.headerLength > 0) {
		          // If the saved bytes plus this chunk still come to fewer than three, the chunk
		          // is added to header and the thread waits for the next read.
		          if (this.connection.headerLength + read < 3) {
		            System.arraycopy(chunk, 0, this.connection.header, this.connection.headerLength, read);
		            this.connection.headerLength += read;
		            continue;
		          }
		          if (this.connection.headerLength == 2) {
		            // With two saved bytes the chunk's first byte is the high length byte.
		            frameLength = ((0xFF & chunk[0]) << 8) + (0xFF & this.connection.header[1]);
		          } else {
		            // With only the saved 0x7E, this chunk's first two bytes are the low and high
		            // length bytes.
		            frameLength = ((chunk[(2 - this.connection.headerLength)] & 0xFF) << 8) + (chunk[(1 - this.connection.headerLength)] & 0xFF);
		          }
		          // The saved bytes enter the ring first and count starts at their number, which
		          // keeps the frame in order and keeps the end check aligned.
		          for (int h = 0; h < this.connection.headerLength; h++) {
		            synchronized (this.connection) {
		              if (this.connection.available < 4096) {
		                this.connection.buffer[(this.connection.writeIndex++)] = this.connection.header[h];
		                this.connection.writeIndex %= 4096;
		                this.connection.available += 1;
		              }
		            }
		          }
		          count = this.connection.headerLength;
		          this.connection.headerLength = 0;
		        }
		        for (int index = 0; index < read; index++) {
		          if (chunk[index] == 126) {
		            if (!this.connection.inFrame) {
		              // A 0x7E in the last two bytes of the chunk cannot be followed by both
		              // length bytes, so those bytes are saved and the scan of this chunk stops.
		              if ((read > 0) && (read - index < 3)) {
		                this.connection.headerLength = 0;
		                System.arraycopy(chunk, index, this.connection.header, this.connection.headerLength, read - index);
		                this.connection.headerLength = read - index;
		                this.connection.inFrame = true;
		                break;
		              }
		              // The low length byte comes first, so 7E 05 00 gives length 5.
		              frameLength = ((0xFF & chunk[(index + 2)]) << 8) + (0xFF & chunk[(index + 1)]);
		              this.connection.inFrame = true;
		              count = 0;
		            }
		          } else if ((chunk[index] == 127) &&
		              (this.connection.inFrame) &&
		              (frameLength + 2 == count + 1)) {
		            this.connection.inFrame = false;
		            synchronized (this.connection) {
		              // When the ring already holds 4096 unread bytes, the byte is dropped.
		              if (this.connection.available < 4096) {
		                this.connection.buffer[(this.connection.writeIndex++)] = chunk[index];
		                this.connection.writeIndex %= 4096;
		                this.connection.available += 1;
		              }
		            }
		            this.connection.listener.onSuccess();
		            count = 0;
		          }
		          // Each byte of an open frame is stored and counted, including the 0x7E and the
		          // length bytes; a 0x7E inside an open frame does not restart it.
		          if (this.connection.inFrame) {
		            synchronized (this.connection) {
		              if (this.connection.available < 4096) {
		                this.connection.buffer[(this.connection.writeIndex++)] = chunk[index];
		                this.connection.writeIndex %= 4096;
		                this.connection.available += 1;
		              }
		            }
		            count += 1;
		          }
		        }
		        SystemClock.sleep(1L);
		      } catch (Exception e) {
					// Any failure reports the error, and the break then ends the thread.
					this.connection.reportError("服务器端断开链接,请重试!");
					if (this.connection.disconnected) {
						this.connection.disconnected = false;
					} else {
						try {
							this.connection.close();
						} catch (IOException closeError) {
						}
					}
					break;
		      }
		    }  
	}
  

}
