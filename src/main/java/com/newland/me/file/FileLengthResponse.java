/*
 * Holds the file length the device reports, read by DeviceFileImpl.length.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileLengthResponse extends CommandResponse {
    int length;

    public int getLength() {
        return length;
    }

}
