/*
 * The host's part for the tests and the start, as Android would do it around the app: the backend
 * stand-in (started once, NetConfig.URL_HOST and WeChat's sign-in URL pointed at it), launching the activities the app
 * starts, running the main looper while background work finishes, and screenshots.
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.widget.ListView;
import android.widget.EditText;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.Keyboard;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galdenor.zydoctor.db.manager.GreenDaoManager;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.ui.activity.LoginActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.hyphenate.chat.EMClient;

import androidx.test.platform.app.InstrumentationRegistry;

import butterknife.internal.DebouncingOnClickListener;
import retrofit2.Retrofit;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /** The seed doctor's log-in (stubs/server/seed.json). */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "zy123456";

    private static BackendServer backend;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private Host() {
    }

    /**
     * The backend stand-in, started on the first call; the app's requests go to it. Called before
     * each test, which starts as a new app process would: ButterKnife's click debounce is static
     * and the runnable that lifts it died with the previous test's main looper. The windows are in
     * touch mode, as on a phone whose screen has been touched (a list then keeps an unselectable
     * header at the top when it is asked to show position 0).
     */
    public static synchronized BackendServer backend() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // A new process: the click debounce lifted, the main screen's once-per-start flags down,
        // the app's database connection closed, to be opened anew (the one at hand may be an
        // earlier test's), the event bus without the earlier test's subscribers, the file
        // provider's roots (its folders are the earlier test's) forgotten, and the IM's session,
        // listeners and conversations gone.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(MainActivity.class, "SHOW_UPDATEAPKINFO", false);
        setStatic(MainActivity.class, "SHOW_POPUPWINDOW", false);
        GreenDaoManager.getInstance(RuntimeEnvironment.getApplication()).getmDaoSession().getDatabase().close();
        setStatic(GreenDaoManager.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        EMClient im = EMClient.getInstance();
        im.logout(false);
        clear(im, "connectionListeners");
        clear(im.chatManager(), "messageListeners");
        clear(im.chatManager(), "conversations");
        if (backend == null) {
            // As on a device, Retrofit is to hand its callbacks to the main thread: it looks for
            // Android by the VM's name when it first loads.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            new Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
            try {
                backend = new BackendServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        NetConfig.URL_HOST = backend.baseUrl();
        NetConfig.WX_LOGIN_URL = backend.baseUrl() + "sns/oauth2/access_token";
        return backend;
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(owner);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((java.util.Collection<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, moving its clock on by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, while background
     * threads do their work.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the activity the manifest names as the launcher. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names and focuses its window, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("no activity for " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // Started and resumed, its window then gets the focus, as the system gives it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            Activity activity = controller.get();
            controllers.put(activity, controller);
            allowPermissions(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves the activity for another screen and comes back to it. */
    public static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /**
     * The phone's home screen, which takes the unread count that apps broadcast for their icon
     * (the launchers' common BADGE_COUNT_UPDATE).
     */
    public static void installLauncher() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName("org.example.launcher", "org.example.launcher.Home");
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addActivityIfNotPresent(home);
        packages.addIntentFilterForActivity(home, homeFilter);
        ComponentName badge = new ComponentName("org.example.launcher", "org.example.launcher.Badge");
        packages.addReceiverIfNotPresent(badge);
        packages.addIntentFilterForReceiver(badge, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /** Answers the activity's permission request as a user tapping "allow" on the system's dialog. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** The next activity the app asked for, or null; the system's permission dialog is answered by allowPermissions. */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            return nextStarted();
        }
        return next;
    }

    /**
     * Starts the next activity the app asked for (waiting for it), as the system would; the
     * permission library's own request screens are passed through, their request answered.
     * Null when the app asks for none.
     */
    public static Activity follow() {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = nextStarted()) != null)) {
            return null;
        }
        Activity activity = start(next[0]);
        return activity.getClass().getName().startsWith("com.yanzhenjie.permission.") ? follow() : activity;
    }

    /** The text of the latest toast (the app's toasts show it in a TextView of their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.mText)).getText().toString();
    }

    /** Taps the top bar's button on the side named by its field ("leftLayout" or "rightLayout"). */
    public static void tap(View topBar, String side) {
        try {
            Field button = TopBarView.class.getDeclaredField(side);
            button.setAccessible(true);
            ((View) button.get(topBar)).performClick();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the screen's top-bar button on the right. */
    public static void tapRight(Activity screen) {
        tap(screen.findViewById(R.id.top_bar), "rightLayout");
    }

    /** The next screen the app asks for of the given class, waited for; others on the way are passed. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        if (!waitFor(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        })) {
            throw new AssertionError("not started: " + screen.getName());
        }
        return found[0];
    }

    /** The view under this one that shows exactly the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the row at the position in the latest list dialog and confirms it. */
    public static void choose(int position) {
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.lv_content);
        rows.performItemClick(rows.getChildAt(position), position, position);
        list.findViewById(R.id.tv_sure).performClick();
        idle(100);
    }

    /** The main screen's tab with the tag, chosen, once its view shows what ready looks for. */
    public static Fragment tab(Activity main, String tag, Predicate<View> ready) {
        ((FragmentTabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        if (!waitFor(() -> {
            Fragment tab = fragments.findFragmentByTag(tag);
            return tab != null && tab.getView() != null && ready.test(tab.getView());
        })) {
            throw new AssertionError("tab not ready: " + tag);
        }
        return fragments.findFragmentByTag(tag);
    }

    /** A finger signing the signature screen's pad, then its confirm button, which closes the screen. */
    public static void sign(Activity screen) {
        View pad = screen.findViewById(R.id.palette_view);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 40, 0));
        screen.findViewById(R.id.btn_sure).performClick();
        if (!waitFor(screen::isFinishing)) {
            throw new AssertionError("the signature screen did not close");
        }
    }

    /** A finger tapping the key with the code on the screen's herb keyboard (utils/KeyboardUtil). */
    public static void press(Activity screen, int code) {
        KeyboardView keyboard = screen.findViewById(R.id.kv);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = key.x + key.width / 2f + keyboard.getPaddingLeft(), y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(100);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** Taps the field, which opens the herb keyboard, and types the text on it. */
    public static void type(Activity screen, EditText field, String text) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        field.requestFocus();
        idle(300);
        for (char c : text.toCharArray()) {
            press(screen, c);
        }
    }

    /** Logs the seed doctor in through the log-in screen; returns the main screen it opens. */
    public static Activity logIn() {
        backend();
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((TextView) login.findViewById(R.id.dcet_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return follow();
    }

    /** Saves a PNG of the activity's window under target/screens/. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
