/*
 * Holds the device's used and unused file storage figures and derives the total from them.
 */
package com.newland.me.file;

import com.newland.mtypex.response.CommandResponse;

public class FileSpaceResponse extends CommandResponse {

    private int unusedSpace;

    private int usedSpace;

    public int getUsedSpace() {
        return usedSpace;
    }

    public int getUnusedSpace() {
        return unusedSpace;
    }

    /**
     * The total is computed rather than received: 300 used plus 700 unused gives 1000.
     */
    public int getTotalSpace() {
        return usedSpace + unusedSpace;
    }
}
