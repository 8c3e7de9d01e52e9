/*
 * Logs agent 3301000003 in during setup, then advances the driver's clock in steps and counts the
 * heartbeats the test server records for that agent after each step.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;

import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heartbeat service sends HeartBeat every App.getHeartbeatTime() seconds (1800 by default) while bound. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void logIn() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.type("et_agent_no", "3301000003");
        driver.type("et_pswd", "802468");
        driver.tap("btn_login");
        assertEquals(MainActivity.class, driver.answered(10).getClass());
    }

    /**
     * Returns the beats that arrived after one clock step. It polls up to 100 times at 20 ms,
     * about 2 s, and stops at the first change. A step with no beat therefore always waits the
     * full time, and beats arriving after the first change may go uncounted.
     */
    private int beatsAfter(long seconds) throws InterruptedException {
        int before = AppDriver.server.heartbeats("3301000003");
        driver.clock(seconds);
        for (int i = 0; i < 100 && AppDriver.server.heartbeats("3301000003") == before; i++) {
            Thread.sleep(20);
        }
        return AppDriver.server.heartbeats("3301000003") - before;
    }

    @Test
    public void beatsOnItsIntervalWhileBound() throws Exception {
        // 1780 s gives no beat. 20 s more reaches 1800 and gives one, and a further full 1800
        // gives exactly one more.
        assertEquals(0, beatsAfter(1780));
        assertEquals(1, beatsAfter(20));
        assertEquals(1, beatsAfter(1800));
    }
}
