package com.evberia.custinforegist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
    /**
     * One server is shared by all tests in the class loader until stopServer() is called.
     */
    public static SmsWbsServer server;
    static {
        // Spinners report a selection after layout, as on a device (not at once inside setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * The newest activity is last. Finished activities stay in the list, and current() skips them.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result, and the activity that gets it when they finish. */
    private final java.util.Map<Activity, Activity> resultTo = new java.util.HashMap<>();
    /** Started intents no screen of the app answers (e.g. the package installer's), in order. */
    public final List<Intent> handedOn = new ArrayList<>();
    /** A system screen the app asked for (an intent with no component, e.g. the Bluetooth prompt), and who asked. */
    private Intent systemRequest;
    private Activity systemRequester;

    /** The stand-in server on a free loopback port, with both server addresses pointed at it. */
    public static SmsWbsServer startServer() throws Exception {
        if (server == null) {
            String seed = System.getenv("CUSTINFO_SEED");
            // Port 0 lets the system pick a free port. The seed comes from CUSTINFO_SEED, or the
            // default file when that is unset or empty.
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

    /** A new stand-in server holding only the seed's state (notices not handed out yet, no new registrations). */
    public static SmsWbsServer freshServer() throws Exception {
        stopServer();
        return startServer();
    }

    /** Static state starts as in a new process (tests share one class loader). */
    public static void freshProcess() throws Exception {
        // These reflect private static fields by name, so renaming one fails every test's setup
        // with NoSuchFieldException.
        java.lang.reflect.Field last = com.evberia.custinforegist.upload.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        java.lang.reflect.Field progress = com.evberia.custinforegist.activity.login.LoginHelper.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
        java.lang.reflect.Field readers = com.bluetooth.picker.ReaderManager.class.getDeclaredField("instance");
        readers.setAccessible(true);
        readers.set(null, null);
        Radio.reset();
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

    /**
     * An intent with no component that no activity resolves is kept as a system request, and not
     * opened. Its requester is kept so that answerSystem can hand back a result.
     */
    private void open(Intent intent) {
        if (intent.getComponent() == null
                && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            handedOn.add(intent);
            systemRequest = intent;
            systemRequester = current();
            return;
        }
        try {
            // This is read before the new activity is built. A request code of -1 comes from plain
            // startActivity, so only a non-negative code links the new activity to its caller for
            // a result.
            ShadowActivity.IntentForResult started = stack.isEmpty() ? null
                    : shadowOf(stack.get(stack.size() - 1).get()).getNextStartedActivityForResult();
            Activity caller = current();
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            // Surfaces are created only after setup, when the window's views exist and have
            // registered their holder callbacks.
            createSurfaces(stack.get(stack.size() - 1).get().getWindow().getDecorView());
            if (started != null && started.requestCode >= 0 && caller != null) {
                resultTo.put(stack.get(stack.size() - 1).get(), caller);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the current screen to the background for the given time and brings it back. */
    public Activity background(java.time.Duration time) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        // The clock moves only while the screen is stopped, so code that times its absence sees
        // the full duration.
        top.pause().stop();
        ShadowSystemClock.advanceBy(time);
        top.restart().start().resume();
        return follow();
    }

    /** Lets the device clock run on by the given seconds, running the main-thread work that falls due. */
    public Activity clock(long seconds) {
        // idleFor runs the main-looper tasks that fall due within the span, such as countdown
        // ticks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return follow();
    }

    /** Runs pending main-thread work and opens every activity that was started, until none is left. */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Results are delivered only when no start is pending. The loop ends once an idle pass
            // neither starts an activity nor delivers a result.
            if (next == null && !deliverResults()) {
                break;
            }
            if (next != null) {
                open(next);
            }
        }
        return current();
    }

    /** Waits up to the given seconds for the screen to change (activity, dialog or toast). */
    public Activity settle(int seconds) throws InterruptedException {
        Activity before = current();
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        // This waits in real time, because server answers arrive on other threads. Each pass also
        // moves the device clock on by 20 ms, so timers keep running.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            follow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The wait stops at a new current activity, a newly showing dialog, or another toast.
            if (current() != before || (dialog != dialogBefore && dialog != null && dialog.isShowing())
                    || ShadowToast.shownToastCount() != toasts) {
                break;
            }
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
        }
        return follow();
    }

    /** Waits up to the given seconds while a progress dialog shows (a request on its way), then runs what came back. */
    public Activity answered(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing WaitingDialog counts as a request in flight. Without one, this just runs
        // pending work once.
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
        // An unknown name gives id 0, which finds no view and ends in the IllegalArgumentException
        // below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = shownDialog();
        // The lookup order is: the dialog over the current screen, then other showing dialogs
        // newest first, then the activity.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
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
        // Uses the latest dialog even when it is not over the current screen. It throws
        // NullPointerException when no dialog was ever shown.
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new IllegalArgumentException("no dialog button " + text);
        }
        button.performClick();
        return follow();
    }

    private static View findText(View view, String text) {
        // The text must match exactly; the first match in depth-first order wins.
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
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (systemRequest != null) {
            out.append("[system] ").append(systemRequest.getAction()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views outside the visible window area are left out.
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence text = ((TextView) view).getText();
            // An empty field shows its hint in parentheses, so it can be told apart from entered
            // text.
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
        // Sizes are at least 1, because createBitmap rejects a zero width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            // Centres the dialog; for example, a 1080-wide window and an 800-wide dialog shift it
            // by 140.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands the result of each finished activity that was started for one to its caller; true if any. */
    private boolean deliverResults() {
        for (java.util.Iterator<java.util.Map.Entry<Activity, Activity>> it = resultTo.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Activity> e = it.next();
            // Returns after one delivery, so follow() idles before the next result is handed on.
            if (e.getKey().isFinishing()) {
                it.remove();
                org.robolectric.shadows.ShadowActivity done = shadowOf(e.getKey());
                // The caller's shadow finds the request code from the intent that started the
                // finished activity.
                shadowOf(e.getValue()).receiveResult(e.getKey().getIntent(), done.getResultCode(), done.getResultIntent());
                return true;
            }
        }
        return false;
    }

    /**
     * Holds a barcode (Code 128) of the text before the camera of the current screen: renders it into
     * one NV21 preview frame of the camera's preview size and delivers it to the preview callback.
     */
    public Activity scan(String text) throws Exception {
        android.hardware.Camera camera = null;
        // Only fields declared on the activity's own class are searched; with several Camera
        // fields, the last one wins.
        for (java.lang.reflect.Field field : current().getClass().getDeclaredFields()) {
            if (field.getType() == android.hardware.Camera.class) {
                field.setAccessible(true);
                camera = (android.hardware.Camera) field.get(current());
            }
        }
        if (camera == null) {
            throw new IllegalStateException("no open camera on " + current().getClass().getSimpleName());
        }
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // The barcode takes 3/4 of the width and 1/3 of the height; for example, 640x480 gives
        // 480x160.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.oned.Code128Writer()
                .encode(text, com.google.zxing.BarcodeFormat.CODE_128, width * 3 / 4, height / 3);
        // NV21 is a Y plane of width*height, then interleaved VU of half that; 640x480 needs
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // In video-range luma, 235 is white and 16 (set below) black; chroma 128 is neutral, so
        // the frame is grey-scale.
        java.util.Arrays.fill(frame, 0, width * height, (byte) 235);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 16;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return follow();
    }

    /** The latest dialog if it shows over the current screen (not over one behind it), else null. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context owner = dialog == null ? null : dialog.getContext();
        // Theme wrappers are unwrapped to reach the owning activity. A dialog owned by no activity
        // counts as over the current screen.
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && (!(owner instanceof Activity) || owner == current()) ? dialog : null;
    }

    /** The showing dialog's window, else the screen's. */
    private View shownRoot() {
        Dialog dialog = shownDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** Taps the list row that shows the given text (on the showing dialog, else on the screen). */
    public Activity row(String text) {
        View child = findText(shownRoot(), text);
        if (child == null) {
            throw new IllegalArgumentException("no row " + text);
        }
        // Climbs to the view that is a direct child of the list, which is what getPositionForView
        // needs.
        while (!(child.getParent() instanceof android.widget.AdapterView)) {
            child = (View) child.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        return follow();
    }

    /** Taps the link with the given text (on the showing dialog, else on the screen). */
    public Activity link(String text) {
        List<View> views = new ArrayList<>();
        views.add(shownRoot());
        // Breadth-first: the list grows while it is walked, so children are visited after their
        // parents.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                    views.add(((ViewGroup) view).getChildAt(k));
                }
            } else if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
                android.text.Spanned spanned = (android.text.Spanned) ((TextView) view).getText();
                for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                    if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                        span.onClick(view);
                        return follow();
                    }
                }
            }
        }
        throw new IllegalArgumentException("no link " + text);
    }

    /** Sets the showing date picker to yyyy-MM-dd and confirms it. */
    public Activity pickDate(String date) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] f = date.split("-");
        // DatePicker months start at 0, so "2024-04-20" becomes updateDate(2024, 3, 20).
        picker.updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return follow();
    }

    /** Pulls the list with that id down past its header and lets go (pull to refresh). */
    public Activity pull(String idName) {
        View list = find(idName);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 10, then a small move, then 4 times the list height (at least 200), so the
        // drag passes any header. A 500-high list ends at 2010.
        int[] ys = {10, 30, 10 + 4 * Math.max(list.getHeight(), 200)};
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, android.view.MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 10, ys[2], 0));
        return follow();
    }

    /** The window's surfaces are created, as a device does when it shows the window. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Iterates over a copy, because callbacks may add or remove holders while
            // surfaceCreated runs.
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
        // Header rows come first in adapter positions; with one header, n 0 taps position 1.
        int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            // A row that is not laid out or is scrolled off is built from the adapter instead.
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return follow();
    }

    /** Puts each picture in turn in front of the device's cameras for a second: an image file, or the reference portrait of a seeded ID number. */
    public Activity camera(String... filesOrIds) throws java.io.IOException {
        for (String fileOrId : filesOrIds) {
            File file = new File(fileOrId);
            // A path that exists is read as an image; any other text is asked of the server as an
            // ID number's portrait.
            SceneCamera.show(file.exists() ? java.nio.file.Files.readAllBytes(file.toPath()) : server.portrait(fileOrId));
            // 30 steps of 33 ms give about one second of camera frames for each picture.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
                follow();
            }
        }
        return follow();
    }


    /** Answers the system screen the app asked for: allow (turning Bluetooth on, where asked) or deny. */
    public Activity answerSystem(boolean allow) {
        if (systemRequest == null) {
            throw new IllegalStateException("no system request is showing");
        }
        Intent request = systemRequest;
        // The request is cleared before the result is delivered, so a new request started by the
        // result is kept.
        systemRequest = null;
        // Only an allowed Bluetooth enable request turns the radio on; other requests only get the
        // result.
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

    /** Waits up to the given seconds until the screen shows the text; true when it does. */
    public boolean waitForText(String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Matches dialog, toast and system lines too, since screenText includes them.
        while (!screenText().contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            follow();
        }
        return true;
    }

}
