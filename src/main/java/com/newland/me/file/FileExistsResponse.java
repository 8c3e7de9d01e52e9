/*
 * Carries the device's answer on whether the named file exists.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileExistsResponse extends CommandResponse {
    boolean exists;

    public boolean isExists() {
        return exists;
    }
}
