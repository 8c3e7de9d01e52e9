package com.evberia.custinforegist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.custinforegist.base.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import smswbs.SmsWbsServer;

/**
 * Runs the app as a device would: starts the launcher from the manifest, follows the activities it
 * starts, taps and types by view id name, waits for server answers, and reads or saves the screen.
 */
public class AppDriver {
    public static SmsWbsServer server;
    static {
        // Spinners report a selection after layout, as on a device (not at once inside setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Started intents no screen of the app answers (e.g. the package installer's), in order. */
    public final List<Intent> handedOn = new ArrayList<>();

    /** The stand-in server on a free loopback port, with both server addresses pointed at it. */
    public static SmsWbsServer startServer() throws Exception {
        if (server == null) {
            String seed = System.getenv("CUSTINFO_SEED");
            server = SmsWbsServer.start(0, new File(seed == null || seed.isEmpty() ? "stubs/server/seed.properties" : seed));
        }
        String address = "http://127.0.0.1:" + server.getPort();
        App.setAccessEnv(address);
        App.setAppAccessEnv(address);
        return server;
    }

    /** Stops the stand-in server; the next startServer() starts one afresh from the seed (for tests that change accounts). */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Static state starts as in a new process (tests share one class loader). */
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field last = com.evberia.custinforegist.upload.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent);
        return follow();
    }

    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            handedOn.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the current screen to the background for the given time and brings it back. */
    public Activity background(java.time.Duration time) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        ShadowSystemClock.advanceBy(time);
        top.restart().start().resume();
        return follow();
    }

    /** Lets the device clock run on by the given seconds, running the main-thread work that falls due. */
    public Activity clock(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return follow();
    }

    /** Runs pending main-thread work and opens every activity that was started, until none is left. */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            open(next);
        }
        return current();
    }

    /** Waits up to the given seconds for the screen to change (activity, dialog or toast). */
    public Activity settle(int seconds) throws InterruptedException {
        Activity before = current();
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (current() != before || (dialog != dialogBefore && dialog != null && dialog.isShowing())
                    || ShadowToast.shownToastCount() != toasts) {
                break;
            }
            Thread.sleep(20);
        }
        return follow();
    }

    /** Waits up to the given seconds while a progress dialog shows (a request on its way), then runs what came back. */
    public Activity answered(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        Dialog dialog = ShadowDialog.getLatestDialog();
        while (dialog instanceof com.evberia.custinforegist.ui.dialog.WaitingDialog && dialog.isShowing()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            follow();
            dialog = ShadowDialog.getLatestDialog();
        }
        return follow();
    }

    private View find(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && view == null; i--) {
            view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
        }
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    /** Taps at a person's pace: a second after the last action. */
    public Activity tap(String idName) {
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        find(idName).performClick();
        return follow();
    }

    /** Turns a ViewPager to the given page. */
    public Activity page(String idName, int index) {
        ((android.support.v4.view.ViewPager) find(idName)).setCurrentItem(index, false);
        return follow();
    }

    /** Picks the item at the given position of a Spinner or list with that id. */
    public Activity select(String idName, int position) {
        ((android.widget.AdapterView<?>) find(idName)).setSelection(position);
        return follow();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    /** Taps the button of the showing dialog whose text is given. */
    public Activity tapDialog(String text) {
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new IllegalArgumentException("no dialog button " + text);
        }
        button.performClick();
        return follow();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text of the screen: the activity, then a showing dialog, then the latest toast. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        out.append("[").append(current().getClass().getSimpleName()).append("]\n");
        collect(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(" + ((EditText) view).getHint() + ")";
            }
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window (and a showing dialog over it) into a PNG file. */
    public void savePng(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
