/*
 * Holds the current file position reported by the device.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FilePosResponse extends CommandResponse {
    int pos;

    public int getPos() {
        return pos;
    }

}
