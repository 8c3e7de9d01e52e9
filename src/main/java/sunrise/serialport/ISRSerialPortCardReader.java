/*
 * Marker interface implemented by SRSerialPortCardReader; it declares no methods.
 */
package sunrise.serialport;

public interface ISRSerialPortCardReader {
}
