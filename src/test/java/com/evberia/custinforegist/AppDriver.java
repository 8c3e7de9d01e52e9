package com.evberia.custinforegist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smswbs.SmsWbsServer;

/**
 * Runs the app as a device would: starts the launcher from the manifest, follows the activities it
 * starts, taps and types by view id name, waits for server answers, and reads or saves the screen.
 */
public class AppDriver {
    public static SmsWbsServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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
        ShadowFedCamera.scene = null;
    }

    public Activity launch() {
        ShadowFedCamera.mount();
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

    /**
     * Runs pending main-thread work, opens every activity that was started, hands the result of a
     * finished activity to the one that started it for a result, and creates the surfaces of shown
     * SurfaceViews (destroying them when their activity finishes), until nothing is left.
     */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean delivered = deliverResults();
            showSurfaces();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                if (delivered) {
                    continue;
                }
                break;
            }
            // the request code of the same start (the two lists of started activities run in step)
            ShadowActivity.IntentForResult asked = shadowOf(stack.get(0).get()).getNextStartedActivityForResult();
            Activity caller = current();
            open(next);
            if (caller != null && asked != null && asked.requestCode >= 0) {
                forResult.add(new Object[] {stack.get(stack.size() - 1).get(), asked.requestCode, caller});
            }
        }
        return current();
    }

    /** Activities started for a result: {activity, request code, the activity that asked}. */
    private final List<Object[]> forResult = new ArrayList<>();

    private boolean deliverResults() {
        for (Object[] asked : forResult) {
            Activity done = (Activity) asked[0];
            if (done.isFinishing()) {
                forResult.remove(asked);
                shadowOf((Activity) asked[2]).callOnActivityResult((Integer) asked[1], shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
                return true;
            }
        }
        return false;
    }

    /** Created surfaces and the activity they belong to. */
    private final Map<SurfaceView, Activity> surfaces = new HashMap<>();

    private void showSurfaces() {
        for (SurfaceView view : new ArrayList<>(surfaces.keySet())) {
            if (surfaces.get(view).isFinishing()) {
                surfaces.remove(view);
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    cb.surfaceDestroyed(view.getHolder());
                }
            }
        }
        Activity top = current();
        List<SurfaceView> shown = new ArrayList<>();
        if (top != null) {
            findSurfaces(top.getWindow().getDecorView(), shown);
        }
        for (SurfaceView view : shown) {
            if (surfaces.containsKey(view)) {
                continue;
            }
            surfaces.put(view, top);
            Surface surface = new Surface();
            SurfaceHolder fake = view.getHolder();
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
    }

    private static void findSurfaces(View view, List<SurfaceView> out) {
        if (view instanceof SurfaceView && view.isAttachedToWindow()) {
            out.add((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSurfaces(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Shows the cameras each picture file in turn for a second (30 preview frames, the app's clock
     * running along); a picture taken later shows the last one.
     */
    public Activity camera(String... files) {
        for (String file : files) {
            ShadowFedCamera.scene = android.graphics.BitmapFactory.decodeFile(new File(file).getAbsolutePath());
            if (ShadowFedCamera.scene == null) {
                throw new IllegalArgumentException("not a picture: " + file);
            }
            for (int i = 0; i < 30; i++) {
                ShadowFedCamera.frame();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
                follow();
            }
        }
        return follow();
    }

    /** Waits up to the given seconds (the app's clock running along) for the screen to change (activity, dialog shown or closed, toast). */
    public Activity settle(int seconds) throws InterruptedException {
        Activity before = current();
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        boolean showing = dialogBefore != null && dialogBefore.isShowing();
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (current() != before || (dialog != dialogBefore && dialog != null && dialog.isShowing())
                    || (dialog == dialogBefore && showing && !dialog.isShowing())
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
}
