/*
 * Checks the choice of how ID cards are read, on ChooseReadMethodActivity reached from the menu
 * after an agent login. The separate-reader path needs a vendor from the grid. It then scans the
 * readers placed in range through Radio and lists only that vendor's readers. The saved method,
 * vendor, port and address are read back through PreferencesBCR. NFC also needs a vendor, and the
 * integrated method saves without one.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evberia.custinforegist.activity.login.ChooseReadMethodActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import scan.idcard.reg.PreferencesBCR;

/** Choosing how ID cards are read: the vendor grid from the server, the Bluetooth scan by vendor, the saved choice. */
@RunWith(RobolectricTestRunner.class)
public class ReadMethodTest {
    private final AppDriver driver = new AppDriver();
    /**
     * The application context is used to read the saved choice back from PreferencesBCR.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void toChooseScreen() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        driver.settle(10);
        // The menu entry must open ChooseReadMethodActivity, and the driver settles again once it
        // is open.
        assertEquals(ChooseReadMethodActivity.class, driver.tap("btn_set_read_type").getClass());
        driver.settle(10);
    }

    @Test
    public void separateReaderScanListsTheVendorsReadersAndSavesThePick() throws Exception {
        // Three readers are placed at different addresses, none holding a card ("-").
        Radio.reader("IDR-2001", "00:11:22:33:44:55", "-");
        Radio.reader("ST-1001", "00:11:22:33:44:01", "-");
        Radio.reader("SYD-3001", "00:11:22:33:44:66", "-");
        driver.tap("seperate_method");
        // Confirming before a vendor is picked must only raise the 请选择蓝牙厂家 toast.
        driver.tap("choosemethod_button_sure");
        assertEquals("请选择蓝牙厂家", ShadowToast.getTextOfLatestToast());
        driver.row("gridview_blueToothFactory", 3);
        driver.tap("choosemethod_button_sure");
        // Accepts the system prompt raised after confirming, which lets the scan run.
        driver.answerSystem(true);
        // three readers in range, one of the chosen vendor's
        android.widget.ListView list = driver.current().findViewById(com.evberia.custinforegist.R.id.listview_bluetooth_list);
        // Only SYD-3001, at 00:11:22:33:44:66, may be listed. Tapping it must return to
        // MainActivity and save the 三元达 vendor with port 6004 and that address.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(MainActivity.class, driver.row("listview_bluetooth_list", 0).getClass());
        ConnectFactory saved = PreferencesBCR.getLastConnectFactory(app);
        assertEquals("SEPARATE_BLUETOOTH", PreferencesBCR.getLastReadMethod(app));
        assertEquals("三元达", saved.getFactoryName());
        assertEquals(6004, saved.getServerPort());
        assertEquals("00:11:22:33:44:66", saved.getAddress());
    }

    @Test
    public void nfcNeedsAVendorAndIntegratedNone() throws Exception {
        driver.tap("nfc_method");
        driver.tap("choosemethod_button_sure");
        assertEquals("请选择NFC厂家", ShadowToast.getTextOfLatestToast());
        // Grid position 0 is the 信通 vendor; for NFC, confirming goes straight to MainActivity with
        // no scan.
        driver.row("gridview_blueToothFactory", 0);
        assertEquals(MainActivity.class, driver.tap("choosemethod_button_sure").getClass());
        assertEquals("NFC", PreferencesBCR.getLastReadMethod(app));
        assertEquals("信通", PreferencesBCR.getLastConnectFactory(app).getFactoryName());

        driver.tap("btn_set_read_type");
        // The reopened screen shows the saved method and vendor. Picking the integrated method
        // then saves INTERGRATION_BLUETOOTH, spelled as stored, without any vendor.
        assertTrue(driver.screenText().contains("连接方式:手机内置NFC\n信通"));
        driver.tap("internal_method");
        driver.tap("choosemethod_button_sure");
        assertEquals("INTERGRATION_BLUETOOTH", PreferencesBCR.getLastReadMethod(app));
    }
}
