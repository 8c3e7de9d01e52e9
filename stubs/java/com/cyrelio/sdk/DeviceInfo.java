/*
 * Stand-in for the Kaer SDK's reader record (not served by any registry), written from
 * KaerReadClient.getDeviceInfo / parseDeviceInfo and OtgReadClient.
 */
package com.cyrelio.sdk;

public class DeviceInfo {
    /** How the reader is attached: 1 Bluetooth, 2 NFC, 3 OTG, 4 serial, 5 other. */
    public final int connectType;
    /** 0 when the reader answered, otherwise a result code. */
    public int retCode;
    /** The reader's answer as text, "type_version[_id]". */
    public String data;
    public String deviceType;
    public String softVersion;
    public String hardwareVersion;
    public byte[] id;

    public DeviceInfo(int connectType) {
        this.connectType = connectType;
    }
}
