/*
 * Checks the agent's main menu after a login through the login screen. The login answer decides
 * which entries are shown. Six entries are tapped in turn, and each must open its own screen;
 * finishing that screen must land back on MainActivity. The password entry is tapped last and must
 * open ChangePwdActivity. A second agent, logged in through a new driver, must see a different set
 * of entries.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evberia.custinforegist.activity.login.ChooseReadMethodActivity;
import com.evberia.custinforegist.activity.main.ChangePwdActivity;
import com.evberia.custinforegist.activity.main.HelpActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.main.MsgActivity;
import com.evberia.custinforegist.activity.register.IccidActivity;
import com.evberia.custinforegist.activity.register.QueryEnrolmentActivity;
import com.evberia.custinforegist.activity.register.TelphoneActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent's main menu: the entries the login answer's menuFlag allows, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The driver is shared by setup, the login helper and the test; current() and follow() read
     * the screen it has reached.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        // Process and server state are reset, and the first-activate flag is set, all before
        // launch() so that the launched app starts from them.
        AppDriver.freshProcess();
        AppDriver.freshServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    private void login(String agent, String password) throws Exception {
        driver.type("et_agent_no", agent);
        driver.type("et_pswd", password);
        driver.tap("btn_login");
        // The login only counts once the screen the driver settles on is MainActivity; the dialog
        // shown over the menu is then dismissed by its 稍后再看 button.
        assertEquals(MainActivity.class, driver.settle(10).getClass());
        driver.tapDialog("稍后再看");
    }

    /**
     * Returns the visibility constant of a view on the current screen; findViewById gives null for
     * an id that screen lacks, so the call then throws NullPointerException.
     */
    private int shown(int id) {
        return driver.current().findViewById(id).getVisibility();
    }

    @Test
    public void entriesFollowMenuFlagAndOpenTheirScreens() throws Exception {
        login("3301000001", "135790");
        assertEquals(View.VISIBLE, shown(R.id.btn_query));
        // entries and screens are parallel arrays: entries[i] must open screens[i]. The assertion
        // message is the entry name, so a failure names the button.
        String[] entries = {"btn_phone_register", "btn_iccid_register", "btn_query", "btn_msg", "btn_help", "btn_set_read_type"};
        Class<?>[] screens = {TelphoneActivity.class, IccidActivity.class, QueryEnrolmentActivity.class, MsgActivity.class,
                HelpActivity.class, ChooseReadMethodActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], screens[i], driver.tap(entries[i]).getClass());
            // Finishing the opened screen must bring MainActivity back, so every entry after the
            // first is also tapped from the menu.
            driver.current().finish();
            assertEquals(MainActivity.class, driver.follow().getClass());
        }
        assertEquals(ChangePwdActivity.class, driver.tap("btn_modify_pswd").getClass());

        // A second driver logs in another agent while the first session stays open; this agent
        // must see ICCID registration but not the query entry that the first agent had.
        AppDriver other = new AppDriver();
        other.launch();
        other.type("et_agent_no", "3301000003");
        other.type("et_pswd", "802468");
        other.tap("btn_login");
        assertEquals(MainActivity.class, other.settle(10).getClass());
        assertEquals(View.VISIBLE, other.current().findViewById(R.id.btn_iccid_register).getVisibility());
        assertEquals(View.GONE, other.current().findViewById(R.id.btn_query).getVisibility());
    }
}
