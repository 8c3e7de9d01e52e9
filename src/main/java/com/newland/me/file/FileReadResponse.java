/*
 * Holds the bytes a read returned; DeviceFileImpl copies all of them into the caller's buffer.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileReadResponse extends CommandResponse {
    byte[] data;

    public byte[] getData() {
        return data;
    }

}
