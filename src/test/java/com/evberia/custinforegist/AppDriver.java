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
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each opened activity: the intent it was started with and the activity that started it. */
    private final java.util.Map<Activity, Object[]> startedBy = new java.util.HashMap<>();
    /** A system screen the app asked for (an intent with no component, e.g. the Bluetooth prompt), and who asked. */
    private Intent systemRequest;
    private Activity systemRequester;

    /** The stand-in server on a free loopback port, with both server addresses pointed at it. */
    public static SmsWbsServer startServer() throws Exception {
        if (server == null) {
            server = SmsWbsServer.start(0, new File("stubs/server/seed.properties"));
        }
        String address = "http://127.0.0.1:" + server.getPort();
        App.setAccessEnv(address);
        App.setAppAccessEnv(address);
        return server;
    }

    /** Static state starts as in a new process (tests share one class loader). */
    public static void freshProcess() throws Exception {
        java.lang.reflect.Field last = com.evberia.custinforegist.upload.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        java.lang.reflect.Field readers = com.bluetooth.picker.ReaderManager.class.getDeclaredField("instance");
        readers.setAccessible(true);
        readers.set(null, null);
        Radio.reset();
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
            systemRequest = intent;
            systemRequester = current();
            return;
        }
        Activity requester = current();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            startedBy.put(stack.get(stack.size() - 1).get(), new Object[] { intent, requester });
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

    /** Runs pending main-thread work and opens every activity that was started, until none is left. */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverResults();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            open(next);
        }
        return current();
    }

    /** A finished activity's result goes to the activity that started it for one. */
    private void deliverResults() {
        for (ActivityController<? extends Activity> controller : stack) {
            Activity done = controller.get();
            Object[] start = startedBy.get(done);
            if (done.isFinishing() && start != null) {
                startedBy.remove(done);
                try {
                    shadowOf((Activity) start[1]).receiveResult((Intent) start[0], shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                } catch (NullPointerException notForResult) {
                    // started without asking for a result
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Answers the system screen the app asked for: allow (turning Bluetooth on, where asked) or deny. */
    public Activity answerSystem(boolean allow) {
        if (systemRequest == null) {
            throw new IllegalStateException("no system request is showing");
        }
        Intent request = systemRequest;
        systemRequest = null;
        if (allow && android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction())) {
            Radio.bluetooth(true);
        }
        try {
            shadowOf(systemRequester).receiveResult(request, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        } catch (NullPointerException notForResult) {
            // started without asking for a result
        }
        return follow();
    }

    /** Delivers an intent to a running (singleTop) activity, as the system does. */
    public Activity newIntent(Activity target, Intent intent) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == target) {
                controller.newIntent(intent);
            }
        }
        return follow();
    }

    /** Taps row N of the list or grid with that id. */
    public Activity item(String idName, int position) {
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(idName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return follow();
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

    /** Waits up to the given seconds until the screen shows the text; true when it does. */
    public boolean waitForText(String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!screenText().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            follow();
        }
        return true;
    }

    private View find(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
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
        if (systemRequest != null) {
            out.append("[system] ").append(systemRequest.getAction()).append('\n');
        }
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
