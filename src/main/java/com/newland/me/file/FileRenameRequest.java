/*
 * Asks the device to rename the file called name to newName, both given as plain strings.
 */
package com.newland.me.file;

import com.newland.mtypex.command.CommandRequest;

public class FileRenameRequest extends CommandRequest {
    String name;
    String newName;

    public FileRenameRequest(String name, String newName) {
        this.name = name;
        this.newName = newName;
    }

}
