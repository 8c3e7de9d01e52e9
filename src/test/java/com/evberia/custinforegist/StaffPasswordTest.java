/*
 * Tests staff activation and forgotten passwords against the test server. The server is restarted
 * before and stopped after each test, so password changes from one test do not carry into the
 * next. requestCode asks for an SMS code, submit sends code and new password, and login signs in
 * as staff. The server's last SMS for an account supplies the right code. A staff member of
 * several provinces first picks one, and an unused code screen falls back to activation after a
 * countdown.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.login.LoginActivity;
import com.evberia.custinforegist.activity.login.SelectProvinceActivity;
import com.evberia.custinforegist.activity.login.WorkNoActivateActivity;
import com.evberia.custinforegist.activity.login.WorkNoSetNewPwdActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff activation / forgotten password: an SMS code (after a province choice where the server asks), then a new password. */
@RunWith(RobolectricTestRunner.class)
public class StaffPasswordTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toStaffLogin() throws Exception {
        AppDriver.freshProcess();
        // Stopping first makes sure a server left over from an earlier run is replaced.
        AppDriver.stopServer();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        // Opens the staff login, whose fields the helpers below use.
        driver.tap("stv_select2");
    }

    @After
    public void dropChangedAccounts() {
        AppDriver.stopServer();
    }

    private void requestCode(String staff) throws Exception {
        assertEquals(WorkNoActivateActivity.class, driver.tap("tv_workno_forget_password").getClass());
        driver.type("et_work_no", staff);
        driver.tap("btn_get_identify_id");
        driver.answered(10);
    }

    private String submit(String code, String password, String confirm) throws Exception {
        driver.type("et_ver_code", code);
        driver.type("et_newpwd1", password);
        driver.type("et_newpwd2", confirm);
        driver.tap("btn_modify_worknologin_id");
        driver.answered(10);
        return driver.screenText();
    }

    private void login(String staff, String password) throws Exception {
        driver.type("et_work_no", staff);
        driver.type("et_work_pswd", password);
        driver.tap("btn_work_login");
        driver.answered(10);
    }

    @Test
    public void newPasswordByCodeThenLogin() throws Exception {
        requestCode("ZJ000001");
        assertEquals(WorkNoSetNewPwdActivity.class, driver.tapDialog("修改密码").getClass());
        // The real code from the server, with an eight-character password typed the same twice.
        assertTrue(submit(AppDriver.server.lastSms("ZJ000001"), "New12345", "New12345").contains("修改成功"));
        assertEquals(LoginActivity.class, driver.tapDialog("确定").getClass());
        login("ZJ000001", "New12345");
        // A successful staff login opens the photo collection screen.
        assertEquals(PictureCollectActivity.class, driver.current().getClass());
    }

    @Test
    public void staffOfSeveralProvincesChoosesOneAndTheChainCloses() throws Exception {
        requestCode("ZJ000003");
        assertEquals(SelectProvinceActivity.class, driver.current().getClass());
        // Index 2 of the province list is 江西.
        driver.select("spinner_select_province", 2);
        assertTrue(driver.screenText().contains("江西"));
        driver.tap("btn_confirm");
        driver.answered(10);
        driver.tapDialog("修改密码");
        assertTrue(submit(AppDriver.server.lastSms("ZJ000003"), "New12345", "New12345").contains("修改成功"));
        assertEquals(LoginActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void checksBeforeSendingRefusalAndCountdown() throws Exception {
        driver.tap("tv_workno_forget_password");
        driver.tap("btn_get_identify_id");
        assertTrue(driver.screenText().contains("请输入工号"));
        driver.type("et_work_no", "ZJ009999");
        driver.tap("btn_get_identify_id");
        // An unknown staff number stays on the activation screen with the server's refusal.
        assertTrue(driver.answered(10) instanceof WorkNoActivateActivity && driver.screenText().contains("不存在"));

        driver.tap("btn_back");
        requestCode("ZJ000001");
        driver.tapDialog("修改密码");
        String code = AppDriver.server.lastSms("ZJ000001");
        // The checks run in this order and stop at the first failure: a five-digit code, a
        // seven-character password, a space, two different passwords, then a wrong code refused by
        // the server.
        assertTrue(submit("12345", "New12345", "New12345").contains("请正确输入验证码"));
        assertTrue(submit(code, "New1234", "New1234").contains("请正确输入新密码"));
        assertTrue(submit(code, "New 1234", "New 1234").contains("不能包含空格"));
        assertTrue(submit(code, "New12345", "New12346").contains("不一致"));
        // Picks a six-digit code that surely differs from the real one.
        assertTrue(submit(code.equals("000000") ? "111111" : "000000", "New12345", "New12345").contains("验证码错误"));
        // After the server's refusal the set-password screen closes back to activation.
        assertEquals(WorkNoActivateActivity.class, driver.tapDialog("确定").getClass());

        driver.tap("btn_get_identify_id");
        driver.answered(10);
        driver.tapDialog("修改密码");
        // Advancing the clock 180 s runs out the countdown, and the set-password screen gives way
        // to activation.
        driver.clock(180);
        assertEquals(WorkNoActivateActivity.class, driver.current().getClass());
    }
}
