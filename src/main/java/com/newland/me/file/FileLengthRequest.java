/*
 * Asks the device for a file's length, naming the file rather than a handle.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileLengthRequest extends CommandRequest {
    String name;

    public FileLengthRequest(String name) {
        this.name = name;
    }

}
