/*
 * Holds the handle the device assigns to an opened file for later requests.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileOpenResponse extends CommandResponse {
    int handle;

    public int getHandle() {
        return handle;
    }

}
