/*
 * Declares no members; MagneticReaderImpl implements it and DeviceService.getManager returns it.
 */
package com.renletro.api;

public interface MagneticReader {
}
