/*
 * Logs an agent in before each test, then drives the registration-history query screen through
 * AppDriver and checks what the record list shows. The tests register customers by phone and query
 * the default range, page through a month of records, filter by channel, and check the toast text
 * for refused ranges. The helpers read the record ListView directly and skip its header and footer
 * views, so row indices match data positions.
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.register.QueryEnrolmentActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The agent's registration history: dates (31 days at most), channel, pages of 15, against the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class QueryEnrolmentTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void login() throws Exception {
        AppDriver.freshProcess();
        AppDriver.freshServer();
        App.setFirstActivate(1);
        driver.launch();
        driver.type("et_agent_no", "3301000001");
        driver.type("et_pswd", "135790");
        driver.tap("btn_login");
        // settle(10) must land on MainActivity, so a failed login stops the test here, before any
        // query step.
        assertEquals(MainActivity.class, driver.settle(10).getClass());
        // Dismisses the dialog shown after login by its button label, so later taps reach the main
        // screen.
        driver.tapDialog("稍后再看");
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, and calls follow() after each
        // sleep; the final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            driver.follow();
        }
        assertTrue(done.getAsBoolean());
    }

    private ListView list() {
        return (ListView) driver.current().findViewById(R.id.lv_record);
    }

    private int rows() {
        // Gives -1 while no adapter is set, so exact-count checks cannot pass early; otherwise 17
        // items with one header and one footer give 15.
        return list().getAdapter() == null ? -1 : list().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
    }

    private String row(int i) {
        // Adds the header count so row(0) is the first data row; each item is a Map, and
        // String.valueOf turns a missing user_number into "null".
        return String.valueOf(((Map<?, ?>) list().getItemAtPosition(i + list().getHeaderViewsCount())).get("user_number"));
    }

    /**
     * Walks the phone registration flow; each expect checks the named screen or message before the
     * next step, so no tap lands on the previous screen.
     */
    private void register(String phone, String name, String id, String address) throws Exception {
        driver.tap("btn_phone_register");
        driver.type("et_tel_no", phone);
        driver.tap("btn_check_telphone");
        RegisterPhoneTest.expect(driver, "[CustTypeActivity]");
        driver.tap("btn_nextStep");
        driver.type("et_name", name);
        driver.type("et_no1", id);
        driver.type("et_contact_name", name);
        driver.type("et_contact_phone", "13900001111");
        driver.type("et_contact_address", address);
        driver.tap("btn_nextStep");
        RegisterPhoneTest.expect(driver, "[ConfirmActivity]");
        driver.type("et_address", address);
        driver.tap("btn_submit");
        RegisterPhoneTest.expect(driver, "返档成功");
        // Confirming success must return to MainActivity, where the next registration or query
        // starts.
        assertEquals(MainActivity.class, driver.tapDialog("确定").getClass());
    }

    private void query(String from, String to) {
        // Each date field is tapped first so the picker opens for that field.
        driver.tap("et_start_time");
        driver.pickDate(from);
        driver.tap("et_end_time");
        driver.pickDate(to);
        driver.tap("btn_submit");
    }

    @Test
    public void todaysTwoRegistrationsAreFound() throws Exception {
        register("18612345670", "周杰", "110101199003071233", "北京市东城区东华门街道某胡同8号");
        register("18612345671", "刘洋", "110105198811020048", "北京市朝阳区建国路88号院");
        assertEquals(QueryEnrolmentActivity.class, driver.tap("btn_query").getClass());
        // Submits without picking dates, so the screen's default range must cover both
        // registrations made just before.
        driver.tap("btn_submit");
        until(() -> rows() == 2);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("18612345670", "18612345671")),
                new java.util.HashSet<>(java.util.Arrays.asList(row(0), row(1))));
        // The screen must also show the channel label for this kind of registration.
        assertTrue(driver.screenText().contains("电子实名客户端返档"));
    }

    @Test
    public void marchComesInPagesOfFifteenAndByChannel() throws Exception {
        driver.tap("btn_query");
        query("2024-03-01", "2024-03-31");
        until(() -> rows() == 15);
        assertEquals("13200000114", row(0));
        driver.tap("load_more_view");
        until(() -> rows() == 3);
        assertEquals("13000000001", row(2));
        // Pulling the list refreshes it back to the first page of 15.
        driver.pull("lv_record");
        until(() -> rows() == 15);

        // Picks a channel from the row list and resubmits; only 4 records match it.
        driver.tap("lay_check_type");
        driver.row("OTA返档");
        driver.tap("btn_submit");
        until(() -> rows() == 4);
        assertEquals("13000000002", row(3));
    }

    @Test
    public void rangeOverAMonthOrBackwardsIsRefusedAndAnEmptyRangeSaysSo() throws Exception {
        driver.tap("btn_query");
        // A span of two months is refused with a toast.
        query("2024-02-01", "2024-03-31");
        assertEquals("请确认时间间隔范围在一个月以内！", ShadowToast.getTextOfLatestToast());
        // An end date before the start date gets its own toast.
        query("2024-04-02", "2024-03-31");
        assertEquals("请确认结束时间是否大于等于开始时间！", ShadowToast.getTextOfLatestToast());
        query("2024-05-01", "2024-05-31");
        // A valid range with no records shows the empty message instead of rows.
        until(() -> driver.screenText().contains("所选时间段内没有返档记录"));
    }
}
