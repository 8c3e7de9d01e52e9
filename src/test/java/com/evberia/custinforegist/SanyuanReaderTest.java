/*
 * Checks ID card reading by each read method and the parsing of a card packet. Each test first
 * stores the read method and connection through choose(), then opens the picture screen, taps read
 * and waits for the card's ID number on screen. Radio sets the Bluetooth state, the visible reader
 * and the card it holds, and it must agree with the device saved by choose(). The last test calls
 * the packet parser directly with a hand-built buffer.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bluetooth.link.IdentityCard2;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import scan.idcard.reg.PreferencesBCR;

/** The Sanyuanda readers: the separate Bluetooth reader decoding through its server, the U61 reading by itself, and the phone's NFC. */
@RunWith(RobolectricTestRunner.class)
public class SanyuanReaderTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
    }

    /** The reader choice as the choose screen saves it: method, and the vendor with its device. */
    static void choose(String method, String vendor, String port, String name, String mac) {
        Context app = RuntimeEnvironment.getApplication();
        // The type code depends only on whether the vendor string matches; the host is loopback
        // and the port is parsed from text, so a non-numeric port throws NumberFormatException.
        ConnectFactory factory = new ConnectFactory(vendor.equals("三元达") ? "04" : "00", vendor, "127.0.0.1", Integer.parseInt(port));
        factory.setDeviceName(name);
        factory.setDeviceAddress(mac);
        // Both values go through PreferencesBCR against the application context rather than
        // through the choose screen.
        PreferencesBCR.setLastReadMethod(app, method);
        PreferencesBCR.setLastConnectFactory(app, factory);
    }

    @Test
    public void separateReaderReadsThroughTheServerAndU61ByItself() throws Exception {
        Radio.bluetooth(true);
        // With "-" as the card the read ends in the numbered error text checked below.
        Radio.reader("SYD-3001", "00:11:22:33:44:66", "-");
        choose("SEPARATE_BLUETOOTH", "三元达", "6004", "SYD-3001", "00:11:22:33:44:66");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("(序号40004)", 15));

        // Gives the reader a card, then dismisses the error dialog before reading again.
        Radio.reader("SYD-3001", "00:11:22:33:44:66", "zhoujie");
        driver.tapDialog("确定");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("110101199003071233", 10));
        assertTrue(driver.screenText().contains("周杰"));

        // Radio and the saved choice both switch to the second device before reading, without
        // reopening the picture screen.
        Radio.reader("U61-0001", "00:11:22:33:44:61", "wujing");
        choose("SEPARATE_BLUETOOTH", "三元达", "6004", "U61-0001", "00:11:22:33:44:61");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("330106198505120021", 10));
    }

    @Test
    public void phoneNfcReadsTheHeldCard() throws Exception {
        // NFC uses no device, so the name and address are blank.
        choose("NFC", "三元达", "6004", "", "");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        // The card is presented only after read is tapped, and holdCard must report success.
        assertTrue(Radio.holdCard("wujing", driver));
        assertTrue(driver.waitForText("330106198505120021", 10));
        assertTrue(driver.screenText().contains("吴静"));
    }

    /** A card packet that also carries the extra photo (declared length 2311, text from byte 12): it follows the first photo. */
    @Test
    public void aPacketWithTheExtraPhotoGivesThePhotoRightAfterTheFirst() throws Exception {
        byte[] packet = new byte[4096];
        // Bytes 3 and 4 read little-endian give 0x0907 = 2311.
        packet[1] = 4;
        packet[3] = 0x07;
        packet[4] = 0x09;
        // Text fields are UTF-16LE at offsets from byte 12: "1" takes 2 bytes at 42, "01" takes 4
        // bytes at 44.
        System.arraycopy("1".getBytes("UTF-16LE"), 0, packet, 12 + 30, 2);
        System.arraycopy("01".getBytes("UTF-16LE"), 0, packet, 12 + 32, 4);
        // The first photo fills bytes 268 to 1291 with 0x11, so it cannot be mistaken for the
        // extra one.
        Arrays.fill(packet, 12 + 256, 12 + 256 + 1024, (byte) 0x11);
        byte[] extra = new byte[1024];
        Arrays.fill(extra, (byte) 0x22);
        // The extra photo of 0x22 starts at byte 1292, right after the first, and parseExtended
        // must return exactly those 1024 bytes.
        System.arraycopy(extra, 0, packet, 12 + 256 + 1024, 1024);
        assertArrayEquals(extra, IdentityCard2.parseExtended(packet).extraPhoto);
    }
}
