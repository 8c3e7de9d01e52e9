/*
 * Tests the register-flow photo screens and the uploader behind them. toPhotoScreen runs a number
 * check, reads card 吴静 from a photo, and waits for the photo screen to open. Which photo screen
 * opens differs by phone number. photo and submit fake the camera and tap the shutter and submit
 * buttons. The last test calls Uploader2 directly against the test server's /photo endpoint to pin
 * its block retries and file checksum.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evberia.custinforegist.activity.register.ConfirmActivity;
import com.evberia.custinforegist.activity.register.PictureActivity;
import com.evberia.custinforegist.activity.register.TakePhotoActivity;
import com.evberia.custinforegist.activity.register.TakePhotoAndIdsActivity;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.evberia.custinforegist.upload.Uploader2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Register flow photos: portrait, liveness frames, ID sides, their upload and the face compare. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhotoTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    /** Number check for the phone, card 吴静 read from a photo, on to the photo screen. */
    private Activity toPhotoScreen(String phone) throws Exception {
        IdCardScanTest.toPictureScreen(driver, phone);
        IdCardScanTest.scan(driver, "card_wujing.png");
        Activity next = driver.tap("btn_nextStep");
        // The picture screen can stay up while the card is processed. The loop settles in 5 s
        // steps until another activity is current or 60 s pass, then returns it so callers can
        // assert its class.
        long end = System.currentTimeMillis() + 60000;
        while (next instanceof PictureActivity && System.currentTimeMillis() < end) {
            next = driver.settle(5);
        }
        return next;
    }

    /**
     * The camera is primed with the given images before the shutter is tapped.
     */
    private void photo(String view, String shutter, String... pictures) throws Exception {
        driver.tap(view);
        driver.camera(pictures);
        driver.tap(shutter);
    }

    private String submit() throws Exception {
        driver.tap("confirm_btn_submit");
        // Gives upload and face comparison up to 30 s before the text is read.
        driver.settle(30);
        return driver.screenText();
    }

    @Test
    public void portraitBelowTheLimitIsRetakenThenConfirmed() throws Exception {
        assertEquals(TakePhotoActivity.class, toPhotoScreen("13112340002").getClass());
        photo("imbtn_take_photo", "camera_shutter", "src/test/resources/camera/face_zhengwei.png");
        // Comparing face_zhengwei against card 吴静 fails the similarity limit, so the retake dialog
        // appears.
        assertTrue(submit().contains("人脸比对失败，请重新拍照并上传(人像比对不通过"));

        driver.tapDialog("确定");
        photo("imbtn_take_photo", "camera_shutter", "src/test/resources/camera/face_wujing.png");
        assertTrue(submit().contains("图片上传成功"));
        assertEquals(ConfirmActivity.class, driver.tapDialog("确定").getClass());
        // The similarity handed to the confirm screen is at least 80.
        assertTrue(Double.parseDouble(driver.current().getIntent().getStringExtra("similar")) >= 80);
    }

    @Test
    public void livenessFramesThenPortraitAreChecked() throws Exception {
        toPhotoScreen("15512340002");
        driver.tap("imbtn_take_photo");
        // Two frames, the second turned, serve as the liveness frames.
        driver.camera("src/test/resources/camera/face_wujing.png", "src/test/resources/camera/face_wujing_turned.png");
        assertEquals(TakePhotoActivity.class, driver.settle(30).getClass());
        assertTrue(submit().contains("活体检测成功"));
        // The liveness frames reach the server under a name built from SoapRequest.reservedTextI.
        assertNotNull(AppDriver.server.storedFile(SoapRequest.reservedTextI + "2h"));
        assertEquals(ConfirmActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void portraitAndIdSidesAreUploaded() throws Exception {
        assertEquals(TakePhotoAndIdsActivity.class, toPhotoScreen("13212340002").getClass());
        // Portrait first, then the front and back of the ID, each with its own submit button.
        photo("iv_photo", "camera_shutter", "src/test/resources/camera/face_wujing.png");
        photo("iv_user_front", "bt_submit", "src/test/resources/ocr/card_wujing.png");
        photo("iv_user_back", "bt_submit", "src/test/resources/ocr/card_wujing_back.png");
        assertTrue(submit().contains("图片上传成功"));
        assertNotNull(AppDriver.server.storedFile(SoapRequest.reservedTextK));
        assertEquals(ConfirmActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void blocksAreRetriedAndTheFileIsChecked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = File.createTempFile("photo", ".jpg");
        byte[] data = new byte[50000];
        // The fixed seed makes the 50,000 bytes the same on every run.
        new Random(7).nextBytes(data);
        Files.write(file.toPath(), data);
        // The expected digest is set to this file's own, so the file check passes.
        App.setMd5(new Md5Hasher().hexDigest(data, data.length));
        String url = "http://127.0.0.1:" + AppDriver.server.getPort() + "/photo";
        Uploader2 uploader = new Uploader2(activity, "00", "01", "33", "3301", "80");
        uploader.setMd5Index(0);
        uploader.setNeedCompare("0");

        // With five failed blocks the upload still returns "1" and the server holds exactly the
        // file's bytes. With six failed blocks, on the next call, it returns "0".
        AppDriver.server.failPhotoBlocks(5);
        assertEquals("1", uploader.upload(url, "r", "psam", "flow1", file));
        assertArrayEquals(data, AppDriver.server.storedFile(file.getName()));

        AppDriver.server.failPhotoBlocks(6);
        assertEquals("0", uploader.upload(url, "r", "psam", "flow2", file));

        // A digest that differs from the file's makes the upload fail with the file-check text.
        App.setMd5("0123456789abcdef0123456789abcdef");
        assertTrue(uploader.upload(url, "r", "psam", "flow3", file).startsWith("0|文件校验失败"));
    }
}
