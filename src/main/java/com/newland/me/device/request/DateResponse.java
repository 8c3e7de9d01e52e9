/*
 * Response holding the device Date, which the getter returns as the same mutable object rather
 * than a copy.
 */
package com.newland.me.device.request;

import com.newland.mtypex.response.AbstractDeviceResponse;

import java.util.Date;

public class DateResponse extends AbstractDeviceResponse {
    private Date deviceDate;

    public Date getDeviceDate() {
        return deviceDate;
    }
}
