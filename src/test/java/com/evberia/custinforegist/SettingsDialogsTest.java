/*
 * Tests the two hidden dialogs that open when a code instead of an agent number is typed at login.
 * The first dialog stores a typed server address and a preset pair, and a login afterwards still
 * works. The second validates the heartbeat interval and stores it, then checks that no heartbeats
 * reach the server over an hour of clock time.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The hidden dialogs the login screen opens for agent codes 971538 (server addresses) and 478329 (heartbeat interval). */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toLoginScreen() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
    }

    /**
     * Leaves the password empty; only the agent field decides which dialog opens.
     */
    private void code(String code) {
        driver.type("et_agent_no", code);
        driver.tap("btn_login");
    }

    private void agentLogin() throws Exception {
        driver.type("et_agent_no", "3301000003");
        driver.type("et_pswd", "802468");
        driver.tap("btn_login");
        driver.answered(10);
    }

    @Test
    public void serverAddressDialogSavesTheTypedAddressAndThePresetsPair() throws Exception {
        // The current address is saved so that typing it back keeps the app pointed at the running
        // test server.
        String here = App.getAccessEnv();
        code("971538");
        assertEquals(4, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.sp_env_addr)).getCount());
        assertEquals("http://203.0.113.1:8090", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).getText().toString());
        // Picks preset 1, then overwrites the typed field. The typed address becomes the access
        // address, and the preset supplies the app access address.
        driver.select("sp_env_addr", 1);
        driver.type("et_input", here);
        driver.tap("btn_ok");
        assertEquals(here, App.getAccessEnv());
        assertEquals("http://203.0.113.2:23515", App.getAppAccessEnv());
        agentLogin();
        assertEquals(MainActivity.class, driver.current().getClass());
    }

    @Test
    public void heartbeatDialogSavesTheIntervalAndStopsTheHeartbeat() throws Exception {
        code("478329");
        assertTrue(driver.screenText().contains("1800"));
        // 9 s is below the 10 s minimum.
        driver.type("et_input", "9");
        driver.tap("btn_ok");
        assertTrue(driver.screenText().contains("心跳时间必须大于10s"));
        driver.tapDialog("确定");
        // An 11-digit value gets a different refusal from the too-small case.
        driver.type("et_input", "99999999999");
        driver.tap("btn_ok");
        assertTrue(driver.screenText().contains("请输入心跳时间"));
        driver.tapDialog("确定");
        driver.type("et_input", "60");
        driver.tap("btn_ok");
        assertEquals("60", App.getHeartbeatTime());

        agentLogin();
        // Counts the beats so far, moves the app clock an hour ahead and gives background work a
        // second. The count must stay the same.
        int beats = AppDriver.server.heartbeats("3301000003");
        driver.clock(3600);
        Thread.sleep(1000);
        assertEquals(beats, AppDriver.server.heartbeats("3301000003"));
    }
}
