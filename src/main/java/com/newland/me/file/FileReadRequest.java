/*
 * Asks to read length bytes from the file behind a handle; DeviceFileImpl passes the caller's
 * buffer size.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileReadRequest extends CommandRequest {
    int handle;
    int length;

    public FileReadRequest(int handle, int length) {
        this.handle = handle;
        this.length = length;
    }

}
