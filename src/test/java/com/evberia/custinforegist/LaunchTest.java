/*
 * Checks the first-run guide. The first launch shows WelcomeActivity, and paging viewpager_guide
 * to page 3 then tapping lay_go reaches LoginActivity. A second launch with a new driver opens
 * LoginActivity directly. Unlike the other classes, this one calls neither freshProcess nor
 * App.setFirstActivate(1) before launching.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;

import com.evberia.custinforegist.activity.login.LoginActivity;
import com.evberia.custinforegist.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstStartShowsGuideThenLoginAndNextStartSkipsIt() {
        AppDriver driver = new AppDriver();
        assertEquals(WelcomeActivity.class, driver.launch().getClass());
        driver.page("viewpager_guide", 3);
        assertEquals(LoginActivity.class, driver.tap("lay_go").getClass());

        assertEquals(LoginActivity.class, new AppDriver().launch().getClass());
    }
}
