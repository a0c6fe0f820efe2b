/*
 * The chat with a patient (J19) through the real screen against the backend and IM stand-ins.
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.logIn().finish();
    }

    /** The chat with the patient, opened as the consultation list opens it. */
    private static Activity chat(String patientId, String imId, String name) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userName", imId).putExtra("patientId", patientId).putExtra("patientName", name)
                .putExtra("patientSex", "男").putExtra("patientAge", "34"));
    }

    private static ListView messages(Activity chat) {
        return ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
    }

    private static EMConversation conversation(String imId) {
        return EMClient.getInstance().chatManager().getConversation(imId, null, true);
    }

    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** Types the text and taps the input bar's "发送". */
    private static void send(Activity chat, String text) {
        EditText field = ((EaseChatInputMenu) chat.findViewById(R.id.input_menu)).getEditText();
        field.setText(text);
        ViewGroup bar = (ViewGroup) field.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button && "发送".contentEquals(((Button) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    /** Long-presses the bubble of the list's row at the position. */
    private static void longPress(ListView list, int position) throws ReflectiveOperationException {
        list.setSelection(position);
        Host.idle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        Field bubble = EaseChatRow.class.getDeclaredField("bubbleLayout");
        bubble.setAccessible(true);
        ((View) bubble.get(row)).performLongClick();
    }

    @Test
    public void theChatShowsHistorySendsRevokesAndReceives() throws Exception {
        Activity chat = chat("1", "pa_1", "小明");
        ListView list = messages(chat);
        EMConversation conversation = conversation("pa_1");
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("好的，已经填好了。", text(conversation.getLastMessage()));
        assertNull(Host.toast());

        send(chat, "   ");
        assertEquals("不能发送空白消息", Host.toast());
        send(chat, "按时服药");
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals("按时服药", text(conversation.getLastMessage()));

        // An own message older than two minutes offers nothing; the new one can be revoked.
        longPress(list, 1);
        assertNull(ShadowDialog.getLatestDialog());
        longPress(list, 3);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("好的，已经填好了。", text(conversation.getLastMessage()));

        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("pa_1");
        incoming.addBody(new EMTextMessageBody("收到，谢谢医生"));
        EMClient.getInstance().chatManager().deliverMessage(incoming);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals(0, conversation.getUnreadMsgCount());
    }

    /**
     * A finger pulling the list down from its top. The spinner then animates and, at the end of
     * its animation, tells the screen's listener; Robolectric draws no frames to run that legacy
     * view animation, so its end is stood in for by calling the listener.
     */
    private static void pullDown(Activity chat) throws ReflectiveOperationException {
        SwipeRefreshLayout view = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getSwipeRefreshLayout();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, 10 + 60 * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(view.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    @Test
    public void olderHistoryLoadsOnPullDownAndAChatWithoutServiceSaysSo() throws Exception {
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
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 10));
        assertEquals("未购买或服务已结束，患者可以接收但\u2f46法回复您的消息", Host.toast());
        list.setSelection(0);
        Host.idle(100);
        pullDown(chat);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals("旧消息0", text(conversation("pa_2").getAllMessages().get(0)));
        pullDown(chat);
        assertTrue(Host.waitFor(() -> "没有更多消息了".equals(Host.toast())));
        synchronized (backend.store()) {
            backend.store().messages.removeIf(m -> m.get("id").getAsString().startsWith("old-"));
        }
    }
}
