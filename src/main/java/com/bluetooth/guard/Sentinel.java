package com.bluetooth.guard;

/**
 * Marker class.
 */
public final class Sentinel {
    // Empty marker class
}
