/*
 * Robolectric tests that log in with a staff work number, open FormAddPhotosActivity, find a
 * registered order, take its photos and upload them. Each test starts from a fresh server and a
 * new launch. Orders found by ID number open the screen that also takes both ID card sides. Orders
 * found by user number open the portrait-only screen.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.main.FormAddPhotosActivity;
import com.evberia.custinforegist.activity.main.LocalTakePhotosAddActivity;
import com.evberia.custinforegist.activity.main.LocaleTakePhotosAddAndIdsActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Added photos for registered orders: FormAddPhotosActivity (phreOrderInquiry) → LocalTakePhotosAdd / LocaleTakePhotosAddAndIds. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotosTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toAddPhotos() throws Exception {
        StaffPhotoOrderTest.freshServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.tap("stv_select2");
        driver.type("et_work_no", "ZJ000001");
        driver.type("et_work_pswd", "Abc12345");
        driver.tap("btn_work_login");
        // settle waits up to 10 s for the login answer to change the screen before the next tap.
        driver.settle(10);
        assertEquals(FormAddPhotosActivity.class, driver.tap("btn_formaddphotos").getClass());
    }

    @Test
    public void orderFoundByIdGetsPortraitsAndIdSidesAndIsReported() throws Exception {
        // An empty query is refused with a dialog, which must be dismissed before the fields can
        // be typed into.
        driver.tap("btn_submit");
        assertTrue(driver.screenText().contains("请输入用户号码或证件号码"));
        driver.tapDialog("确定");

        driver.type("et_credential_number", "360102197811230048");
        driver.tap("btn_submit");
        StaffPhotoOrderTest.waitFor(driver, "郑伟");
        // Index 0 is the first data row, since row skips list headers.
        assertEquals(LocaleTakePhotosAddAndIdsActivity.class, driver.row("sdlv", 0).getClass());
        // The ID sides use image files, while the portraits pass seeded ID numbers in place of
        // files.
        StaffPhotoOrderTest.photo(driver, "iv_new_user_front", "src/test/resources/ocr/idcard_front.png", "bt_submit");
        StaffPhotoOrderTest.photo(driver, "iv_new_user_back", "src/test/resources/ocr/blank.png", "bt_submit");
        StaffPhotoOrderTest.photo(driver, "iv_new_user", "360102197811230048", "camera_shutter");
        StaffPhotoOrderTest.photo(driver, "iv_old_user", "330102198001010018", "camera_shutter");
        driver.tap("btn_picture_uploading");
        StaffPhotoOrderTest.waitFor(driver, "订单202404200012照片审核通过");
        // The server's report for the order is split on '|'. Field 3 must parse as a number of at
        // least 80, and field 9 must equal "0".
        String[] report = AppDriver.server.lastReport("202404200012").split("\\|");
        assertTrue(Double.parseDouble(report[3]) >= 80);
        assertEquals("0", report[9]);
        // Confirming the approval dialog returns to PictureCollectActivity.
        assertEquals(PictureCollectActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void orderFoundByNumberGetsItsPortraitCompared() throws Exception {
        driver.type("et_user_number", "13012340015");
        driver.tap("btn_submit");
        StaffPhotoOrderTest.waitFor(driver, "周杰");
        // Found by user number, the same list row opens the portrait-only screen instead.
        assertEquals(LocalTakePhotosAddActivity.class, driver.row("sdlv", 0).getClass());
        StaffPhotoOrderTest.photo(driver, "iv_new_user", "110101199003071233", "camera_shutter");
        driver.tap("btn_picture_uploading");
        StaffPhotoOrderTest.waitFor(driver, "订单202404200011照片审核通过");
        // Besides the approval message, the screen must also show the face-match result text.
        assertTrue(driver.screenText().contains("人脸比对成功"));
    }
}
