/*
 * Declares an empty interface with no methods, which SRBluetoothCardReader implements.
 */
package sunrise.bluetooth;

public interface ISRBluetoothCardReader {

}
