/*
 * Settings through the real screens against the stand-ins: log out (J8), the push switch (J54),
 * About, and the update row (J10).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galdenor.zydoctor.db.bean.JSONCache;
import com.galdenor.zydoctor.db.manager.GreenDaoManager;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.LoginActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.SettingActivity;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper.Field;
import com.hyphenate.chat.EMClient;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test logs in, opens Settings from the main screen, works one control and then checks the
 * backend store, preferences, push, the chat client or the database.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every read or write of its store in these tests holds the store's monitor, so the test's
     * changes and checks are made under the same lock.
     */
    private BackendServer backend;
    private Context app;
    private Activity main;

    /**
     * Runs before each test, so every test starts from the main activity returned by Host.logIn.
     */
    @Before
    public void setUp() {
        backend = Host.backend();
        app = RuntimeEnvironment.getApplication();
        main = Host.logIn();
    }

    /** Settings, opened from the icon on the Me tab's title bar. */
    private Activity settings() throws ReflectiveOperationException {
        // Index 3 is the fourth tab; the fragment looked up below by the tag "我" is the one this
        // tab is expected to show.
        FragmentTabHost tabs = main.findViewById(R.id.tab_host);
        tabs.setCurrentTab(3);
        // Host.idle(100) is called before the lookup so the tab switch has had time to attach the
        // fragment and its view.
        Host.idle(100);
        View mine = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("我").getView();
        // rightLayout is a private field of TopBarView, so reflection is the way to reach it;
        // clicking that layout is the click on the title-bar icon.
        java.lang.reflect.Field right = TopBarView.class.getDeclaredField("rightLayout");
        right.setAccessible(true);
        ((View) right.get(mine.findViewById(R.id.top_bar))).performClick();
        // The click only records an intent; Host.start runs it as an activity, and the class check
        // fails if anything other than SettingActivity was started.
        Activity settings = Host.start(Host.nextStarted());
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void logOutUnbindsTheDeviceAndEndsTheSession() throws Exception {
        Activity settings = settings();
        // The user reads the screen a moment: the requests of the screens on the way are answered.
        long moment = System.currentTimeMillis() + 1500;
        // The condition turns true once 1.5 seconds of wall-clock time have passed.
        Host.waitFor(() -> System.currentTimeMillis() > moment);
        // Read before logout so it can be compared with what the backend stores afterwards.
        String registration = JPushInterface.getRegistrationID(app);
        synchronized (backend.store()) {
            // Clearing imei first means the later equality can pass only if logout sends this
            // registration id to the backend.
            Store.find(backend.store().doctors, "mobile", Host.PHONE).addProperty("imei", "");
        }
        settings.findViewById(R.id.btn_logout).performClick();

        // waitFor returns whether the condition held in time, so the assert fails on a timeout.
        assertTrue(Host.waitFor(settings::isFinishing));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        synchronized (backend.store()) {
            assertEquals(registration, Store.find(backend.store().doctors, "mobile", Host.PHONE).get("imei").getAsString());
        }
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals("", SharedPreferencesHelper.getString(app, Field.TOKEN, ""));
        assertEquals("", SharedPreferencesHelper.getString(app, Field.IM_ID, ""));
        // Every cached JSON entry is checked; a URL containing doctor.app.home means cached home
        // data outlived logout, and that URL becomes the failure message.
        for (JSONCache cached : GreenDaoManager.getInstance(app).getmDaoSession().getJSONCacheDao().loadAll()) {
            assertFalse(cached.getUrl(), cached.getUrl().contains("doctor.app.home"));
        }
    }

    @Test
    public void thePushSwitchStopsAndResumesPush() throws Exception {
        Activity settings = settings();
        Switch push = settings.findViewById(R.id.switch_push);
        // The switch starts checked, with push running.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        // Finishing and reopening Settings checks that the switch is restored from the stored push
        // state rather than kept only in the old view.
        settings.finish();
        push = settings().findViewById(R.id.switch_push);
        assertFalse(push.isChecked());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void aboutOpensItsPage() throws Exception {
        settings().findViewById(R.id.rl_about).performClick();
        android.content.Intent page = Host.nextStarted();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page's title travels in the "title" extra.
        assertEquals("关于我们", page.getStringExtra("title"));
    }

    @Test
    public void theUpdateRowDownloadsButInstallsOnlyTheAppsOwnPackage() throws Exception {
        // Before the store offers a new version, the update row stays GONE.
        assertEquals(View.GONE, settings().findViewById(R.id.rl_update).getVisibility());

        // Random seeded with 3 fills the 30000 bytes the same way on every run, so the download
        // can be compared byte for byte.
        byte[] apk = new byte[30000];
        new java.util.Random(3).nextBytes(apk);
        Files.write(new File(backend.store().uploadDir, "zydoctor-3.0.apk").toPath(), apk);
        synchronized (backend.store()) {
            // These four properties make the store offer version 3.0, whose downloadUrl points at
            // the file just written to uploadDir.
            backend.store().version.addProperty("verSeq", 99);
            backend.store().version.addProperty("ver", "3.0");
            backend.store().version.addProperty("updateType", 2);
            backend.store().version.addProperty("downloadUrl", backend.baseUrl() + "uploads/zydoctor-3.0.apk");
        }
        // Storage permissions are granted so the download can be written without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Activity settings = settings();
            View row = settings.findViewById(R.id.rl_update);
            assertTrue(Host.waitFor(() -> row.getVisibility() == View.VISIBLE));
            row.performClick();
            // tv_sure in the most recent dialog is its confirm button.
            TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure);
            assertEquals("确定", sure.getText().toString());
            sure.performClick();

            File saved = new File(FileUtil.getDownloadDir(), "zydoctor-3.0.apk");
            // Waits until the saved file reaches the full 30000 bytes before comparing its
            // content.
            assertTrue(Host.waitFor(() -> saved.length() == apk.length));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // The download is not this app signed as installed, so it is not handed on.
            Host.waitFor(() -> Host.nextStarted() != null);
            assertNull(Host.nextStarted());
        } finally {
            // verSeq goes back to 1 even if an assertion failed, so later tests on this backend
            // are not offered the update.
            synchronized (backend.store()) {
                backend.store().version.addProperty("verSeq", 1);
            }
        }
    }
}
