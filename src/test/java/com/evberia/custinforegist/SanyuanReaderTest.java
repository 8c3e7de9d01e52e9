package com.evberia.custinforegist;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // 三元达 gets code "04" and every other vendor "00". The host points decoding at the test
        // server.
        ConnectFactory factory = new ConnectFactory(vendor.equals("三元达") ? "04" : "00", vendor, "127.0.0.1", Integer.parseInt(port));
        factory.setDeviceName(name);
        factory.setDeviceAddress(mac);
        // The preferences are written directly, skipping the choose screen. Writing them mid-test
        // takes effect on the next read.
        PreferencesBCR.setLastReadMethod(app, method);
        PreferencesBCR.setLastConnectFactory(app, factory);
    }

    @Test
    public void separateReaderReadsThroughTheServerAndU61ByItself() throws Exception {
        Radio.bluetooth(true);
        // "-" means no card, so the first read fails with the message containing (序号40004).
        Radio.reader("SYD-3001", "00:11:22:33:44:66", "-");
        choose("SEPARATE_BLUETOOTH", "三元达", "6004", "SYD-3001", "00:11:22:33:44:66");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("(序号40004)", 15));

        // The same reader now holds a card. The error dialog is closed before reading again.
        Radio.reader("SYD-3001", "00:11:22:33:44:66", "zhoujie");
        driver.tapDialog("确定");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("110101199003071233", 10));
        assertTrue(driver.screenText().contains("周杰"));

        Radio.reader("U61-0001", "00:11:22:33:44:61", "wujing");
        // The U61 is chosen with the same vendor and port. The new preferences apply on the next
        // tap.
        choose("SEPARATE_BLUETOOTH", "三元达", "6004", "U61-0001", "00:11:22:33:44:61");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("330106198505120021", 10));
    }

    @Test
    public void phoneNfcReadsTheHeldCard() throws Exception {
        // NFC needs no device name or address.
        choose("NFC", "三元达", "6004", "", "");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        // holdCard reports whether a listening reader took the card.
        assertTrue(Radio.holdCard("wujing", driver));
        assertTrue(driver.waitForText("330106198505120021", 10));
        assertTrue(driver.screenText().contains("吴静"));
    }
}
