/*
 * The workbench (J46), the forced logout (J9) and the location report (J12), through the real main
 * screen against the backend stand-in.
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.AnnouncementActivity;
import com.galdenor.zydoctor.ui.activity.LoginActivity;
import com.galdenor.zydoctor.ui.activity.MyWalletActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.PrescriptionRecordActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.TemplateActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the main screen's workbench fragment, tagged 工作室, after a login against the backend: its
 * list, pull-to-refresh, paging, shortcuts, a refused session and the location upload. setUp
 * clears the doctor's stored latitude, grants location permissions and feeds the GPS provider a
 * fixed position before logging in. It then waits until the record list holds data. The helpers
 * read the doctor and prescription records from backend.store(), count list rows without the
 * header and footers, and send synthetic pulls through drag.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {

    private BackendServer backend;
    /**
     * The activity returned by Host.logIn; the workbench fragment is looked up in it.
     */
    private Activity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        synchronized (backend.store()) {
            // With lat removed, the location test can only pass once a new report arrives.
            doctor().remove("lat");
        }
        // The phone knows where it is, and the app may ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.17);
        // The time is set to now so the fix counts as current.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        main = Host.logIn();
        // When a ListView has headers, getAdapter wraps the data and its count includes them, so a
        // count above one means data has arrived.
        assertTrue(Host.waitFor(() -> records().getAdapter() != null && records().getAdapter().getCount() > 1));
    }

    private JsonObject doctor() {
        // The doctor record whose mobile is the Host.PHONE number used to log in.
        return Store.find(backend.store().doctors, "mobile", Host.PHONE);
    }

    private View workbench() {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("工作室").getView();
    }

    private ListView records() {
        return workbench().findViewById(R.id.lv_record);
    }

    private int prescriptions() {
        synchronized (backend.store()) {
            // Counts the store's prescriptions with doctorId 1, which is the number the list must
            // match. Reads under the lock because the backend changes the same lists.
            return (int) backend.store().prescriptions.stream().filter(p -> p.get("doctorId").getAsInt() == 1).count();
        }
    }

    /** The prescription rows the list shows (its header and footers aside). */
    private int rows() {
        ListView list = records();
        // For example, a count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger dragging the pull-to-refresh view by dy pixels. */
    private void drag(float dy) {
        View view = workbench().findViewById(R.id.refresh_view);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Down at the view's centre, moves at half and then the full dy over 100 ms, and up at 150
        // ms. A positive dy pulls down to refresh, and a negative dy pulls up to load more.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void homeFillsTheWorkbenchAndRefreshes() {
        assertEquals(prescriptions(), rows());
        assertEquals(View.VISIBLE, workbench().findViewById(R.id.hasmessage).getVisibility());
        assertEquals(View.VISIBLE, records().findViewById(R.id.banner).getVisibility());
        TextView tips = workbench().findViewById(R.id.tv_tips);
        assertEquals(View.GONE, tips.getVisibility());

        synchronized (backend.store()) {
            // Status 2 should bring up the 医师资格审核中 tip after a refresh. Status is set back to 3 at
            // the end of the test.
            doctor().addProperty("status", 2);
        }
        drag(400);
        assertTrue(Host.waitFor(() -> tips.getVisibility() == View.VISIBLE));
        assertEquals("医师资格审核中", tips.getText().toString());
        // The refreshed status is also saved in preferences.
        assertEquals(2, SharedPreferencesHelper.getInt(main, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 0));
        synchronized (backend.store()) {
            doctor().addProperty("status", 3);
        }
    }

    @Test
    public void loadMorePagesUntilNoMore() {
        synchronized (backend.store()) {
            JsonObject seed = Store.find(backend.store().prescriptions, "doctorId", 1);
            // Adds 12 copies of a doctorId 1 prescription, with distinct presIds and creation
            // times. This makes the total span more than one page of 10.
            for (int n = 0; n < 12; n++) {
                JsonObject copy = seed.deepCopy();
                copy.addProperty("presId", "P-more-" + n);
                copy.addProperty("createTime", "2023-01-" + (10 + n) + " 08:00:00");
                backend.store().prescriptions.add(copy);
            }
        }
        int total = prescriptions();
        drag(400);
        // A refresh loads only the first page of 10.
        assertTrue(Host.waitFor(() -> rows() == 10));
        for (int loaded = 10; loaded < total; loaded += 10) {
            // Each pull adds up to 10 rows. With a total of 25, the loop expects 20 and then 25.
            int expected = Math.min(total, loaded + 10);
            // Selecting past the last row scrolls to the bottom, where the upward pull loads the
            // next page.
            records().setSelection(rows() + 1);
            Host.idle(100);
            drag(-400);
            assertTrue(Host.waitFor(() -> rows() == expected));
        }
        records().setSelection(rows() + 1);
        Host.idle(100);
        drag(-400);
        // One more pull after everything is loaded only brings up 没有更多了, and the row count stays
        // at the total.
        assertTrue(Host.waitFor(() -> "没有更多了".equals(Host.toast())));
        assertEquals(total, rows());
        synchronized (backend.store()) {
            backend.store().prescriptions.removeIf(p -> p.get("presId").getAsString().startsWith("P-more-"));
        }
    }

    @Test
    public void eachShortcutOpensItsScreen() {
        // USER_ID is set to "1" before the shortcuts are tapped.
        SharedPreferencesHelper.setString(main, SharedPreferencesHelper.Field.USER_ID, "1");
        int[] shortcuts = {R.id.rl_prescribe_online_header, R.id.rl_prescribe_photo_header, R.id.rl_prescribe_record_header,
                R.id.rl_template_header, R.id.rl_my_record_header, R.id.rl_my_card_header, R.id.publishannouncement,
                R.id.yqhy_container};
        // Lines up by index with shortcuts. Both prescribe shortcuts and the last two web entries
        // lead to the same classes.
        Class<?>[] screens = {SelectDrugTypeActivity.class, SelectDrugTypeActivity.class, PrescriptionRecordActivity.class,
                TemplateActivity.class, MyWalletActivity.class, MyWebViewActivity.class, AnnouncementActivity.class,
                MyWebViewActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            records().findViewById(shortcuts[i]).performClick();
            Host.idle(1000);
            android.content.Intent next = Host.nextStarted();
            // If no activity was started, next is null and the assertion fails, naming the
            // shortcut's index.
            assertEquals("shortcut " + i, screens[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void homeAnswering4004EndsTheSession() {
        synchronized (backend.store()) {
            // With the stored token changed, the app's token no longer matches. The test expects
            // the server to answer 4004.
            doctor().addProperty("token", "ended-by-the-server");
        }
        drag(400);
        assertTrue(Host.waitFor(() -> main.isFinishing()));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("您的账号已停用，请联系客服", Host.toast());
        // Ending the session clears the saved token and logs out of EMClient.
        assertEquals("", SharedPreferencesHelper.getString(main, SharedPreferencesHelper.Field.TOKEN, ""));
        assertFalse(EMClient.getInstance().isLoggedInBefore());

        // The refused reply is not served again from the cache to the next session.
        Activity again = Host.logIn();
        // The result is ignored; this wait is expected to run out, since the new session must not
        // be ended.
        Host.waitFor(() -> again.isFinishing());
        assertFalse(again.isFinishing());
        assertTrue(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void resumingTheWorkbenchReportsTheLocation() {
        assertTrue(Host.waitFor(() -> {
            synchronized (backend.store()) {
                return doctor().has("lat") && doctor().get("lat").getAsDouble() == 30.25;
            }
        }));
        assertEquals(120.17, doctor().get("lng").getAsDouble(), 0);
    }
}
