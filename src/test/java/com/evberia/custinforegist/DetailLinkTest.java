/*
 * Follows one refusal end to end. An agent logs in and checks phone number 13000000001, which the
 * server refuses with a detail. The link in the message opens ShowDetailActivity, which shows the
 * serial number, and back returns to TelphoneActivity. The last assertion calls
 * StringUtils2.wrapDetailLink directly.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.ShowDetailActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.register.TelphoneActivity;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server refusal that carries rec_desc shows a detail link that opens ShowDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetailLinkTest {
    @Test
    public void refusalDetailOpensFromItsLink() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        assertEquals(MainActivity.class, driver.settle(10).getClass());
        driver.tap("btn_phone_register");
        driver.type("et_tel_no", "13000000001");
        driver.tap("btn_check_telphone");
        driver.settle(10);
        assertTrue(driver.screenText().contains("请勿重复返档"));

        assertEquals(ShowDetailActivity.class, driver.link("查看详情》").getClass());
        assertTrue(driver.screenText().contains("返档流水号: 20240301100001"));
        assertEquals(TelphoneActivity.class, driver.tap("btn_back").getClass());
        // With an empty detail, wrapDetailLink must return the message unchanged, so no link is
        // added.
        assertEquals("无明细", StringUtils2.wrapDetailLink("无明细", ""));
    }
}
