/*
 * Asks the device to close the file opened under the given handle.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileCloseRequest extends CommandRequest {
    int handle;

    public FileCloseRequest(int handle) {
        this.handle = handle;
    }

}
