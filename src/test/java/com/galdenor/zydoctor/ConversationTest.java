/*
 * Consultation jobs through the real screens against the backend and IM stand-ins: the service
 * switch (J15), the consultation list (J17) and deleting a consultation (J18).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private BackendServer backend;
    private Activity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        // logIn drives the log-in screen and returns the activity it opens next, which the tests
        // use as the main screen.
        main = Host.logIn();
    }

    /** The consultations tab, once its list has loaded. */
    private View consultations() {
        // The tab is ready only once its loading view has gone, so the list rows exist before a
        // test reads them.
        return Host.tab(main, "咨询", view -> view.findViewById(R.id.loading).getVisibility() == View.GONE).getView();
    }

    private static String label(View tab) {
        return ((TextView) tab.findViewById(R.id.tv_consult_status)).getText().toString();
    }

    /**
     * Reads doctor 1's funcFlag in the backend's store; the tests expect 2 with the service on and
     * 0 with it off. Every access to the store here holds its monitor.
     */
    private int funcFlag() {
        synchronized (backend.store()) {
            return Store.find(backend.store().doctors, "id", 1).get("funcFlag").getAsInt();
        }
    }

    /** The texts a row shows. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Visible TextViews count even when empty, and hidden ones are skipped; a row with a name
        // and two empty visible texts gives "[小明, , ]".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the switch and answers "是" in the code's dialog. */
    private static void toggle(View tab) {
        // The tap only opens a confirmation dialog, so the latest dialog's tv_sure is clicked to
        // carry the change out.
        tab.findViewById(R.id.rl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void theServiceIsSwitchedOffAndOn() {
        View tab = consultations();
        assertEquals("(开启中)", label(tab));
        toggle(tab);
        // Switching off logs the IM client out and writes funcFlag 0 to the backend; the label
        // changes later, so it is waited for.
        assertTrue(Host.waitFor(() -> "我们会告诉患者您正在忙或休息中。".equals(Host.toast())));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals(0, funcFlag());
        assertTrue(Host.waitFor(() -> label(tab).contains("关闭中")));

        // Switching back on logs the IM client in again and sets funcFlag to 2.
        toggle(tab);
        assertTrue(Host.waitFor(() -> "欢迎回来，祝您拥有美好的一天！".equals(Host.toast())));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertEquals(2, funcFlag());
        assertEquals("(开启中)", label(tab));
    }

    @Test
    public void theListShowsUnreadCountsAndOpensTheChat() {
        // The incoming message from pa_2 reaches the IM before the tab loads, so its row shows an
        // unread count of 1 and this text as its last message.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("pa_2");
        message.addBody(new EMTextMessageBody("今天胃不疼了"));
        EMClient.getInstance().chatManager().deliverMessage(message);
        View tab = consultations();
        ListView list = tab.findViewById(R.id.lv_conversation);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("[小明, , ]", texts(list.getChildAt(0)).toString());
        assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("李秀英", "1", "今天胃不疼了")));
        // Position 1 is the second row, the patient who sent the message; its chat intent carries
        // that patient's user name, id and name.
        list.performItemClick(row, 1, 1);
        Intent chat = Host.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("pa_2", chat.getStringExtra("userName"));
        assertEquals("2", chat.getStringExtra("patientId"));
        assertEquals("李秀英", chat.getStringExtra("patientName"));
    }

    @Test
    public void withTheServiceOffARowAsksToOpenItFirst() {
        // The service is turned off on the backend and in the local offline flag, so the IM stays
        // logged out when the tab loads.
        synchronized (backend.store()) {
            Store.find(backend.store().doctors, "id", 1).addProperty("funcFlag", 0);
        }
        SharedPreferencesHelper.setBoolean(main, SharedPreferencesHelper.Field.IS_OFFLINE, true);
        View tab = consultations();
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        ListView list = tab.findViewById(R.id.lv_conversation);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping a row with the service off asks first and starts no chat.
        assertNull(Host.nextStarted());
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        Intent[] chat = new Intent[1];
        // The array holds the intent the lambda finds, since a lambda can only capture an
        // effectively final local.
        assertTrue(Host.waitFor(() -> (chat[0] = Host.nextStarted()) != null));
        assertEquals("pa_1", chat[0].getStringExtra("userName"));
        assertEquals("欢迎回来，祝您拥有美好的一天！", Host.toast());
        assertEquals(2, funcFlag());
        assertTrue(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void aConsultationIsDeletedFromTheLongPressMenu() {
        View tab = consultations();
        ListView list = tab.findViewById(R.id.lv_conversation);
        // Each pass deletes the top row through its context menu; the count goes from 2 to 1, then
        // to 0.
        for (int left = 1; left >= 0; left--) {
            list.showContextMenuForChild(list.getChildAt(0));
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            // A final copy of left, so the lambda can capture it.
            int rows = left;
            assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == rows));
        }
        // Leaving and returning reloads the tab, which then shows its empty view.
        Host.leaveAndReturn(main);
        assertTrue(Host.waitFor(() -> tab.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        assertEquals("暂无咨询", ((TextView) tab.findViewById(R.id.tv_empty)).getText().toString());
        synchronized (backend.store()) {
            // A deletion sets relations 11 and 12 to showFlg 2; they are set back to 1 so later
            // tests, which share this store, still see both rows.
            for (int rel : new int[]{11, 12}) {
                assertEquals(2, Store.find(backend.store().relations, "id", rel).get("showFlg").getAsInt());
                Store.find(backend.store().relations, "id", rel).addProperty("showFlg", 1);
            }
        }
    }

    @Test
    public void theMainScreenOffersToOpenTheServiceWhenTheImIsOut() {
        // The main screen from setUp is finished, so a new one can be started with the service off
        // and the IM logged out.
        main.finish();
        synchronized (backend.store()) {
            Store.find(backend.store().doctors, "id", 1).addProperty("funcFlag", 0);
        }
        EMClient.getInstance().logout(false);
        SharedPreferencesHelper.setBoolean(main, SharedPreferencesHelper.Field.IS_OFFLINE, true);
        // Clearing earlier dialogs makes sure the latest dialog is the one the new main screen
        // opens.
        ShadowDialog.reset();
        Host.start(new Intent(main, MainActivity.class));
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("「在线咨询」已关闭，是否现在打开？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Confirming opens the service: the IM logs in, funcFlag becomes 2 and the local offline
        // flag is cleared; the read default is true, so only a stored false passes.
        assertTrue(Host.waitFor(() -> EMClient.getInstance().isLoggedInBefore() && funcFlag() == 2
                && !SharedPreferencesHelper.getBoolean(main, SharedPreferencesHelper.Field.IS_OFFLINE, true)));
    }
}
