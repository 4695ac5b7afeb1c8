package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cloud.stub.CloudServer;
import cloud.stub.CloudState;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host on the JVM: the cloud stand-in, the activities the app starts, what each screen
 * shows (printed and saved as a PNG under target/screens/), and taps on it.
 */
public final class AppHost {

    private static CloudServer cloud;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static int shots;
    private static final java.util.Set<Activity> delivered = new java.util.HashSet<>();
    /** The application of the test whose first screen was launched last. */
    private static android.app.Application started;
    /** The server setting before the last sign-in, put back at the sign-out. */
    private static String serverHost;
    /** The toasts of this test's app already printed. */
    private static int toastsPrinted;
    /** The services the app has started, by class name. */
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /** The screens the app asked other apps for (the camera, the package installer), in order. */
    public static final List<Intent> otherApps = new ArrayList<>();

    private AppHost() {
    }

    /**
     * The cloud stand-in, started once on a free port; server.host points the app at it. The app
     * takes a host containing ":443" for TLS, so such ports are passed over.
     */
    public static synchronized CloudServer cloud() {
        if (cloud == null) {
            try {
                cloud = new CloudServer(CloudState.seeded());
                while (cloud.start(0).contains(":443")) {
                    cloud.stop();
                }
                System.setProperty("server.host", cloud.address());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return cloud;
    }

    /** Runs the main looper until the app's background work has settled. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // the app's object store keeps the preferences of the application it saw first; each test's
        // application (a new process, as it were) starts with its own
        if (app.base.ObjectPrefs.appContext != org.robolectric.RuntimeEnvironment.getApplication()) {
            app.base.ObjectPrefs.Holder.instance.prefs = null;
        }
        TestPlayer.uninstallStale();
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            freshStart();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        settle();
        return controller.get();
    }

    /**
     * What an earlier test's app left in this JVM that a new process would not have: each test's
     * first launch starts as on a fresh app start.
     */
    private static void freshStart() {
        // the MQTT client of an earlier test stops polling; the app's start sets the client up
        // anew (dropping its subscriptions), so the IoT answer dispatcher subscribes anew too
        com.lc.lib.mqtt.client.LCMQTTCHelper.getInstance().disconnect();
        app.mqtt.error.ResponseDispatcher.instance = null;
        // ARouter, started once in this JVM, keeps the first test's application and the providers
        // it made for earlier tests (each holding its test's application): this test's start
        // makes its own (a test player put in for this test stays)
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            // the context ARouter's logistics centre initialises each new provider with
            java.lang.reflect.Field logistics = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredField("mContext");
            logistics.setAccessible(true);
            logistics.set(null, RuntimeEnvironment.getApplication());
            java.lang.reflect.Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
            providers.setAccessible(true);
            ((java.util.Map<?, ?>) providers.get(null)).values().removeIf(p -> !(p instanceof TestPlayer));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the home list's device cache: a fresh app shows all devices, loaded anew
        com.lc.lib.cache.HomeDeviceCacheManager.INSTANCE.clearCache();
        com.lc.lib.cache.HomeDeviceCacheManager.INSTANCE.setSelectedGroupId(-1L);
        // Android starts the utilcode library's own provider (its AAR's manifest), which sets the library up
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // the tablet's shared storage, mounted with room on it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // the tablet's accelerometer
        shadowOf((android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        toastsPrinted = 0;
        services.clear();
        otherApps.clear();
        // the file provider keeps the folders of the first app that used it
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the app's files on the card (recordings, snapshots, downloads) of earlier tests
        deleteChildren(new File(app.base.CachePaths.appDir));
        deleteChildren(new File(app.media.RecordFileUtils.tmpDownloadDir));
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }

    /**
     * Creates and starts the services and launches the activities the app has started since the
     * last call; returns the top activity.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> service = services.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                try {
                    service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), next).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(next).startCommand(0, services.size());
            settle();
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                otherApps.add(next);
                continue;
            }
            try {
                launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return top();
    }

    /** The top activity of this test's app that is not finishing, or null. */
    public static Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed() && a.getApplication() == RuntimeEnvironment.getApplication()) {
                return a;
            }
        }
        return null;
    }

    /** The dialog on top, if one shows over an activity that is not finished. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        android.content.Context owner = d.getContext();
        while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed()) ? null : d;
    }

    /** The root view the user sees on top: a showing dialog, else the top activity. */
    public static View screen() {
        Dialog d = dialog();
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** What the screen shows: activity, fragments, dialog, and the visible texts and buttons. */
    public static String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("screen: ").append(a == null ? "(none)" : a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                fragments(f, "  ", sb);
            }
        }
        Dialog d = dialog();
        if (d != null) {
            sb.append("  dialog: ").append(d.getClass().getName()).append('\n');
            texts(d.getWindow().getDecorView(), sb);
        } else if (a != null) {
            texts(a.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void fragments(Fragment f, String indent, StringBuilder sb) {
        if (!f.isAdded()) {
            return;
        }
        sb.append(indent).append("fragment: ").append(f.getClass().getName()).append(f.isVisible() ? "" : " (hidden)").append('\n');
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            fragments(child, indent + "  ", sb);
        }
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = v instanceof EditText && ((EditText) v).getText().length() == 0 ? ((EditText) v).getHint() : ((TextView) v).getText();
            String kind = v instanceof EditText ? "field" : v instanceof CompoundButton ? "switch" : v instanceof Button || v.isClickable() ? "button" : "text";
            if (t != null && t.length() > 0) {
                sb.append("    ").append(kind).append(": ").append(t.toString().replace('\n', ' ')).append('\n');
            }
        } else if (v.isClickable() && v.getId() != View.NO_ID && v.getResources() != null) {
            try {
                sb.append("    button: #").append(v.getResources().getResourceEntryName(v.getId())).append('\n');
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Prints the screen, with the toasts shown since the last print, and saves it as target/screens/NN-name.png. */
    public static String show(String name) {
        StringBuilder text = new StringBuilder(describe());
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            text.append("  toast: ").append(toastText(toasts.get(toastsPrinted))).append('\n');
        }
        System.out.println("==== " + name + "\n" + text);
        View root = screen();
        Activity a = top();
        if (root != null && a != null) {
            View base = a.getWindow().getDecorView();
            int w = Math.max(1, base.getWidth());
            int h = Math.max(1, base.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            base.draw(canvas);
            if (root != base) {
                canvas.drawColor(0x88000000);
                canvas.save();
                canvas.translate(Math.max(0, (w - root.getWidth()) / 2f), Math.max(0, (h - root.getHeight()) / 2f));
                root.draw(canvas);
                canvas.restore();
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++shots, name.replaceAll("[^A-Za-z0-9_-]", "_")));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return text.toString();
    }

    private static String toastText(android.widget.Toast toast) {
        try {
            java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view on the screen whose text (or id name) is label, searched on the top screen. */
    public static View find(String label) {
        View root = screen();
        View v = root == null ? null : find(root, label, true);
        if (v == null && root != null && find(root, label, false) != null) {
            // it is still moving in (e.g. a panel that slides in): a moment passes and its animation ends
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            v = find(root, label, true);
        }
        if (v == null) {
            throw new AssertionError("no view '" + label + "' on\n" + describe());
        }
        return v;
    }

    private static View find(View v, String label, boolean inWindowOnly) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean named = v instanceof TextView && label.contentEquals(((TextView) v).getText())
                || v.getId() != View.NO_ID && label.equals("#" + idName(v));
        // a view that lies outside the window (e.g. a page of a pager that is not shown) can't be touched
        if (named && (!inWindowOnly || inWindow(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), label, inWindowOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the centre of the view, as drawn (its own scale, its parents' scrolls and moves
     * counted), lies inside each of its parents, up to its window.
     */
    private static boolean inWindow(View v) {
        float x = v.getPivotX() + (v.getWidth() / 2f - v.getPivotX()) * v.getScaleX();
        float y = v.getPivotY() + (v.getHeight() / 2f - v.getPivotY()) * v.getScaleY();
        View p = v;
        while (p.getParent() instanceof View) {
            x += p.getLeft() + p.getTranslationX();
            y += p.getTop() + p.getTranslationY();
            p = (View) p.getParent();
            x -= p.getScrollX();
            y -= p.getScrollY();
            if (x < 0 || y < 0 || x > p.getWidth() || y > p.getHeight()) {
                return false;
            }
        }
        return true;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Taps the view with this text or "#id" as a finger does (a row of a list is the list's item
     * click; a control that is off takes no tap), then lets the app settle and follows new activities.
     */
    public static Activity tap(String label) {
        View v = find(label);
        View onTop = v.isClickable() ? null : clickableOnTop(v, v);
        v = onTop != null ? onTop : v;
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            System.out.println("'" + label + "' is off: not tapped");
            return top();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
        return follow();
    }

    /** The clickable view inside v, the last drawn first, that covers the centre of target. */
    private static View clickableOnTop(View v, View target) {
        if (!(v instanceof ViewGroup)) {
            return null;
        }
        android.graphics.Rect area = new android.graphics.Rect();
        target.getGlobalVisibleRect(area);
        ViewGroup g = (ViewGroup) v;
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            View child = g.getChildAt(i);
            android.graphics.Rect bounds = new android.graphics.Rect();
            if (child.getVisibility() != View.VISIBLE || !child.getGlobalVisibleRect(bounds)
                    || !bounds.contains(area.centerX(), area.centerY())) {
                continue;
            }
            View found = child.isClickable() ? child : clickableOnTop(child, target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types text into the field "#id" as a keyboard does: the field cleared, then a character at a time. */
    public static void type(String id, String text) {
        EditText field = (EditText) find(id);
        field.setText("");
        for (int i = 0; i < text.length(); i++) {
            field.getText().append(text.charAt(i));
        }
        settle();
    }

    /** Runs an action url (as a push or a page would) from the top activity; prints its answer. */
    public static Activity dispatch(String url) {
        ActionHelper.doAction(top(), url, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                System.out.println("answer to " + url + ": success " + result);
            }

            @Override
            public void onFail(String code, String msg) {
                System.out.println("answer to " + url + ": failure " + code + " " + msg);
            }
        });
        settle();
        return follow();
    }

    /** Presses back: on the dialog that shows, else on the top activity. */
    public static Activity back() {
        Activity a = top();
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else if (a != null) {
            a.onBackPressed();
        }
        settle();
        return follow();
    }

    /**
     * Hands the result of each finished activity that was started for a result to the activity
     * below it (onActivityResult with the request's code), then follows new activities.
     */
    public static Activity deliverResults() {
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity done = stack.get(i).get();
            if (!done.isFinishing() || delivered.contains(done)) {
                continue;
            }
            delivered.add(done);
            for (int j = i - 1; j >= 0; j--) {
                Activity caller = stack.get(j).get();
                if (caller.isFinishing()) {
                    continue;
                }
                org.robolectric.shadows.ShadowActivity.IntentForResult request =
                        shadowOf(caller).getNextStartedActivityForResult();
                if (request != null) {
                    shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                break;
            }
        }
        settle();
        return follow();
    }

    /** Closes every activity the host launched (destroying them) and forgets them. */
    public static void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop();
                } catch (RuntimeException alreadyStopped) {
                    // an activity below the top one is stopped already
                }
                controller.destroy();
            }
        }
        stack.clear();
        delivered.clear();
        settle();
    }

    /**
     * Starts the app from its launcher (its terms accepted at an earlier start) and signs in on the
     * login screen; returns the main screen it lands on.
     */
    public static app.main.MainActivity signIn(String account, String password) {
        // the app's server setting names this cloud (a test class of another configuration may
        // have started its own since); signOut sets it back
        serverHost = System.getProperty("server.host");
        System.setProperty("server.host", cloud().address());
        com.tellaza.pad.db.utils.MMKVHelper.getInstance().putBoolean("IS_NEED_DECLARE_TIP", false);
        com.tellaza.pad.db.utils.MMKVHelper.getInstance().putBoolean("HAS_SHOW_APPLY_PERMISSION_KEY", true);
        launch(com.lc.pad.SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        follow();
        type("#et_account", account);
        type("#et_pwd", password);
        tap("Log in");
        for (int i = 0; i < 20 && !(top() instanceof app.main.MainActivity); i++) {
            settle();
            follow();
        }
        return (app.main.MainActivity) top();
    }

    /** Forgets the last tap of the app's click guards (its time is on the clock of the test that made it). */
    public static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = app.fileutil.DeviceUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            java.lang.reflect.Field click = app.fileutil.ClickUtils.class.getDeclaredField("lastClick");
            click.setAccessible(true);
            click.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs out as the app does (its lists hear the logout event): screens closed, the session dropped, the server setting back. */
    public static void signOut() {
        forgetLastTap();
        closeAll();
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.event.ActionEvent(app.event.ActionEvent.logoutAction));
        String token = app.account.AccountManager.getService().getAccessToken();
        if (token != null && !token.isEmpty()) {
            app.account.AccountManager.getService().logout();
        }
        app.cynovik.ApiClient.getInstance().setSessionId(null);
        if (serverHost != null) {
            System.setProperty("server.host", serverHost);
        }
    }
}
