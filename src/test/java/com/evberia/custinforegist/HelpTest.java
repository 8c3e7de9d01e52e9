/*
 * Walks the help screens from three places: the staff login tab, the main menu after an agent
 * login, and the phone register step. The opens helper taps one topic button, expects
 * HelpDesActivity showing text from a string resource, and then taps back. Each call therefore
 * starts and ends on the same list screen.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.main.HelpActivity;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.main.WorkNoHelpActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help pages: the main menu's topics, the staff login's topics and a register step's help. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    private void opens(String button, int title) {
        assertEquals(HelpDesActivity.class, driver.tap(button).getClass());
        // The button id is the assertion message, so a failure names the topic. The expected text
        // is looked up through the current activity, so the check uses the resource's actual
        // value.
        assertTrue(button, driver.screenText().contains(driver.current().getString(title)));
        driver.tap("btn_back");
    }

    @Test
    public void helpTopicsShowTheirTexts() throws Exception {
        driver.tap("stv_select2");
        assertEquals(WorkNoHelpActivity.class, driver.tap("tv_help").getClass());
        opens("btn_work_help1", R.string.app_work_help1_des);
        opens("btn_work_help4", R.string.app_work_help4_des);
        // Back from the staff help list returns to the login screen, where stv_select1 switches to
        // the agent tab.
        driver.tap("btn_back");

        driver.tap("stv_select1");
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        assertEquals(MainActivity.class, driver.settle(10).getClass());
        assertEquals(HelpActivity.class, driver.tap("btn_help").getClass());
        opens("btn_help1", R.string.app_help1_des);
        opens("btn_help2", R.string.app_help2_des);
        // Topics 3 and 4 are checked against their title strings, not against _des strings.
        opens("btn_help3", R.string.app_help3);
        opens("btn_help4", R.string.app_help4);
        driver.tap("btn_back");

        driver.tap("btn_phone_register");
        opens("btn_help", R.string.app_help_register_phone);
    }
}
