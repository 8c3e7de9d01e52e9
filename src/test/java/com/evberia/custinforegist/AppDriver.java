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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.custinforegist.base.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
    /** Activities started for a result: {controller, caller, intent}. */
    private final List<Object[]> results = new ArrayList<>();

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
    }

    public Activity launch() {
        SceneCamera.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            createSurfaces(stack.get(stack.size() - 1).get().getWindow().getDecorView());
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
            Activity caller = current();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            ShadowActivity.IntentForResult started = shadowOf(stack.get(0).get()).getNextStartedActivityForResult();
            open(next);
            if (started != null && started.requestCode >= 0 && caller != null) {
                results.add(new Object[] {stack.get(stack.size() - 1), caller, next});
            }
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
            ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
        }
        return follow();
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

    /** Hands the result of each finished activity started for one back to the activity that started it. */
    private void deliverResults() {
        for (Object[] r : new ArrayList<>(results)) {
            Activity child = ((ActivityController<?>) r[0]).get();
            if (child.isFinishing()) {
                results.remove(r);
                shadowOf((Activity) r[1]).receiveResult((Intent) r[2], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The window's surfaces are created, as a device does when it shows the window. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            shadowOf((SurfaceView) view).getFakeSurfaceHolder().emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888,
                    Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps item N (from 0, header rows not counted) of a list. */
    public Activity row(String idName, int n) {
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        AdapterView<?> list = (AdapterView<?>) find(idName);
        int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        return follow();
    }

    /** Puts a picture in front of the device's cameras: an image file, or the reference portrait of a seeded ID number. */
    public Activity camera(String fileOrId) throws java.io.IOException {
        File file = new File(fileOrId);
        SceneCamera.show(file.exists() ? java.nio.file.Files.readAllBytes(file.toPath()) : server.portrait(fileOrId));
        return follow();
    }

    /** Sets the showing date picker dialog to the date (yyyy-MM-dd) and confirms it. */
    public Activity date(String date) {
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return follow();
    }

    /** Drags the list with that id down by a finger from its top and lets go (pull to refresh). */
    public Activity pull(String idName) {
        View list = find(idName);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 610; y += 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 610, 0));
        return follow();
    }
}
