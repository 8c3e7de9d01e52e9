/*
 * Asks the device to delete the file with the given name.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileRemoveRequest extends CommandRequest {
    String name;

    public FileRemoveRequest(String name) {
        this.name = name;
    }

}
