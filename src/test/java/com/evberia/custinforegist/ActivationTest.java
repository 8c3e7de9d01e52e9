/*
 * Robolectric tests that drive the login screens through AppDriver against a local server loaded
 * from the seed data. Before each test, static state is reset, a new server is started and the app
 * is launched. After each test, the server is stopped, which discards password changes. The
 * requestCode, submit and login helpers fill in fields, tap a button, and wait up to 10 s for the
 * request to be answered.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evberia.custinforegist.activity.login.ActivateActivityNew;
import com.evberia.custinforegist.activity.login.ForgetPwdActivity;
import com.evberia.custinforegist.activity.login.LoginActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agent activation and the agent's forgotten password: an SMS code, then a new 6-digit password. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toLoginScreen() throws Exception {
        // Order matters: startServer reuses a running server, so it must be stopped first for the
        // seed's accounts to be loaded again.
        AppDriver.freshProcess();
        AppDriver.stopServer();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    @After
    public void dropChangedAccounts() {
        // Without this stop, the passwords changed here would still apply in the next test that
        // uses the server.
        AppDriver.stopServer();
    }

    private String requestCode(String agent) throws Exception {
        driver.type("et_agent_no", agent);
        driver.tap("btn_get_identify_id");
        driver.answered(10);
        // The code comes from the server's record of the last SMS it sent to this agent, not from
        // the screen.
        return AppDriver.server.lastSms(agent);
    }

    private String submit(String code, String password, String confirm) throws Exception {
        driver.type("et_identify_id", code);
        driver.type("et_pswd", password);
        driver.type("et_new_pswd", confirm);
        driver.tap("btn_modify_pswd");
        driver.answered(10);
        // The text includes any dialog and toast that are showing, so callers can check both
        // success and error messages.
        return driver.screenText();
    }

    private void login(String agent, String password) throws Exception {
        driver.type("et_agent_no", agent);
        driver.type("et_pswd", password);
        driver.tap("btn_login");
        driver.answered(10);
    }

    @Test
    public void activatedAgentLogsInWithItsNewPassword() throws Exception {
        // The seed is expected to hold 3301000002 as not yet activated, so this first login is
        // refused with the activation notice.
        login("3301000002", "246802");
        assertTrue(driver.screenText(), driver.screenText().contains("尚未激活"));
        assertEquals(ActivateActivityNew.class, driver.tap("tv_first").getClass());
        String code = requestCode("3301000002");
        assertTrue(submit(code, "258147", "258147").contains("修改成功"));
        // Confirming the success dialog returns to LoginActivity, where the new password must then
        // reach MainActivity.
        assertEquals(LoginActivity.class, driver.tapDialog("确定").getClass());
        login("3301000002", "258147");
        assertEquals(MainActivity.class, driver.current().getClass());
    }

    @Test
    public void forgottenPasswordIsReplacedByCode() throws Exception {
        assertEquals(ForgetPwdActivity.class, driver.tap("tv_forget_pswd").getClass());
        String code = requestCode("3301000001");
        assertTrue(submit(code, "369258", "369258").contains("修改成功"));
        driver.tapDialog("确定");
        login("3301000001", "369258");
        assertEquals(MainActivity.class, driver.current().getClass());
    }

    @Test
    public void checksBeforeSendingRefusalAndResendCountdown() throws Exception {
        driver.tap("tv_forget_pswd");
        // With the agent number empty, the request is refused on screen before anything is sent.
        driver.tap("btn_get_identify_id");
        assertTrue(driver.screenText().contains("请输入发展人编码"));
        String code = requestCode("3301000001");
        assertTrue(driver.screenText().contains("剩余179秒"));
        assertTrue(submit("1234", "369258", "369258").contains("请正确输入验证码"));
        assertTrue(submit(code, "369258", "369259").contains("不一致"));
        assertTrue(submit(code, "654321", "654321").contains("过于简单"));
        // This picks a six-digit code that differs from the one sent, so it passes the format
        // check and the server must reject it.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertTrue(submit(wrong, "369258", "369258").contains("验证码错误"));
        // Every refused submit leaves the code-request layout visible.
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.layout_get_identify_id).getVisibility());

        requestCode("3301000001");
        // Running the clock through the full 180 s ends the countdown, after which only the
        // code-request layout remains shown.
        driver.clock(180);
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.layout_get_identify_id).getVisibility());
        assertEquals(View.GONE, driver.current().findViewById(R.id.layout_modify_pswd).getVisibility());
    }
}
