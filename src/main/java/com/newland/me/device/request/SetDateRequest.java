/*
 * Request holding the caller's Date object itself, not a copy.
 */
package com.newland.me.device.request;

import com.newland.mtypex.request.AbstractDeviceRequest;

import java.util.Date;

public class SetDateRequest extends AbstractDeviceRequest {

    private Date deviceDate;

    public SetDateRequest(Date date) {
        this.deviceDate = date;
    }
}
