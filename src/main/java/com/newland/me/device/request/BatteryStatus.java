/*
 * Despite its package, this is a response. It exposes the charge status, the electricBattery bytes
 * and the USB status exactly as stored, with no decoding.
 */
package com.newland.me.device.request;

import com.newland.mtype.BatteryChargeStatus;
import com.newland.mtype.DeviceUsbStatus;
import com.newland.mtypex.response.AbstractDeviceResponse;

public class BatteryStatus extends AbstractDeviceResponse {
    private BatteryChargeStatus chargeStatus;
    private byte[] electricBattery;
    private DeviceUsbStatus usbStatus;

    public byte[] getElectricBattery() {
        return electricBattery;
    }

    public BatteryChargeStatus getChargeStatus() {
        return chargeStatus;
    }

    public DeviceUsbStatus getUsbStatus() {
        return usbStatus;
    }
}
