/*
 * The chat with a patient (J19) through the real screen against the backend and IM stand-ins.
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.entity.BindEntity;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.QualificationCertificationActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.SetVisitFeeActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test opens ChatActivity with the extras the consultation list passes and checks the list,
 * the IM conversation and the backend store; a test that changes shared store records puts them
 * back at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        // Login opens the main screen, which is finished at once, leaving only the screens each
        // test starts.
        Host.logIn().finish();
    }

    /** The chat with the patient, opened as the consultation list opens it. */
    private static Activity chat(String patientId, String imId, String name) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userName", imId).putExtra("patientId", patientId).putExtra("patientName", name)
                .putExtra("patientSex", "男").putExtra("patientAge", "34"));
    }

    private static ListView messages(Activity chat) {
        // Tests wait on this list's adapter count to see messages arrive or leave.
        return ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
    }

    private static EMConversation conversation(String imId) {
        // The last argument asks the chat manager to create the conversation if it does not exist
        // yet.
        return EMClient.getInstance().chatManager().getConversation(imId, null, true);
    }

    private static String text(EMMessage message) {
        // Only for text messages; any other body type fails the cast.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** Types the text and taps the input bar's "发送". */
    private static void send(Activity chat, String text) {
        EditText field = ((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getEditText();
        field.setText(text);
        // The send button is a sibling of the edit text, found by its label "发送" rather than by an
        // id.
        ViewGroup bar = (ViewGroup) field.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button && "发送".contentEquals(((Button) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    /** The bubble of the list's row at the position, scrolled into view. */
    private static View bubble(ListView list, int position) {
        // getChildAt covers only rows on screen, so the row is scrolled into view and laid out
        // first; adapter position minus the first visible position gives the child index, e.g.
        // position 3 with row 1 first visible is child 2.
        list.setSelection(position);
        Host.idle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        try {
            // bubbleLayout is private in EaseChatRow, so it is read by reflection; taps and long
            // presses go to this view.
            Field bubble = EaseChatRow.class.getDeclaredField("bubbleLayout");
            bubble.setAccessible(true);
            return (View) bubble.get(row);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so the callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static void longPress(ListView list, int position) {
        bubble(list, position).performLongClick();
    }

    private static void tap(ListView list, int position) {
        bubble(list, position).performClick();
    }

    @Test
    public void theChatShowsHistorySendsRevokesAndReceives() {
        Activity chat = chat("1", "pa_1", "小明");
        ListView list = messages(chat);
        EMConversation conversation = conversation("pa_1");
        // The chat opens with three messages of history.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("好的，已经填好了。", text(conversation.getLastMessage()));
        // This chat opens with no toast, unlike the chat in the pull-down test, which warns that
        // the service has ended.
        assertNull(Host.toast());
        // The title bar's right part opens the patient's record for the id passed in.
        chat.findViewById(R.id.rl_right).performClick();
        Intent record = Host.nextStarted();
        assertEquals(PatientDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1", record.getStringExtra("patientId"));

        // Whitespace-only text is refused with a toast, and nothing is added.
        send(chat, "   ");
        assertEquals("不能发送空白消息", Host.toast());
        send(chat, "按时服药");
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals("按时服药", text(conversation.getLastMessage()));

        // An own message older than two minutes offers nothing; the new one can be revoked.
        longPress(list, 1);
        // Long-pressing the old message opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        longPress(list, 3);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu's first entry is revoke; after its confirm dialog the message leaves the list
        // and the count goes from 4 back to 3.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("好的，已经填好了。", text(conversation.getLastMessage()));

        // A message from the patient, delivered through the chat manager as if it came in over IM.
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("pa_1");
        incoming.addBody(new EMTextMessageBody("收到，谢谢医生"));
        EMClient.getInstance().chatManager().deliverMessage(incoming);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
        // The open chat marks the new message read at once, so nothing stays unread.
        assertEquals(0, conversation.getUnreadMsgCount());
    }

    /**
     * A finger pulling the list down from its top. The spinner then animates and, at the end of
     * its animation, tells the screen's listener; Robolectric draws no frames to run that legacy
     * view animation, so its end is stood in for by calling the listener.
     */
    private static void pullDown(Activity chat) throws ReflectiveOperationException {
        SwipeRefreshLayout view = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getSwipeRefreshLayout();
        // One down, ten moves 60 px and 20 ms apart, and an up at y 610: a 600 px drag over 250
        // ms, from the top of the list.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, 10 + 60 * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 610, 0));
        // The pull must have been taken as a refresh before the listener is called on its behalf.
        assertTrue(view.isRefreshing());
        // mListener is private in SwipeRefreshLayout, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    @Test
    public void olderHistoryLoadsOnPullDownAndAChatWithoutServiceSaysSo() throws Exception {
        // Ten older text messages for relation 12, whose chat is pa_2 as the refund test shows.
        synchronized (backend.store()) {
            for (int n = 0; n < 10; n++) {
                JsonObject old = new JsonObject();
                old.addProperty("id", "old-" + n);
                old.addProperty("relId", 12);
                old.addProperty("type", 2);
                old.addProperty("contentType", "txt");
                old.addProperty("content", "旧消息" + n);
                old.addProperty("createTime", "2024-04-0" + n + " 08:00:00");
                backend.store().messages.add(old);
            }
        }
        Activity chat = chat("2", "pa_2", "李秀英");
        ListView list = messages(chat);
        // The first page shows ten messages.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 10));
        assertEquals("未购买或服务已结束，患者可以接收但\u2f46法回复您的消息", Host.toast());
        // The list has to be at its top for the pull to start a refresh.
        list.setSelection(0);
        Host.idle(100);
        pullDown(chat);
        // One pull loads two more messages, 10 to 12, with 旧消息0 becoming the oldest in the
        // conversation.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals("旧消息0", text(conversation("pa_2").getAllMessages().get(0)));
        SwipeRefreshLayout spinner = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getSwipeRefreshLayout();
        // The second pull is made only once the first refresh has ended.
        assertTrue(Host.waitFor(() -> !spinner.isRefreshing()));
        list.setSelection(0);
        Host.idle(100);
        pullDown(chat);
        // Nothing older is left, so the second pull only toasts.
        assertTrue(Host.waitFor(() -> "没有更多消息了".equals(Host.toast())));
        synchronized (backend.store()) {
            // Takes the added messages out so the store's history is as it was.
            backend.store().messages.removeIf(m -> m.get("id").getAsString().startsWith("old-"));
        }
    }

    /** Taps the extend menu's item at the position (拍照, 在线开方, 拍照开方, 问诊单, 退款, 结束咨询, 出诊信息, 回复模板). */
    static void menuItem(Activity chat, int position) {
        // The extend menu is the input menu's second child; the position is passed as both
        // position and id.
        EaseChatExtendMenu menu = (EaseChatExtendMenu) ((ViewGroup) chat.findViewById(R.id.input_menu)).getChildAt(1);
        menu.performItemClick(null, position, position);
    }

    private JsonObject relation(int id) {
        // Relation records by id; in these tests 11 belongs to the pa_1 chat and 12 to pa_2.
        return Store.find(backend.store().relations, "id", id);
    }

    /** Answers the latest iOS-style dialog with its confirm button and returns its text. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // The text is read before confirming, so the returned text is the prompt the doctor
        // answered.
        dialog.findViewById(R.id.tv_sure).performClick();
        return text;
    }

    @Test
    public void refundAndEndFollowTheConsultationsState() {
        Activity chat = chat("1", "pa_1", "小明");
        // Position 4 is 退款, which asks for confirmation first.
        menuItem(chat, 4);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("将结束咨询并退返咨询费，请您确定是否退款。", confirm());
        assertTrue(Host.waitFor(() -> "退款成功，问诊服务已结束。".equals(Host.toast())));
        synchronized (backend.store()) {
            // The refund marks the relation refunded and ends its consultation.
            assertTrue(relation(11).get("refunded").getAsBoolean());
            assertFalse(relation(11).get("consult").getAsBoolean());
        }
        // With the consultation ended, 结束咨询 only says there is no service.
        menuItem(chat, 5);
        assertTrue(Host.waitFor(() -> "患者没有购买或咨询服务已结束".equals(Host.toast())));

        // A consultation with a prescription written since it began.
        synchronized (backend.store()) {
            // Relation 11 is reopened and its refund flag cleared; relation 12 gets an open
            // consultation with a start time.
            relation(11).addProperty("consult", true);
            relation(11).remove("refunded");
            relation(12).addProperty("consult", true);
            relation(12).addProperty("consultTime", "2024-04-01 09:00:00");
        }
        chat = chat("2", "pa_2", "李秀英");
        // Cleared so the latest dialog cannot be the earlier refund prompt.
        ShadowDialog.reset();
        menuItem(chat, 5);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("开出治疗调理方案后经过患者同意后可结束咨询。", confirm());
        // Confirming ends relation 12's consultation in the store.
        assertTrue(Host.waitFor(() -> !relation(12).get("consult").getAsBoolean()));
        synchronized (backend.store()) {
            // Both fields come off again, restoring relation 12.
            relation(12).remove("consult");
            relation(12).remove("consultTime");
        }
    }

    @Test
    public void aQuickReplyIsInsertedIntoTheInput() {
        Activity chat = chat("1", "pa_1", "小明");
        EditText field = ((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getEditText();
        // The draft is replaced, not added to: the field ends up holding only the chosen reply.
        field.setText("草稿");
        menuItem(chat, 7);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        RecyclerView replies = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        // The reply rows load asynchronously, so the test waits until the row at adapter position
        // 1 is bound.
        assertTrue(Host.waitFor(() -> replies.findViewHolderForAdapterPosition(1) != null));
        replies.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("请按时服药，饮食清淡，注意休息。", field.getText().toString());
    }

    @Test
    public void inAssistantModeTheMenuIsReported() {
        Activity chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userName", "pa_3").putExtra("patientId", "3").putExtra("patientName", "赵建国").putExtra("yzId", 5));
        // A doctor whose audit flag (from doctor.app.home) is 0: every item is reported.
        SharedPreferencesHelper.setInt(chat, "auditFlg", 0);
        // Counts the reported operations before the tap; exactly one more is expected.
        int before = backend.store().ops.size();
        menuItem(chat, 4);
        assertTrue(Host.waitFor(() -> backend.store().ops.size() == before + 1));
        // Tapping position 4 is recorded with operationType "5".
        assertEquals("5", backend.store().ops.get(before).get("operationType").getAsString());
        Host.idle(500);
        // With the flag at 0 the tap is only reported, and no refund dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        // With auditFlg 1, prescribing is not reported and goes on.
        SharedPreferencesHelper.setInt(chat, "auditFlg", 1);
        menuItem(chat, 1);
        assertEquals(SelectDrugTypeActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.idle(500);
        // The prescribing tap added no further operation.
        assertEquals(before + 1, backend.store().ops.size());
    }

    @Test
    public void cardsAreSentAndOpenTheirPages() {
        synchronized (backend.store()) {
            // An image card of type msg_table for relation 11; its extInfo carries the attributes
            // the chat reads, msg_intgId among them.
            JsonObject form = new JsonObject();
            form.addProperty("id", "card-1");
            form.addProperty("relId", 11);
            form.addProperty("type", 2);
            form.addProperty("contentType", "img");
            form.addProperty("content", backend.baseUrl() + "img/form.png");
            form.addProperty("extInfo", "{\"msg_type\":\"msg_table\",\"msg_intgId\":\"1\",\"msg_role\":\"patient\"}");
            form.addProperty("createTime", "2024-05-01 09:20:00");
            backend.store().messages.add(form);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = chat("1", "pa_1", "小明");
        ListView list = messages(chat);
        String token = SharedPreferencesHelper.getString(chat, SharedPreferencesHelper.Field.TOKEN, "");
        // Three messages of history plus the card, which sits at position 3.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
        tap(list, 3);
        Intent form = Host.nextStarted();
        assertEquals("问诊单", form.getStringExtra("title"));
        // The page URL is TABLE_DETAIL followed by the token and "&intgId=1".
        assertEquals(NetConfig.WebViewUrl.TABLE_DETAIL + token + "&intgId=1", form.getStringExtra("url"));

        // Position 3 sends a 问诊单 card into the chat and toasts that the patient will fill it in.
        menuItem(chat, 3);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 5));
        assertEquals("问诊\u2f08填写问诊单后将发给您查看。", Host.toast());
        assertEquals("msg_table", conversation("pa_1").getLastMessage().getStringAttribute("msg_type", ""));

        // Position 6 sends an 出诊信息 card, at position 5, whose page URL ends in the token.
        menuItem(chat, 6);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 6));
        tap(list, 5);
        Intent visit = Host.nextStarted();
        assertEquals("出诊信息", visit.getStringExtra("title"));
        assertEquals(NetConfig.WebViewUrl.VISIT_INFO + token, visit.getStringExtra("url"));

        // The prescription detail's "send" posts this event back to the chat.
        EventBus.getDefault().post(new BindEntity("P-card", "_2"));
        // The posted event becomes a prescription card at position 6, which opens the detail
        // screen for "P-card".
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 7));
        tap(list, 6);
        Intent prescription = Host.nextStarted();
        assertEquals(OnlinePrescriptionDetailActivity.class.getName(), prescription.getComponent().getClassName());
        assertEquals("P-card", prescription.getStringExtra("prescriptionId"));
        synchronized (backend.store()) {
            // Removes the added card from the store's messages.
            backend.store().messages.removeIf(m -> m.get("id").getAsString().equals("card-1"));
        }
    }


    /** The finished screen's result goes back to its caller, as the system hands it on. */
    private static void returnTo(Activity caller, Activity callee) {
        // The callee must have finished; its result code and data are delivered to the caller with
        // an intent naming the callee's class.
        assertTrue(callee.isFinishing());
        ShadowActivity done = shadowOf(callee);
        shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), done.getResultCode(), done.getResultIntent());
    }

    @Test
    public void replyGroupsAndTextsAreEdited() throws Exception {
        Activity chat = chat("1", "pa_1", "小明");
        menuItem(chat, 7);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // 编辑 starts the group list, started through Host so the screen actually runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        Activity groups = Host.start(Host.nextStarted());
        ViewGroup rows = groups.findViewById(R.id.ll_group);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 1));
        // Both names are entered in turn; only 复诊 adds a row, taking the list from 1 to 2.
        for (String name : new String[]{"常用语", "复诊"}) {
            groups.findViewById(R.id.ll_add).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et_content)).setText(name);
            edit.findViewById(R.id.tv_sure).performClick();
        }
        // The name already used is not added again.
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 2));

        // Row 1 is the new 复诊 group.
        rows.getChildAt(1).performClick();
        Activity group = Host.start(Host.nextStarted());
        assertTrue(Host.waitFor(() -> "复诊".equals(((EditText) group.findViewById(R.id.et_group_name)).getText().toString())));
        group.findViewById(R.id.ll_add).performClick();
        Activity reply = Host.start(Host.nextStarted());
        EditText text = reply.findViewById(R.id.et_reply);
        // Saving with no text is refused.
        Host.tapRight(reply);
        assertEquals("不能保存空的快捷回复内容", Host.toast());
        // 250 characters are cut to 200, with a toast naming the limit.
        text.setText(new String(new char[250]).replace('\0', '药'));
        assertEquals(200, text.length());
        assertEquals("最多可输入200字", Host.toast());
        text.setText("饭后半小时服用");
        Host.tapRight(reply);
        // The reply screen has finished with its text; handing its result to the group screen adds
        // the reply, and the group's own right button saves the group.
        returnTo(group, reply);
        Host.tapRight(group);
        assertTrue(Host.waitFor(group::isFinishing));
        synchronized (backend.store()) {
            JsonObject made = Store.find(backend.store().replyGroups, "name", "复诊");
            // The saved group holds exactly this one reply.
            assertEquals("[\"饭后半小时服用\"]", made.get("items").toString());
        }

        // Five groups are the most.
        synchronized (backend.store()) {
            // Three copies of 复诊 with ids 990 to 992 and names 分组0 to 分组2 bring the store to five
            // groups.
            for (int n = 0; n < 3; n++) {
                JsonObject more = Store.find(backend.store().replyGroups, "name", "复诊").deepCopy();
                more.addProperty("id", 990 + n);
                more.addProperty("name", "分组" + n);
                backend.store().replyGroups.add(more);
            }
        }
        // Returning from the group screen makes the list reload, now with five rows.
        returnTo(groups, group);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 5));
        groups.findViewById(R.id.ll_add).performClick();
        // A sixth group is refused before any dialog opens.
        assertEquals("分组数量已达上限", Host.toast());
        synchronized (backend.store()) {
            // Keeps only the group with id 1, the one present when the test began.
            backend.store().replyGroups.removeIf(g -> g.get("id").getAsInt() != 1);
        }
    }

    /** A system card the platform sends into the chat (a text with msg_type and source p2d). */
    private static void deliverCard(String type, String text, String url) {
        // Each card is a received text from pa_1; msg_url is set only when a page is given.
        EMMessage card = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        card.setFrom("pa_1");
        card.addBody(new EMTextMessageBody(text));
        card.setAttribute("msg_type", type);
        card.setAttribute("source", "p2d");
        if (url != null) {
            card.setAttribute("msg_url", url);
        }
        EMClient.getInstance().chatManager().deliverMessage(card);
    }

    /** The activity the app's next (implicit) intent resolves to. */
    private static String nextScreen() {
        Intent next = Host.nextStarted();
        // The intent is implicit, so resolving it names the screen it would open.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    @Test
    public void systemCardsOpenTheirScreensAndTheWeChatBinding() {
        Activity chat = chat("1", "pa_1", "小明");
        ListView list = messages(chat);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
        deliverCard("O2", "请完成资质认证", null);
        deliverCard("O5", "请设置诊察费", null);
        deliverCard("N2", "平台公告", "http://h5.example/notice.html");
        deliverCard("N4", "绑定微信接收通知", null);
        // Three messages of history plus four cards, at positions 3 to 6.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 7));
        tap(list, 3);
        assertEquals(QualificationCertificationActivity.class.getName(), nextScreen());
        tap(list, 4);
        assertEquals(SetVisitFeeActivity.class.getName(), nextScreen());
        tap(list, 5);
        Intent page = Host.nextStarted();
        assertEquals(MyWebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertEquals("平台公告", page.getStringExtra("title"));
        assertEquals("http://h5.example/notice.html", page.getStringExtra("url"));

        // Bound: the card offers to bind again or unbind.
        tap(list, 6);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog choice = ShadowDialog.getLatestDialog();
        // The second option unbinds, and the doctor's unionId becomes "".
        Host.choose(1);
        assertTrue(Host.waitFor(() -> "解绑成功".equals(Host.toast())));
        synchronized (backend.store()) {
            assertEquals("", Store.find(backend.store().doctors, "id", 1).get("unionId").getAsString());
        }
        // Unbound: binding needs WeChat, which this phone lacks.
        tap(list, 6);
        // The bound dialog stays the latest until the new one opens, so the wait is for a
        // different dialog.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != choice));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        // The first option binds, and it needs WeChat to be installed.
        assertEquals("请先安装微信", Host.toast());
        synchronized (backend.store()) {
            // Puts back the binding fields the unbind cleared.
            Store.find(backend.store().doctors, "id", 1).addProperty("unionId", "wx-union-1");
            Store.find(backend.store().doctors, "id", 1).addProperty("nickName", "清和");
        }

        // A notice card without a page opens nothing.
        deliverCard("N2", "平台公告", null);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 8));
        tap(list, 7);
        // Tapping the card starts no screen.
        assertNull(Host.nextStarted());

        // The visit-information page gets the token, so it is asked for over https.
        deliverCard("O7", "出诊信息", null);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 9));
        tap(list, 8);
        assertTrue(Host.nextStarted().getStringExtra("url").startsWith("https://"));
    }

    /** A small picture file, as a camera or the gallery would hold it. */
    private static void writePicture(java.io.OutputStream out) throws java.io.IOException {
        // A 40×30 PNG; the stream is closed here.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void voiceAndPicturesAreSent() throws Exception {
        Activity chat = chat("1", "pa_1", "小明");
        ListView list = messages(chat);
        EMConversation conversation = conversation("pa_1");
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        ViewGroup bar = (ViewGroup) input.getEditText().getParent();
        // The bar's first child switches to voice input, and its third child is the press-to-speak
        // button.
        bar.getChildAt(0).performClick();
        View speak = bar.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Without RECORD_AUDIO the first press only toasts.
        assertEquals("请在设置中授予麦克风权限", Host.toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 3000 ms before releasing gives a voice message of length 3.
        Host.idle(3000);
        speak.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals(3, ((EMVoiceMessageBody) conversation.getLastMessage().getBody()).getLength());

        // 拍照 → 拍摄: the picker's camera screen takes the photo with the phone's camera app.
        menuItem(chat, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        Activity picker = Host.start(Host.nextStarted());
        // The picker starts the camera for a result; the test writes the picture to its
        // EXTRA_OUTPUT URI and answers RESULT_OK.
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        writePicture(picker.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        // The finished picker's result reaches the chat, which sends the picture as an image
        // message.
        returnTo(chat, picker);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 5));
        assertEquals(EMMessage.Type.IMAGE, conversation.getLastMessage().getType());

        // 拍照 → 相册选择: the phone's gallery hands back a picture.
        menuItem(chat, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        // The gallery is started from the chat itself, for a result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picture = new java.io.File(chat.getCacheDir(), "gallery.png");
        writePicture(new java.io.FileOutputStream(picture));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 6));
        // The image message points at the picked file's own path.
        assertEquals(picture.getAbsolutePath(), ((EMImageMessageBody) conversation.getLastMessage().getBody()).getLocalUrl());
    }
}
