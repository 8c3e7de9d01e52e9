/*
 * Tests login against the test server through AppDriver. It covers wrong and right agent
 * passwords, the three staff destinations, auto-login and logout, auto-login with no network, and
 * the background timeout. Two more tests build requests directly. Setup leaves each test on
 * LoginActivity with a started server, and the helpers type into the agent or staff tab and wait.
 * Several tests start a new AppDriver to act as a later launch, relying on what the earlier run
 * stored.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.evberia.custinforegist.activity.login.LoginActivity;
import com.evberia.custinforegist.activity.login.SelectProvinceActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.main.ModifyPwdActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.api.config.MobileClientLoginRequest;
import com.evberia.custinforegist.api.config.PhLoginRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.dialog.WaitingDialog;
import com.google.api.client.http.javanet.NetHttpTransport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** Agent and staff login, auto-login, logout and the background logout, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toLoginScreen() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        assertEquals(LoginActivity.class, driver.launch().getClass());
    }

    private void agentLogin(String agent, String password) throws Exception {
        driver.type("et_agent_no", agent);
        driver.type("et_pswd", password);
        driver.tap("btn_login");
        driver.settle(10);
    }

    private void staffLogin(String staff, String password) throws Exception {
        driver.tap("stv_select2");
        driver.type("et_work_no", staff);
        driver.type("et_work_pswd", password);
        driver.tap("btn_work_login");
        driver.settle(10);
    }

    @Test
    public void agentLoginShowsServerErrorThenReachesMain() throws Exception {
        // Password 000000 is refused: the screen stays on LoginActivity, and the latest toast,
        // also used as the assertion message, must mention the password. The same driver then logs
        // in with the right one.
        agentLogin("3301000001", "000000");
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码"));

        agentLogin("3301000001", "135790");
        assertEquals(MainActivity.class, driver.current().getClass());
    }

    @Test
    public void staffLoginGoesToCollectionPasswordChangeOrProvince() throws Exception {
        staffLogin("ZJ000001", "Abc12345");
        assertEquals(PictureCollectActivity.class, driver.current().getClass());
        driver.tap("btn_cancel");
        driver.tapDialog("注销");
        // The login screen may already be showing after the dialog tap; if it is not, settle waits
        // for it.
        assertEquals(LoginActivity.class, driver.current() instanceof LoginActivity ? driver.current().getClass() : driver.settle(10).getClass());

        // Each further account uses its own driver and launch. ZJ000002 must go to the password
        // change screen and ZJ000003 to province selection.
        AppDriver second = new AppDriver();
        second.launch();
        second.tap("stv_select2");
        second.type("et_work_no", "ZJ000002");
        second.type("et_work_pswd", "Xyz98765");
        second.tap("btn_work_login");
        assertEquals(ModifyPwdActivity.class, second.settle(10).getClass());

        AppDriver third = new AppDriver();
        third.launch();
        third.tap("stv_select2");
        third.type("et_work_no", "ZJ000003");
        third.type("et_work_pswd", "Pqr24680");
        third.tap("btn_work_login");
        assertEquals(SelectProvinceActivity.class, third.settle(10).getClass());
    }

    @Test
    public void tickedAutoLoginSkipsLoginOnNextStartAndLogoutEndsIt() throws Exception {
        // cb_autologin1 is ticked before logging in, and the next launch is expected to open
        // MainActivity directly.
        driver.tap("cb_autologin1");
        agentLogin("3301000001", "135790");
        assertEquals(MainActivity.class, driver.current().getClass());

        AppDriver next = new AppDriver();
        assertEquals(MainActivity.class, next.launch().getClass());
        next.tap("btn_logoff");
        assertEquals(LoginActivity.class, next.tapDialog("注销").getClass());
        // Logging off must also leave App.getAccessToken() null.
        assertEquals(null, App.getAccessToken());
    }

    @Test
    public void autoLoginWithoutNetworkLeavesNoProgressDialog() throws Exception {
        driver.tap("cb_autologin1");
        agentLogin("3301000001", "135790");
        // After the active network is removed, the process is reset and SoapRequest.loginId is set
        // directly. The next launch must then stay on LoginActivity and show the network message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppDriver.freshProcess();
        SoapRequest.loginId = "";
        AppDriver next = new AppDriver();
        assertEquals(LoginActivity.class, next.launch().getClass());
        assertTrue(next.screenText().contains("网络不可用"));
        // Every dialog shown so far is checked, and none may be a WaitingDialog that is still
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof WaitingDialog && dialog.isShowing());
        }
    }

    @Test
    public void aRequestGoesToItsOwnServerWhenAnotherIsBuiltBeforeItRuns() throws Exception {
        // Points the app access address at loopback port 1. The agent request is built, then a
        // staff request is built before the agent request runs. The agent request must still get
        // tradeState 0000, so building the second request did not redirect the first.
        App.setAppAccessEnv("http://127.0.0.1:1");
        MobileClientLoginRequest agent = new MobileClientLoginRequest("3301000001", "135790", "1", "", "");
        new PhLoginRequest("ZJ000001", "Abc12345", "");
        agent.a(new NetHttpTransport().createRequestFactory());
        agent.e();
        // The response values are read only after agent.a and agent.e have been called in that
        // order.
        assertEquals("0000", agent.getResponseValues().get("tradeState"));
    }

    @Test
    public void sixHoursInBackgroundLogsOut() throws Exception {
        agentLogin("3301000001", "135790");
        // The session must survive 5 hours in the background and end in a logout at 6.
        assertEquals(MainActivity.class, driver.background(Duration.ofHours(5)).getClass());
        assertEquals(LoginActivity.class, driver.background(Duration.ofHours(6)).getClass());
    }

    @Test
    public void unansweredRequestTimesOut() throws Exception {
        // The socket is bound to a free port but never accepts or answers, so the request gets no
        // reply. Try-with-resources closes the socket after the check.
        try (ServerSocket silent = new ServerSocket(0)) {
            App.setAccessEnv("http://127.0.0.1:" + silent.getLocalPort());
            LoginActivity login = (LoginActivity) driver.current();
            // The handler stores msg.what in a one-element array because the anonymous class can
            // capture only effectively final locals.
            final int[] got = {0};
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    got[0] = msg.what;
                }
            };
            // executeRequest gets the handler, message code 42 and 200. After the 500 ms sleep,
            // idling the main looper delivers any posted message, and code 42 must have arrived.
            login.executeRequest(handler, 42, 200, new MobileClientLoginRequest("3301000001", "135790", "1", "", ""), null);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(42, got[0]);
        }
    }
}
