/*
 * Stand-in for the Sunrise SDK's APDU pass-through interface (not served by any registry), written
 * from its implementers sunrise.bluetooth.SRBluetoothCardReader and SRSerialPortCardReader.
 */
package com.renletro.nfc.callback;

public interface CardTransmitter {
    /** Sends one APDU to the card and returns its reply, or null on failure. */
    byte[] transmitCard(byte[] apdu);
}
