/*
 * Checks password changes by a logged-in agent through ChangePwdActivity and by staff through
 * ModifyPwdActivity, including the forced change at a staff account's first login. Each test
 * submits forms whose screen text must show the expected refusal or success, then confirms the
 * dialog. It then relaunches with a new AppDriver and logs in with the new password. The server is
 * stopped before it is started in setup, and stopped again after each test, so no test reuses a
 * server left running by an earlier one.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.main.ChangePwdActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.main.ModifyPwdActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in agent (main menu) or staff member (photo menu, or forced at first login) changes the password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private AppDriver driver = new AppDriver();

    @Before
    public void toLoginScreen() throws Exception {
        AppDriver.freshProcess();
        AppDriver.stopServer();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    @After
    public void dropChangedAccounts() {
        AppDriver.stopServer();
    }

    /**
     * A new driver and launch give a fresh login screen, so the second login checks only what the
     * first run changed.
     */
    private void relaunch() {
        driver = new AppDriver();
        driver.launch();
    }

    /**
     * Logs in agent 3301000003 and waits for the answer. The password is a parameter so the same
     * helper can try the old and the new one.
     */
    private void agentLogin(String password) throws Exception {
        driver.type("et_agent_no", "3301000003");
        driver.type("et_pswd", password);
        driver.tap("btn_login");
        driver.answered(10);
    }

    private void staffLogin(String staff, String password) throws Exception {
        driver.tap("stv_select2");
        driver.type("et_work_no", staff);
        driver.type("et_work_pswd", password);
        driver.tap("btn_work_login");
        driver.answered(10);
    }

    /**
     * Fills the agent form, submits it and returns all screen text after the answer. Callers then
     * search it for a message, whether the message came from a local check or from the server.
     */
    private String change(String old, String password, String confirm) throws Exception {
        driver.type("et_old_pwd", old);
        driver.type("et_new_pwd", password);
        driver.type("et_new_pwd2", confirm);
        driver.tap("btn_submit");
        driver.answered(10);
        return driver.screenText();
    }

    /**
     * Does the same for the staff form, which uses different field ids and a different submit
     * button.
     */
    private String modify(String current, String password, String confirm) throws Exception {
        driver.type("et_current_pwd", current);
        driver.type("et_modify_new_pwd", password);
        driver.type("et_modify_new_pwd2", confirm);
        driver.tap("btn_modify_pwd");
        driver.answered(10);
        return driver.screenText();
    }

    @Test
    public void agentChangesPasswordFromMainMenu() throws Exception {
        agentLogin("802468");
        assertEquals(ChangePwdActivity.class, driver.tap("btn_modify_pswd").getClass());
        // Every case runs in the same activity: a 5-digit old password, mismatched new passwords,
        // the too-simple 111111, then a wrong old password. Only the last attempt has all fields
        // valid, so the earlier refusals must leave 802468 in place.
        assertTrue(change("80246", "147258", "147258").contains("原密码位数有误"));
        assertTrue(change("802468", "147258", "147259").contains("不一致"));
        assertTrue(change("802468", "111111", "111111").contains("过于简单"));
        assertTrue(change("802467", "147258", "147258").contains("原密码错误"));
        assertTrue(change("802468", "147258", "147258").contains("修改成功"));
        assertEquals(MainActivity.class, driver.tapDialog("确定").getClass());

        relaunch();
        agentLogin("147258");
        assertEquals(MainActivity.class, driver.current().getClass());
    }

    @Test
    public void staffChangesPasswordFromPhotoMenu() throws Exception {
        staffLogin("ZJ000001", "Abc12345");
        assertEquals(ModifyPwdActivity.class, driver.tap("btn_modify_pwd").getClass());
        // Staff passwords need 8 characters; Def6789 has 7 and is refused.
        assertTrue(modify("Abc12345", "Def6789", "Def6789").contains("请输入8位新密码"));
        assertTrue(modify("Abc12345", "Def67890", "Def67891").contains("不一致"));
        assertTrue(modify("Abc12344", "Def67890", "Def67890").contains("原密码错误"));
        assertTrue(modify("Abc12345", "Def67890", "Def67890").contains("修改成功"));
        assertEquals(PictureCollectActivity.class, driver.tapDialog("确定").getClass());

        relaunch();
        staffLogin("ZJ000001", "Def67890");
        assertEquals(PictureCollectActivity.class, driver.current().getClass());
    }

    @Test
    public void firstStaffLoginMustChangePassword() throws Exception {
        staffLogin("ZJ000002", "Xyz98765");
        // ZJ000002 lands on ModifyPwdActivity right after login with no button tap, and confirming
        // the change's dialog leads on to PictureCollectActivity.
        assertEquals(ModifyPwdActivity.class, driver.current().getClass());
        modify("Xyz98765", "Uvw24680", "Uvw24680");
        assertEquals(PictureCollectActivity.class, driver.tapDialog("确定").getClass());

        relaunch();
        staffLogin("ZJ000002", "Uvw24680");
        assertEquals(PictureCollectActivity.class, driver.current().getClass());
    }
}
