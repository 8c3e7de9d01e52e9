/*
 * Logs staff member ZJ000001 in through the second login tab and opens the photo history query.
 * range() sets both dates through the pickers and submits. March results must come newest first,
 * ten to a page, with load more and pull-to-refresh. A query with the server stopped must leave
 * the screen open, and reversed or over-long ranges must raise their dialogs. Results are awaited
 * through StaffPhotoOrderTest.waitFor.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evberia.custinforegist.activity.main.QueryPhotoHistoryActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff member's photo history: QueryPhotoHistoryActivity, phOverOrder by date range, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoHistoryTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void toHistory() throws Exception {
        AppDriver.freshProcess();
        // startServer is used here rather than freshServer, and one test stops it through
        // stopServer.
        AppDriver.startServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.tap("stv_select2");
        driver.type("et_work_no", "ZJ000001");
        driver.type("et_work_pswd", "Abc12345");
        driver.tap("btn_work_login");
        driver.settle(10);
        driver.tap("btn_photoshistory");
    }

    private void range(String start, String end) throws Exception {
        // Each date field is tapped before pickDate, so the picker that opens belongs to that
        // field.
        driver.tap("et_start_time");
        driver.pickDate(start);
        driver.tap("et_end_time");
        driver.pickDate(end);
        driver.tap("btn_submit");
    }

    @Test
    public void marchIsShownNewestFirstInPagesOfTen() throws Exception {
        // Newest first: 13000000013 is on the first page and 13000000001 is not. Load more must
        // bring 13000000001, and a pull must bring back the first page.
        range("2024-03-01", "2024-03-31");
        StaffPhotoOrderTest.waitFor(driver, "13000000013");
        assertFalse(driver.screenText().contains("13000000001"));
        driver.tap("load_more_view");
        StaffPhotoOrderTest.waitFor(driver, "13000000001");
        driver.pull("dlv_photos_record");
        StaffPhotoOrderTest.waitFor(driver, "13000000013");
    }

    @Test
    public void aQueryTheServerNeverAnswersLeavesTheScreenOpen() throws Exception {
        AppDriver.stopServer();
        range("2024-03-01", "2024-03-31");
        // With no answer within the wait, the current screen must still be
        // QueryPhotoHistoryActivity.
        assertEquals(QueryPhotoHistoryActivity.class, driver.answered(10).getClass());
    }

    @Test
    public void rangeMustRunForwardAndSpanAtMost31Days() throws Exception {
        // 2024-02-01 to 2024-03-31 spans 29 + 30 = 59 days and is refused. A reversed range is
        // refused too. 2024-03-01 to 2024-04-01 spans exactly 31 days and is accepted.
        range("2024-02-01", "2024-03-31");
        assertTrue(driver.screenText().contains("请确认时间间隔范围在一个月以内！"));
        driver.tapDialog("确定");
        range("2024-03-31", "2024-03-01");
        assertTrue(driver.screenText().contains("请确认结束时间是否大于等于开始时间！"));
        driver.tapDialog("确定");
        range("2024-03-01", "2024-04-01");
        StaffPhotoOrderTest.waitFor(driver, "13000000013");
    }
}
