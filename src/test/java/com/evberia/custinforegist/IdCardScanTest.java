/*
 * Checks card reading from photos in two ways. Through the screens, the driver's camera image is
 * captured and the name and number fields are read. Directly, SunnadaOcr.recognise runs on image
 * files. Setup leaves each test on the login screen. The screen test must call toPictureScreen
 * first, while the recognise test needs no screen.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evberia.custinforegist.activity.register.PictureActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import scan.idcard.reg.SunnadaOcr;

/** Reading the ID card from a photo: capture screen, OcrTask, SunnadaOcr and the OCR engine. */
@RunWith(RobolectricTestRunner.class)
public class IdCardScanTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    /** Agent login, number check and card type: the screen where the card is read. */
    static void toPictureScreen(AppDriver driver, String phone) throws Exception {
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        driver.settle(10);
        driver.tap("btn_phone_register");
        driver.type("et_tel_no", phone);
        driver.tap("btn_check_telphone");
        driver.settle(10);
        driver.tap("btn_nextStep");
        assertEquals(PictureActivity.class, driver.current().getClass());
    }

    /**
     * The camera image is set before the shutter is tapped, then settle allows up to 30 for
     * recognition to finish. Paths are relative to the test run's working directory.
     */
    static void scan(AppDriver driver, String card) throws Exception {
        driver.tap("btn_scan");
        driver.camera("src/test/resources/ocr/" + card);
        driver.tap("camera_shutter");
        driver.settle(30);
    }

    /**
     * Finds a view by its id name through getIdentifier in the app's package and returns its text
     * as a String.
     */
    private String shown(String id) {
        return ((TextView) driver.current().findViewById(
                driver.current().getResources().getIdentifier(id, "id", driver.current().getPackageName()))).getText().toString();
    }

    @Test
    public void scannedCardFillsNameAndNumberAndBlankPhotoFails() throws Exception {
        toPictureScreen(driver, "13112340001");
        scan(driver, "card_zhengwei.png");
        assertEquals("郑伟", shown("et_name"));
        assertEquals("360102197811230048", shown("et_no1"));

        // A second scan with a blank image must show the failure message and clear both fields
        // filled by the first scan.
        scan(driver, "blank.png");
        assertTrue(driver.screenText().contains("识别失败！"));
        assertEquals("", shown("et_name"));
        assertEquals("", shown("et_no1"));
    }

    @Test
    public void recognisedTextIsSplitIntoTheCardFields() {
        // recognise returns eight slots. A front side fills the first six and leaves the last two
        // null, while a back side fills only the last two.
        assertArrayEquals(new String[] {"王小明", "男", "汉", "19900307", "北京市东城区示例路十二号院3号楼", "110101199003071233", null, null},
                SunnadaOcr.getInstance().recognise(new File("src/test/resources/ocr/idcard_front.png").getAbsolutePath()));
        assertArrayEquals(new String[] {null, null, null, null, null, null, "杭州市公安局西湖分局", "2015.05.12-2035.05.12"},
                SunnadaOcr.getInstance().recognise(new File("src/test/resources/ocr/card_wujing_back.png").getAbsolutePath()));
        // An image with no card gives null rather than an array of nulls.
        assertNull(SunnadaOcr.getInstance().recognise(new File("src/test/resources/ocr/blank.png").getAbsolutePath()));
    }
}
