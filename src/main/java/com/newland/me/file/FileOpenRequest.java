/*
 * Asks the device to open a named file in a given mode; DeviceFileImpl always sends mode 1.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileOpenRequest extends CommandRequest {
    String name;
    int mode;

    public FileOpenRequest(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

}
