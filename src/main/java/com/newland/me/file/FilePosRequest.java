/*
 * Asks the device for the current position in the file behind a handle.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FilePosRequest extends CommandRequest {
    int handle;

    public FilePosRequest(int handle) {
        this.handle = handle;
    }

}
