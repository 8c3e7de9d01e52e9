/*
 * Request carrying a single command code: createStart sends 1 and createEnd sends 2, while the
 * protected constructor lets subclasses choose other codes.
 */
package com.newland.me.device.request;

import com.newland.mtypex.request.AbstractDeviceRequest;

public class CommandRequest extends AbstractDeviceRequest {
    private int cmd;

    protected CommandRequest(int cmd) {
        this.cmd = cmd;
    }

    public static CommandRequest createStart() {
        return new CommandRequest(1);
    }

    public static CommandRequest createEnd() {
        return new CommandRequest(2);
    }
}
