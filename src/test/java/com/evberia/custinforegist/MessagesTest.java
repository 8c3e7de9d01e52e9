/*
 * Covers notices carried by the login answer, from storage through the mailbox to an empty
 * mailbox. Setup logs agent 3301000001 in. The first test opens the mailbox from the login notice
 * dialog, reads one notice and deletes both. The second test feeds two batches of five notices
 * through LoginHelper.handleNewNotices, then checks paging, reload, and NewMsgActivity opened
 * directly. The helpers poll the screen (until), count list rows (rows) and read the message
 * database (stored).
 */
package com.evberia.custinforegist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.drarevio.Msg;
import com.drarevio.MsgDbAdapter;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.main.MsgActivity;
import com.evberia.custinforegist.activity.main.NewMsgActivity;
import com.evberia.custinforegist.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Notices from the server's login answer: stored, listed 10 a page, read, deleted, the empty mailbox. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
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
        assertEquals(MainActivity.class, driver.settle(10).getClass());
    }

    /**
     * Polls at most 250 times with a 20 ms sleep, about 5 s in all, calling follow() between
     * checks so the app can run its pending work. The final assert fails if the condition never
     * held.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            driver.follow();
        }
        assertTrue(done.getAsBoolean());
    }

    private int rows() {
        ListView list = (ListView) driver.current().findViewById(R.id.lv_msg);
        // -1 tells a list with no adapter yet apart from an empty one. Header and footer views are
        // subtracted, so a count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private List<Msg> stored() {
        // Reads the first 20 stored messages from offset 0; the one-element array is required by
        // the call and not read afterwards. A null result becomes an empty list, so get() fails
        // with an index error rather than a NullPointerException.
        List<Msg> msgs = MsgDbAdapter.queryMsgs(RuntimeEnvironment.getApplication(), 0, 20, new int[1]);
        return msgs == null ? java.util.Collections.<Msg>emptyList() : msgs;
    }

    @Test
    public void loginNoticesAreListedReadAndDeletedToAnEmptyMailbox() throws Exception {
        assertTrue(driver.screenText().contains("一证五号提醒"));
        // 查看详情 in the login notice dialog must open MsgActivity, which then has to list both
        // notices.
        assertEquals(MsgActivity.class, driver.tapDialog("查看详情").getClass());
        until(() -> rows() == 2);

        driver.row("系统维护通知");
        driver.tapDialog("查看详情");
        assertTrue(driver.screenText().contains("本周六 00:00-02:00 系统维护, 期间暂停返档业务。"));
        // After the maintenance notice is opened, the stored record at index 1 must reach flag "0"
        // while index 0 keeps "1". Flags are compared as strings.
        until(() -> "0".equals(stored().get(1).getFlag()));
        assertEquals("1", stored().get(0).getFlag());
        driver.tapDialog("确定");

        // Notices are deleted through the row's dialog. After the second deletion, the
        // empty-mailbox text appears, and its 确定 must return to MainActivity.
        driver.row("一证五号提醒");
        driver.tapDialog("删除");
        until(() -> rows() == 1);
        driver.row("系统维护通知");
        driver.tapDialog("删除");
        until(() -> driver.screenText().contains("公告箱为空！"));
        assertEquals(MainActivity.class, driver.tapDialog("确定").getClass());
    }

    @Test
    public void mailboxPagesTenAtATimeAndOneNoticeOpensAlone() throws Exception {
        // The login notice dialog is dismissed first, so the batches below are added from the menu
        // screen.
        driver.tapDialog("稍后再看");
        for (int batch = 0; batch < 2; batch++) {
            Map<String, String> answer = new HashMap<>();
            answer.put("newNoticeNum", "5");
            // The replace prefixes every title with the batch number, so the ten titles differ:
            // batch 1 gives 公告1A to 公告1E. Five titles and five texts are joined by |||, matching
            // newNoticeNum 5.
            answer.put("newNoticeTitle", "公告A|||公告B|||公告C|||公告D|||公告E".replace("公告", "公告" + batch));
            answer.put("newNoticeMsg", "内容1|||内容2|||内容3|||内容4|||内容5");
            LoginHelper.handleNewNotices(driver.current(), answer, false);
        }
        // The static flag is cleared by hand after the direct handleNewNotices calls, before the
        // mailbox is opened.
        LoginHelper.hasPendingNotice = false;
        driver.tap("mailbox");
        // The two login notices plus ten added make twelve. The first page shows 10, load more
        // then leaves 2 rows with the 加载完毕 text, and a pull on the list brings back 10.
        until(() -> rows() == 10);
        driver.tap("load_more_view");
        until(() -> rows() == 2 && driver.screenText().contains("加载完毕"));
        driver.pull("lv_msg");
        until(() -> rows() == 10);

        Msg first = stored().get(0);
        driver.tap("btn_back");
        // Builds NewMsgActivity directly with the first stored record's id, title and text. Its
        // dialog must be showing, and that record's flag must be "0".
        Robolectric.buildActivity(NewMsgActivity.class, new Intent(driver.current(), NewMsgActivity.class)
                .putExtra("id", first.getId()).putExtra("title", first.getTitle()).putExtra("msg", first.getText())).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", stored().get(0).getFlag());
    }
}
