/*
 * Stand-in for the Kaer SDK's serial-port client (not served by any registry). KaerReadClient only
 * tests whether its reader is one; the app has no serial reader and the vendor's client is not
 * available, so this stand-in is the type alone and cannot be created.
 */
package com.cyrelio.sdk.serial;

import com.cyrelio.sdk.KaerReadClient;

public abstract class SerialReadClient extends KaerReadClient {
    private SerialReadClient() {
    }
}
