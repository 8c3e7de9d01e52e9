/*
 * Asks the device whether a file with the given name exists.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileExistsRequest extends CommandRequest {
    String name;
    public FileExistsRequest(String name){
        this.name = name;
    }
}
