/*
 * Checks login for a staff member of several provinces. The staff number must lead to
 * SelectProvinceActivity, whose spinner holds three provinces. Picking one and confirming must
 * open PictureCollectActivity with the staff number stored in App.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.login.SelectProvinceActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A staff member of several provinces picks one from the list the server sends, and is logged in for it. */
@RunWith(RobolectricTestRunner.class)
public class ProvinceLoginTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toStaffLogin() throws Exception {
        AppDriver.freshProcess();
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        // Switches to the staff login tab before its fields are typed into.
        driver.tap("stv_select2");
    }

    @Test
    public void chosenProvinceLogsIn() throws Exception {
        driver.type("et_work_no", "ZJ000003");
        driver.type("et_work_pswd", "Pqr24680");
        driver.tap("btn_work_login");
        assertEquals(SelectProvinceActivity.class, driver.answered(10).getClass());
        assertEquals(3, ((android.widget.Spinner) driver.current().findViewById(R.id.spinner_select_province)).getCount());
        // Position 2 of the three entries must show 江西 on screen.
        driver.select("spinner_select_province", 2);
        assertTrue(driver.screenText().contains("江西"));
        driver.tap("btn_confirm");
        assertEquals(PictureCollectActivity.class, driver.answered(10).getClass());
        // After confirmation, App's work id must equal the typed staff number.
        assertEquals("ZJ000003", App.getWorkId());
    }
}
