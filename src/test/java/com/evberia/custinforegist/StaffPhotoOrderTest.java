/*
 * Tests staff photo collection for pending orders. Each test starts with a fresh process and a
 * fresh server holding the seed's orders, logs in as staff ZJ000001 and opens the order list. Rows
 * 0, 1 and 2 of the list open different photo screens. photo fakes a camera shot, and waitFor
 * waits for the server's verdict. After upload, the tests read the server's report for the order
 * and the stored files.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.main.LocaleTakePhotosActivity;
import com.evberia.custinforegist.activity.main.LocaleTakePhotosAndIdsActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff photo collection for pending orders: PhotoListActivity → LocaleTakePhotos(AndIds)Activity → upload, state, report. */
@RunWith(RobolectricTestRunner.class)
public class StaffPhotoOrderTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toPendingOrders() throws Exception {
        freshServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.tap("stv_select2");
        driver.type("et_work_no", "ZJ000001");
        driver.type("et_work_pswd", "Abc12345");
        driver.tap("btn_work_login");
        driver.settle(10);
        driver.tap("btn_formphotos");
        driver.settle(10);
    }

    /** A new process and a server with the seed's orders (reports of other tests gone). */
    static void freshServer() throws Exception {
        AppDriver.freshProcess();
        AppDriver.freshServer();
    }

    /**
     * Waits up to 30 rounds of settle(2). The failure message is the screen text.
     */
    static void waitFor(AppDriver driver, String text) throws Exception {
        for (int i = 0; i < 30 && !driver.screenText().contains(text); i++) {
            driver.settle(2);
        }
        assertTrue(driver.screenText(), driver.screenText().contains(text));
    }

    static void photo(AppDriver driver, String view, String scene, String shutter) throws Exception {
        driver.tap(view);
        driver.camera(scene);
        driver.tap(shutter);
    }

    @Test
    public void minorWithGuardianIsPhotographedUploadedAndReported() throws Exception {
        // Row 1 is the minor's order, which needs ID sides, the minor's photo and a guardian
        // photo.
        assertEquals(LocaleTakePhotosAndIdsActivity.class, driver.row("dlv_photolist", 1).getClass());
        photo(driver, "iv_new_user_front", "src/test/resources/ocr/idcard_front.png", "bt_submit");
        photo(driver, "iv_new_user_back", "src/test/resources/ocr/blank.png", "bt_submit");
        // Here the scenes are given as ID numbers instead of file paths.
        photo(driver, "iv_new_user", "330106201203150027", "camera_shutter");
        photo(driver, "iv_new_user_guardian", "330106198505120021", "camera_shutter");
        driver.tap("btn_picture_uploading");
        waitFor(driver, "订单202405060002照片审核通过");

        // staff|time|CheckType|4 similarities|bpFlag|bodyCheck|state|description: the guardian was compared, the minor not
        String[] report = AppDriver.server.lastReport("202405060002").split("\\|");
        // Index 3 is the first similarity, left empty for the minor, and index 4 holds the
        // guardian's value. Index 9 is the state.
        assertEquals("", report[3]);
        assertTrue(Double.parseDouble(report[4]) >= 80);
        assertEquals("0", report[9]);
        // The stored photo's name is the order number followed by "12I".
        assertNotNull(AppDriver.server.storedFile("20240506000212I"));
        assertEquals(PictureCollectActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void orderIsNotUploadedWithoutPhotoNorReportedWhenTheFaceDiffers() throws Exception {
        assertEquals(LocaleTakePhotosActivity.class, driver.row("dlv_photolist", 0).getClass());
        // Uploading before any photo is refused locally.
        driver.tap("btn_picture_uploading");
        assertTrue(driver.screenText().contains("请先进行拍照！"));
        driver.tapDialog("确定");

        photo(driver, "iv_new_user", "330102197506180034", "camera_shutter");
        driver.tap("btn_picture_uploading");
        waitFor(driver, "人脸比对失败，请重新拍照并上传(人像比对不通过");
        // A failed face comparison sends no report for the order.
        assertNull(AppDriver.server.lastReport("202405060001"));
        assertEquals(LocaleTakePhotosActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void livenessOrderTakesFramesAndPassesTheCheck() throws Exception {
        // Row 2 takes both a new-user and an old-user shot, each settled before the next.
        assertEquals(LocaleTakePhotosActivity.class, driver.row("dlv_photolist", 2).getClass());
        driver.tap("iv_new_user");
        driver.camera("330110199207200057");
        driver.settle(5);
        driver.tap("iv_old_user");
        driver.camera("330102197506180034");
        driver.settle(5);
        driver.tap("btn_picture_uploading");
        waitFor(driver, "订单202405060003照片审核通过");
        assertNotNull(AppDriver.server.storedFile("202405060003_3.jpg2h"));
        // Index 8, bodyCheck, reads "01" for this liveness order.
        assertEquals("01", AppDriver.server.lastReport("202405060003").split("\\|")[8]);
    }
}
