/*
 * The main screen through the real app against the stand-ins: its tabs and routing (the index and
 * push extras), the home popup and the update check, the IM's "logged in elsewhere", the unread
 * badges (J14, N8), push (J13, N1) and the Glide module (N3).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.ManifestParser;
import com.galdenor.zydoctor.library.glide.ZyGlideModule;
import com.galdenor.zydoctor.receiver.MyJPushMessageReceiver;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.QualificationCertificationActivity;
import com.galdenor.zydoctor.ui.fragment.ConversationListFragment2;
import com.galdenor.zydoctor.ui.fragment.MineFragment;
import com.galdenor.zydoctor.ui.fragment.PatientManagerFragment;
import com.galdenor.zydoctor.ui.fragment.WorkbenchFragment;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper.Field;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import cn.jpush.android.api.JPushInterface;
import q.rorbin.badgeview.QBadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the main screen after a Host log-in: the tab switching and the INDEX extra, routing of
 * push extras by type, the home popup, the update dialog and the apk download, going offline after
 * an IM disconnect, unread badges, an opened notification, and the Glide module. Tests change the
 * backend's shared store only while holding its lock (the version, the popups, the centre
 * messages), and several put it back afterwards through withdrawVersion or by clearing popups, so
 * later dialog counts start from a known state. The helpers fragment, dialogsWith, updateDialogs,
 * badge and iconCount read the UI state and broadcasts that the assertions compare.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Backend from Host; its store() object is the monitor the tests synchronize on whenever they
     * edit its JSON.
     */
    private BackendServer backend;
    private Context app;

    @Before
    public void setUp() {
        backend = Host.backend();
        app = RuntimeEnvironment.getApplication();
    }

    private static FragmentTabHost tabs(Activity main) {
        return main.findViewById(R.id.tab_host);
    }

    /**
     * The fragment is looked up by the tab host's current tag, so this gives the visible tab's
     * fragment, not just any that is attached.
     */
    private static Object fragment(Activity main) {
        FragmentTabHost tabs = tabs(main);
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /** The main screen as a notification or another screen opens it. */
    private static Activity main(Intent intent) {
        // setClass keeps whatever extras the caller put on the intent and only points it at
        // MainActivity.
        return Host.start(intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private void offerVersion(int updateType, String downloadUrl) {
        // verSeq 99 is well above the 1 that withdrawVersion restores, so the app should see a
        // newer version; updateType 1 gives a dialog with no cancel button and 2 one that can be
        // cancelled, as the update test checks.
        synchronized (backend.store()) {
            backend.store().version.addProperty("verSeq", 99);
            backend.store().version.addProperty("ver", "2.0 新版本");
            backend.store().version.addProperty("updateType", updateType);
            backend.store().version.addProperty("downloadUrl", downloadUrl);
        }
    }

    private void withdrawVersion() {
        synchronized (backend.store()) {
            // Only verSeq is lowered and the other version fields stay; with a sequence of 1, no
            // update dialog is expected afterwards.
            backend.store().version.addProperty("verSeq", 1);
        }
    }

    /** The dialogs shown so far that hold a view with the id, the latest last. */
    private static List<Dialog> dialogsWith(int id) {
        List<Dialog> found = new ArrayList<>();
        // ShadowDialog records every dialog shown since the test began, in order and including
        // dismissed ones, so counts taken from this list are cumulative.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /** The update dialogs shown so far (the version text is their content). */
    private static int updateDialogs() {
        int n = 0;
        for (Dialog dialog : dialogsWith(R.id.tv_content)) {
            // A dialog counts only if its content text equals the version text that offerVersion
            // sets, so other dialogs that use the same content view are ignored.
            n += "2.0 新版本".equals(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString()) ? 1 : 0;
        }
        return n;
    }

    /** The badge text a QBadgeView bound into the view group draws, or null when hidden. */
    private static String badge(ViewGroup target) throws ReflectiveOperationException {
        for (int i = 0; i < target.getChildCount(); i++) {
            if (target.getChildAt(i) instanceof QBadgeView) {
                // The text is read from QBadgeView's private badgeText field by reflection, and
                // only from the first QBadgeView child found.
                java.lang.reflect.Field text = QBadgeView.class.getDeclaredField("badgeText");
                text.setAccessible(true);
                return (String) text.get(target.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndTheIndexExtraChoosesOne() {
        Activity main = Host.logIn();
        FragmentTabHost tabs = tabs(main);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        Class<?>[] fragments = {WorkbenchFragment.class, ConversationListFragment2.class, PatientManagerFragment.class,
                MineFragment.class};
        // Clicking from the last tab down to the first makes every click a change, including the
        // first tab, which is current at the start.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.getTabWidget().getChildTabViewAt(i).performClick();
            Host.idle(100);
            assertEquals(fragments[i], fragment(main).getClass());
        }
        // A new MainActivity given INDEX 2 must open on the third tab, the patient list.
        Activity patients = main(new Intent().putExtra(MainActivity.INDEX, 2));
        assertEquals(PatientManagerFragment.class, fragment(patients).getClass());
    }

    @Test
    public void pushExtrasRouteByType() {
        Host.logIn().finish();
        String[] extras = {
                "{type:1,title:'消息',url:'http://127.0.0.1/news'}",
                "{type:2}",
                "{type:3,referType:'2',skuId:'P1'}",
                "{type:3,referType:'1',skuId:'P2'}",
                "{type:4}",
                "{type:5}",
                "{type:6}",
                "{type:7}"};
        for (String extra : extras) {
            // The status is reset to 2 on every pass because the type 2 extra is expected to move
            // it to 3.
            SharedPreferencesHelper.setInt(app, Field.QUALIFICATION_STATUS, 2);
            // The dialog count before this pass lets the type 2 case assert exactly one new
            // dialog.
            int dialogs = ShadowDialog.getShownDialogs().size();
            // Only the type 6 extra contains the digit 6, so only it gets a forced update (1),
            // which that case waits for; every other pass gets updateType 2.
            offerVersion(extra.contains("6") ? 1 : 2, "");
            // INDEX 3 goes with every extra, so an extra that lands on another tab shows that push
            // routing takes precedence over the index.
            Activity main = main(new Intent().putExtra(MainActivity.INDEX, 3).putExtra("extra", extra));
            Host.idle(500);
            Intent next = Host.nextStarted();
            String opened = next == null ? null : next.getComponent().getClassName();
            // charAt(6) is the type digit: in "{type:1" the characters {, t, y, p, e and : fill
            // indexes 0 to 5.
            switch (extra.charAt(6)) {
                case '1':
                    assertEquals(MyWebViewActivity.class.getName(), opened);
                    assertEquals("http://127.0.0.1/news", next.getStringExtra("url"));
                    break;
                case '2':
                    assertEquals(WorkbenchFragment.class, fragment(main).getClass());
                    // Type 2 moves the stored qualification status from 2 to 3, shows the
                    // workbench and adds exactly one dialog.
                    assertEquals(3, SharedPreferencesHelper.getInt(app, Field.QUALIFICATION_STATUS, 0));
                    assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
                    break;
                case '3':
                    assertEquals(extra.contains("'2'") ? OnlinePrescriptionDetailActivity.class.getName()
                            : PhotoPrescriptionDetailActivity.class.getName(), opened);
                    break;
                case '4':
                    assertEquals(PatientManagerFragment.class, fragment(main).getClass());
                    break;
                case '5':
                    assertEquals(QualificationCertificationActivity.class.getName(), opened);
                    break;
                case '6':
                    assertTrue(Host.waitFor(() -> updateDialogs() > 0));
                    break;
                // Type 7, the only extra left, lands on the conversation list.
                default:
                    assertEquals(ConversationListFragment2.class, fragment(main).getClass());
            }
            // Routed once: coming back to the screen does not route again.
            assertEquals("", main.getIntent().getStringExtra("extra"));
            // Lowering verSeq before the next pass keeps this pass's version from adding update
            // dialogs to the next count.
            withdrawVersion();
            main.finish();
        }
    }

    @Test
    public void theHomePopupShowsOncePerStart() {
        // The popup's button name and title are what the dialog and its started intent must carry;
        // the finally block clears the list so later tests get no popup.
        synchronized (backend.store()) {
            JsonObject popup = new JsonObject();
            popup.addProperty("title", "新功能");
            popup.addProperty("imageUrl", backend.baseUrl() + "img/popup.png");
            popup.addProperty("url", "http://127.0.0.1/feature");
            popup.addProperty("btnName", "去看看");
            backend.store().popups.add(popup);
        }
        try {
            Activity main = Host.logIn();
            // The submit_area view marks the popup dialog, and its text is the btnName from the
            // store.
            assertTrue(Host.waitFor(() -> !dialogsWith(R.id.submit_area).isEmpty()));
            Dialog popup = dialogsWith(R.id.submit_area).get(0);
            TextView go = popup.findViewById(R.id.submit_area);
            assertEquals("去看看", go.getText().toString());
            go.performClick();
            assertFalse(popup.isShowing());
            Intent page = Host.nextStarted();
            // Tapping the button dismisses the popup and starts an intent with this action,
            // carrying the popup's title as an extra.
            assertEquals("android.intent.ddzy.mainactivity", page.getAction());
            assertEquals("新功能", page.getStringExtra("title"));

            // Neither a return to the screen nor a new main screen may show the popup again; the
            // wait is expected to time out, so its result is ignored and the count must stay at
            // one.
            Host.leaveAndReturn(main);
            main(new Intent());
            Host.waitFor(() -> dialogsWith(R.id.submit_area).size() > 1);
            assertEquals(1, dialogsWith(R.id.submit_area).size());
        } finally {
            synchronized (backend.store()) {
                backend.store().popups.clear();
            }
        }
    }

    @Test
    public void theUpdateDialogShowsOnceUnlessTheUpdateIsForced() {
        // updateType 1 is forced: the dialog has its cancel button hidden and comes back on every
        // return to the screen.
        offerVersion(1, "");
        Activity main = Host.logIn();
        assertTrue(Host.waitFor(() -> updateDialogs() == 1));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).getVisibility());
        Host.leaveAndReturn(main);
        assertTrue(Host.waitFor(() -> updateDialogs() == 2));

        // With updateType 2 the next return shows the third dialog, which has a cancel button;
        // once it is cancelled, a further return adds no fourth.
        offerVersion(2, "");
        Host.leaveAndReturn(main);
        assertTrue(Host.waitFor(() -> updateDialogs() == 3));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) update.findViewById(R.id.tv_cancel)).getText().toString());
        update.findViewById(R.id.tv_cancel).performClick();
        assertFalse(update.isShowing());
        Host.leaveAndReturn(main);
        // This wait is expected to time out; the assertion after it checks that the count stayed
        // at three.
        Host.waitFor(() -> updateDialogs() > 3);
        assertEquals(3, updateDialogs());
        withdrawVersion();
    }

    @Test
    public void theUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A seeded Random fills 50000 bytes, so the content is the same on every run and the
        // downloaded copy can be compared byte for byte.
        byte[] apk = new byte[50000];
        new java.util.Random(7).nextBytes(apk);
        // The apk is written into the store's upload directory, which the download URL below
        // reaches under baseUrl's uploads/ path.
        Files.write(new File(backend.store().uploadDir, "zydoctor-2.0.apk").toPath(), apk);
        offerVersion(2, backend.baseUrl() + "uploads/zydoctor-2.0.apk");
        // Both storage permissions are granted before the download is tapped, so the app's
        // permission check passes without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn();
        assertTrue(Host.waitFor(() -> updateDialogs() == 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("应用下载中，您可以在通知栏查看下载进度。", Host.toast());

        // Saved whole, then the system asks the user to let the app install packages.
        File saved = new File(FileUtil.getDownloadDir(), "zydoctor-2.0.apk");
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it polled;
        // getNextStartedActivityForResult removes each intent it returns, so the match must be
        // held for the assertions after.
        assertTrue(Host.waitFor(() -> (asked[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(asked[0].intent.getAction())));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked[0].intent.getAction());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // Answering RESULT_OK to the unknown-sources request is what lets the app go on to start
        // the install intent.
        shadowOf(main).receiveResult(asked[0].intent, Activity.RESULT_OK, null);

        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be the FileProvider content URI under the app's provider authority for the
        // saved file.
        assertEquals(FileProvider.getUriForFile(app, "com.galdenor.zydoctor.provider", saved), install.getData());
        withdrawVersion();
    }

    @Test
    public void loggedInElsewhereTakesTheServiceOffline() {
        Activity main = Host.logIn();
        // Tab 1 is the conversation list in the order the tab test checks; the status text below
        // is read after switching to it.
        tabs(main).setCurrentTab(1);
        Host.idle(500);
        // The IM client is disconnected with error code 206; the app must then set IS_OFFLINE in
        // its preferences and change the status text.
        EMClient.getInstance().disconnect(206);
        assertTrue(Host.waitFor(() -> SharedPreferencesHelper.getBoolean(app, Field.IS_OFFLINE, false)));
        TextView status = main.findViewById(R.id.tv_consult_status);
        assertTrue(Host.waitFor(() -> "（关闭中）".equals(status.getText().toString())));
    }

    @Test
    public void unreadMessagesShowOnTheTabAndTheIcon() throws Exception {
        // The launcher is installed before log-in, ahead of any icon badge broadcast that
        // iconCount reads.
        Host.installLauncher();
        Activity main = Host.logIn();
        ViewGroup consultations = main.findViewById(R.id.message_item2);
        assertNull(badge(consultations));

        // A received text message from pat_1 is handed to the chat manager as an arriving message.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("pat_1");
        message.addBody(new EMTextMessageBody("医生您好"));
        EMClient.getInstance().chatManager().deliverMessage(message);
        assertTrue(Host.waitFor(() -> iconCount() == 1));
        // The tab badge text is a single space, a dot with no number, while the icon count is 1
        // and one notification has been posted.
        assertEquals(" ", badge(consultations));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Marking the conversation read does not clear anything by itself; leaving and returning
        // lets the screen recount, after which the tab badge is gone and the icon broadcast
        // carries 0.
        EMClient.getInstance().chatManager().getConversation("pat_1", EMConversation.EMConversationType.Chat, false).markAllMessagesAsRead();
        Host.leaveAndReturn(main);
        assertNull(badge(consultations));
        assertEquals(0, iconCount());
    }

    /** The count the app last broadcast for its icon, -1 before any. */
    private int iconCount() {
        // Scanning from the newest broadcast back means the last badge update wins; -1 comes back
        // both when none was sent and when the extra is missing.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void anOpenedNotificationOpensMainAndMarksTheMessageRead() {
        // The registration broadcast goes to the app's own package, and its receiver must store
        // the id under REGISTRATION_ID.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-from-the-push-service"));
        Host.idle(0);
        assertEquals("reg-from-the-push-service", SharedPreferencesHelper.getString(app, Field.REGISTRATION_ID, ""));
        // The manifest must resolve the receive-message action first to MyJPushMessageReceiver.
        assertEquals(MyJPushMessageReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName()), 0).get(0).activityInfo.name);

        Host.logIn().finish();
        synchronized (backend.store()) {
            // Message 1 in the centre list is set unread first, so a read flag of 1 afterwards can
            // only come from opening the notification.
            Store.find(backend.store().centre, "id", 1).addProperty("isRead", 0);
        }
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":7,\"cmMsgId\":\"1\",\"cmMsgType\":\"1\"}"));
        Host.idle(0);
        Intent opened = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The broadcast only records the started intent, so the test launches MainActivity from it
        // itself.
        Activity main = Host.start(opened);
        Host.idle(500);
        assertEquals(ConversationListFragment2.class, fragment(main).getClass());
        assertTrue(Host.waitFor(() -> {
            synchronized (backend.store()) {
                return Store.find(backend.store().centre, "id", 1).get("isRead").getAsInt() == 1;
            }
        }));
    }

    @Test
    public void theGlideModuleIsAppliedFromTheManifest() {
        // The first module the manifest parser returns must be ZyGlideModule, and Glide's bitmap
        // pool must keep the default size that MemorySizeCalculator computes for the app.
        assertEquals(ZyGlideModule.class, new ManifestParser(app).parse().get(0).getClass());
        assertEquals(new MemorySizeCalculator(app).getBitmapPoolSize(), Glide.get(app).getBitmapPool().getMaxSize());
    }
}
