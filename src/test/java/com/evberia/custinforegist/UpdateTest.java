package com.evberia.custinforegist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evberia.custinforegist.activity.login.UpdateActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import smswbs.SmsWbsServer;

/** A login answer with a newer version leads to the update dialog and the package download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final File PACKAGE = new File("target/app.ap_");
    private SmsWbsServer server;
    private AppDriver driver = new AppDriver();

    private void serve(String force) throws Exception {
        File seed = File.createTempFile("seed", ".properties");
        seed.deleteOnExit();
        Files.writeString(seed.toPath(), "include=" + new File("stubs/server/seed-update.properties").getAbsolutePath()
                + "\nversion.force=" + force + "\nversion.file=" + PACKAGE.getAbsolutePath() + "\n");
        server = SmsWbsServer.start(0, seed);
    }

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
        App.setFirstActivate(1);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Activity login() throws Exception {
        App.setAccessEnv("http://127.0.0.1:" + server.getPort());
        App.setAppAccessEnv("http://127.0.0.1:" + server.getPort());
        driver = new AppDriver();
        driver.launch();
        driver.type("et_agent_no", "3301000003");
        driver.type("et_pswd", "802468");
        driver.tap("btn_login");
        return driver.answered(10);
    }

    /** Runs the app until the condition holds (at most 10 s). */
    private boolean until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            driver.follow();
        }
        return condition.getAsBoolean();
    }

    /** The file the app hands to the package installer. */
    private File installed() throws Exception {
        assertTrue(until(() -> !driver.handedOn.isEmpty()));
        Intent intent = driver.handedOn.get(0);
        assertEquals("application/vnd.android.package-archive", intent.getType());
        return new File(intent.getData().getPath());
    }

    @Test
    public void forcedUpdateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        serve("1");
        assertEquals(UpdateActivity.class, login().getClass());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(MainActivity.class, driver.tapDialog("立即更新").getClass());
        assertArrayEquals(Files.readAllBytes(PACKAGE.toPath()), Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void optionalUpdateMayWaitAndAnInterruptedDownloadResumes() throws Exception {
        serve("0");
        login();
        assertEquals(MainActivity.class, driver.tapDialog("稍后更新").getClass());
        assertEquals(-1, server.lastDownloadFrom());

        server.breakNextDownloadAfter(30000);
        login();
        driver.tapDialog("立即更新");
        NotificationManager notifications = (NotificationManager) driver.current().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(until(() -> shadowOf(notifications).getNotification(-998) != null));
        assertTrue(driver.handedOn.isEmpty());

        login();
        driver.tapDialog("立即更新");
        File file = installed();
        assertTrue(server.lastDownloadFrom() > 0);
        assertArrayEquals(Files.readAllBytes(PACKAGE.toPath()), Files.readAllBytes(file.toPath()));
    }
}
