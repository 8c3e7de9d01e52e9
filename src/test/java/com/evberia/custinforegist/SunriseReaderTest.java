package com.evberia.custinforegist;

import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Sunrise (森锐) readers: the Bluetooth reader and the phone's NFC, both read through the vendor's server. */
@RunWith(RobolectricTestRunner.class)
public class SunriseReaderTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        Radio.bluetooth(true);
    }

    @Test
    public void bluetoothReaderFailsWithoutACardThenReadsAndNfcReads() throws Exception {
        Radio.reader("SR-7001", "00:11:22:33:44:02", "-");
        SanyuanReaderTest.choose("SEPARATE_BLUETOOTH", "森锐", "6002", "SR-7001", "00:11:22:33:44:02");
        BluetoothReaderTest.toPicture(driver);
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("(序号40008)", 15));

        Radio.reader("SR-7001", "00:11:22:33:44:02", "wujing");
        driver.tapDialog("确定");
        driver.tap("btn_readcard");
        assertTrue(driver.waitForText("330106198505120021", 15));

        SanyuanReaderTest.choose("NFC", "森锐", "6002", "", "");
        driver.tap("btn_readcard");
        assertTrue(Radio.holdCard("zhoujie", driver));
        assertTrue(driver.waitForText("110101199003071233", 10));
    }
}
