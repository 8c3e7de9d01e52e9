/*
 * Tests two reader choices of the Senter SDK, each over Bluetooth and then over the phone's NFC.
 * Radio fakes Bluetooth, the reader and the card that is held to it. SanyuanReaderTest.choose
 * stores the reader setting, and BluetoothReaderTest.toPicture opens the card-reading screen. Each
 * read passes when the card's ID number shows up on screen.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Senter SDK readers of the Xintong (信通) and Yishu (亿数) choices, by Bluetooth and by the phone's NFC. */
@RunWith(RobolectricTestRunner.class)
public class SenterReaderTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        // Bluetooth is switched on before any reader is chosen, since both tests start with a
        // Bluetooth read.
        Radio.bluetooth(true);
    }

    @Test
    public void xintongReadsByBluetoothAndNfc() throws Exception {
        Radio.reader("ST-1001", "00:11:22:33:44:01", "wujing");
        // Bluetooth mode with the reader's name and address, matching the device Radio.reader set
        // up above.
        SanyuanReaderTest.choose("SEPARATE_BLUETOOTH", "信通", "6001", "ST-1001", "00:11:22:33:44:01");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("330106198505120021", 10));

        // Switches to NFC on the same screen; no device name or address is needed.
        SanyuanReaderTest.choose("NFC", "信通", "6001", "", "");
        driver.tap("btn_readcard");
        // Holding the card only works after the read has started, so this comes after the tap.
        assertTrue(Radio.holdCard("zhoujie", driver));
        assertTrue(driver.waitForText("110101199003071233", 10));
    }

    @Test
    public void yishuFailsWithoutACardThenReadsByBluetoothAndNfc() throws Exception {
        // Per the test's own note, "-" leaves this reader without a card.
        Radio.reader("BT-5001", "00:11:22:33:44:03", "-");
        SanyuanReaderTest.choose("SEPARATE_BLUETOOTH", "亿数", "6003", "BT-5001", "00:11:22:33:44:03");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("设备读取中", 5));
        // the read ends (the loading dialog goes) without a card on the screen, and the next one works
        assertTrue(waitGone("设备读取中"));
        assertFalse(driver.screenText().contains("330106198505120021"));

        // The same device now holds a card, so the second read shows that recovery works.
        Radio.reader("BT-5001", "00:11:22:33:44:03", "wujing");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("330106198505120021", 10));

        SanyuanReaderTest.choose("NFC", "亿数", "6003", "", "");
        driver.tap("btn_readcard");
        assertTrue(Radio.holdCard("zhoujie", driver));
        assertTrue(driver.waitForText("110101199003071233", 10));
    }

    /**
     * Polls every 20 ms, calling follow each time, for up to 10 s. It returns false if the text is
     * still there.
     */
    private boolean waitGone(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (driver.screenText().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            driver.follow();
        }
        return true;
    }
}
