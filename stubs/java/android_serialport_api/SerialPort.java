/*
 * Stand-in for the serial-port library's port class (android_serialport_api, not served), written
 * from its caller SerialPortReader: opens the device file for reading and writing, and closes it.
 * Line settings (baud rate) are left to the device's defaults.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;

    public SerialPort(File device) throws IOException {
        in = new FileInputStream(device);
        try {
            out = new FileOutputStream(device);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
