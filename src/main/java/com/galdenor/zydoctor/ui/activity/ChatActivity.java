/*
 * Runs the doctor's one-to-one chat screen with a patient on top of the Hyphenate IM SDK and its
 * EaseUI widgets. onCreate binds the views, reads the patient extras in initData and opens the
 * local conversation. It then calls requestlast, which pulls server-side history, rebuilds each
 * record as an EMMessage and inserts it into the conversation's private cache by reflection.
 * Outgoing text, voice, image and card messages all go through sendMessage or
 * sendMessageNotRefresh, and several also report a command code through requestCommandButton.
 * Extend-menu clicks, EventBus prescription events and SDK message callbacks drive the rest,
 * sharing the conversation, haveMoreData, clickTime and message_list fields.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ease.holder.CustomChatRowProvider;
import com.galdenor.zydoctor.entity.BindEntity;
import com.galdenor.zydoctor.entity.ConMsgResult;
import com.galdenor.zydoctor.entity.ConversationEntity;
import com.galdenor.zydoctor.entity.MessageExtInfo;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.ReplyGroupItem;
import com.galdenor.zydoctor.entity.ReplyItem;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.ReplyDialogItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.test.AndroidWorkaround;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.ProcessModel;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.ThreadUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.galdenor.zydoctor.view.DrugView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.ToastUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.luck.picture.lib.model.PictureConfig;
import com.orhanobut.logger.Logger;
import com.elnora.dialog.ConfirmDialog;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The activity is also the SDK message listener. initData registers it and onDestroy removes it,
 * so the callbacks near the end of the class only fire while the screen exists.
 */
public class ChatActivity extends BaseActivity implements EMMessageListener {

    /**
     * Passed to checkHasPre from initData, so the no-service case shows the on-entry toast instead
     * of the menu toast. Its value of 11 stays apart from the ITEM_ ids 1 to 9, which go through
     * the same method.
     */
    public static final int FIRST_CHECK = 11;

    /**
     * Only REQUEST_CODE_LOCAL is started here, by selectPicFromLocal, and onActivityResult matches
     * it as the literal case 3.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * Menu item ids handed to the EaseUI extend menu and switched on in MyItemClickListener. The
     * values must stay distinct or two entries would run the same branch.
     */
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;
    static final int ITEM_TABLE = 3;
    static final int ITEM_ONLINE = 4;
    static final int ITEM_PHOTO = 5;
    static final int ITEM_REFUND = 6;
    static final int ITEM_END_CONVERSATION = 7;
    static final int ITEM_VISIT_INFO = 8;
    static final int ITEM_QUICK_REPLY = 9;



    /**
     * Read from the intent with a default of 1. Only the value 2 lets sendAtMessage go on to send.
     */
    private int chatType;
    /**
     * The peer's IM id. It keys the conversation, is the recipient of every outgoing message, and
     * is what onMessageReceived compares against.
     */
    private String userName;
    /**
     * The server-side patient key, sent with the history, prescription-check and refund requests,
     * and matched case-insensitively in getUserInfo.
     */
    private String patientId;//患者id
    private String prescriptionInfo;
    private boolean isloading;
    /**
     * Optional hook for message attributes and menu clicks. Every use checks it for null first.
     */
    private EaseChatFragmentHelper chatFragmentHelper;

    /**
     * Created in initData with create set to true, so it is non-null by the time requestlast, the
     * send paths and the callbacks read it.
     */
    private EMConversation conversation;


    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;


    /**
     * ButterKnife fills these bound fields in onCreate. They are null before that, which is why
     * binding runs ahead of initData.
     */
    @BindView(R.id.message_list)
    EaseChatMessageList message_list;//消息列表
    @BindView(R.id.voice_recorder)
    EaseVoiceRecorderView voice_recorder;//录音
    @BindView(R.id.input_menu)
    EaseChatInputMenu input_menu;//输入
    @BindView(R.id.ll_left)
    LinearLayout ll_left;//返回
    @BindView(R.id.tv_age)
    TextView tv_age;//年龄
    @BindView(R.id.tv_title)
    TextView tv_title;//名字
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;//右边
    @BindView(R.id.tv_sex)
    TextView tv_sex;//性别

    private String token;
    private String patientSex;
    private String patientAge;
    private String patientAvatar;

    /**
     * Fetched lazily on each ACTION_DOWN in dispatchTouchEvent, not in onCreate.
     */
    private InputMethodManager imm;
    private String patientName;


    /**
     * 是否已经初始化消息界面
     */
    private boolean isMessageListInited;

    /**
     * Built in initData before registerExtendMenuItem runs, so every menu entry gets a non-null
     * listener.
     */
    protected MyItemClickListener extendMenuItemClickListener;
    private boolean isRoaming = true;
    private File cameraFile;


    /**
     * itemStrings, itemDrawables and itemIds are parallel arrays: index i of each describes one
     * menu entry. For example, index 1 is online_prescription with icon_online_prescript and
     * ITEM_ONLINE. The loop runs over itemStrings.length, so the other two arrays must be at least
     * that long and kept in the same order.
     */
    protected int[] itemStrings = {R.string.chat_photo, R.string.online_prescription,
            R.string.photo_prescription, R.string.diagnosis_table, R.string.refund,
            R.string.end_conversation, R.string.visit_info, R.string.quick_reply};
    protected int[] itemDrawables = {R.mipmap.icon_picture, R.mipmap.icon_online_prescript,
            R.mipmap.icon_photo_prescription, R.mipmap.icon_diagnosis_table, R.mipmap.icon_refund, R.mipmap.icon_end_conversation, R.mipmap.icon_visit_info, R.mipmap.icon_quick_reply};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_ONLINE, ITEM_PHOTO, ITEM_TABLE, ITEM_REFUND, ITEM_END_CONVERSATION, ITEM_VISIT_INFO, ITEM_QUICK_REPLY};
    /**
     * Cleared when an older-history page comes back empty or short. After that, the refresh
     * listener and loadMoreRoamingMessages only toast and stop the spinner, without making a
     * request.
     */
    protected boolean haveMoreData = true;

    /**
     * Page size sent both to the history API and to loadMoreMsgFromDB. loadMoreLocalMessage treats
     * any page shorter than this as the end of history.
     */
    protected int pagesize = 10;
    public static final boolean USE_LOCAL_SERVER_HIS = true;//固定为true

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding must come before initData, which writes to the bound title, age and sex views
        // and wires message_list and input_menu.
        ButterKnife.bind(this);
        // Subscribes onEvent to BindEntity posts. onDestroy unregisters it, so the two calls stay
        // paired.
        EventBus.getDefault().register(this);
        initData();

        // Must run after initData, because it reads conversation and patientId. The "new" type
        // asks for messages after the newest local one.
        requestlast("new");

        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }

    }

    //拉取历史记录
    private void requestlast(String pullType) {
        // The messages currently cached for this conversation. They supply the paging anchor.
        List<EMMessage> localMessageList = conversation.getAllMessages();

        // For "old", the anchor is the id of the first cached message; for any other type it is
        // the id of the last one. A null or empty list gives "". For example, with cached ids [a,
        // b, c], "old" anchors on a and "new" anchors on c.
        final String msgId = (pullType.equals("old") ? (localMessageList != null && localMessageList.size() != 0 ? localMessageList.get(0).getMsgId() : "") : (localMessageList != null && localMessageList.size() != 0 ? localMessageList.get(localMessageList.size() - 1).getMsgId() : ""));

        // With no local anchor there is nothing to be newer than, so a "new" request is turned
        // into an "old" request from the latest page.
        if (msgId.equals("") && !pullType.equals("old")) {
            pullType = "old";
        }
        // The anonymous callback needs an effectively final copy of the possibly rewritten pull
        // type.
        final String finalPullType = pullType;
        RetrofitManager.getRetrofit().getChatRecord(mActivity, "ddzy.chmedicine.doctor.chat.history", patientId, msgId, String.valueOf(pagesize), finalPullType, NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject resultObj) {
                // The JSON is parsed on the callback thread. Building the messages is then moved
                // to a ThreadUtils worker, because voice clips are downloaded synchronously inside
                // the loop.
                final ConMsgResult conMsgResult = ZyApplication.gson.fromJson(resultObj.toString(), ConMsgResult.class);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<EMMessage> msgList = new ArrayList<>();
                        //做极端处理 如果空数据
                        if ((conMsgResult.getResult() == null || conMsgResult.getResult().size() == 0) && "old".equals(finalPullType)) {
                            haveMoreData = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toastTextCenter(ChatActivity.this, getResources().getString(R.string.no_more_messages));
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });

                            return;
                        }
                        // Walks the server list from its last entry to its first, so msgList holds
                        // the records in reverse of server order. For example, a server list [x0,
                        // x1, x2] becomes [x2, x1, x0].
                        for (int i = conMsgResult.getResult().size() - 1; i >= 0; i--) {
                            ConMsgResult.ConMsg m = conMsgResult.getResult().get(i);

                            // Records with msgFlg 1 are dropped and never displayed.
                            if (m.getMsgFlg() == 1) {
                                continue;
                            }

                            EMMessage message = null;
                            // An "img" record with empty content does not match here and falls
                            // through to the final text branch.
                            if (m.getContentType().equals("img") && !TextUtils.isEmpty(m.getContent())) {

                                // A getType of 1 builds an outgoing message from the doctor's own
                                // IM name to the patient's IM id. Any other value builds an
                                // incoming message with the two swapped. Every content type below
                                // repeats this rule.
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                // The image body gets empty local paths, and both its remote and
                                // thumbnail paths are set to the content URL, so the row shows the
                                // picture from that URL.
                                EMAImageMessageBody ai = new EMAImageMessageBody("", "");
                                ai.setRemotePath(m.getContent());
                                ai.setThumbnailRemotePath(m.getContent());
                                EMImageMessageBody emImageBody = new EMImageMessageBody(ai);
                                message.addBody(emImageBody);

                            } else if (m.getContentType().equals("audio")) {
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                // Each clip is saved in the download directory under the current
                                // millisecond time. The body's duration comes from the record's
                                // length field.
                                String name = FileUtil.getDownloadDir() + System.currentTimeMillis();
                                EMVoiceMessageBody vbody = new EMVoiceMessageBody(new File(name), m.getLength());
                                vbody.setRemoteUrl(m.getContent());

                                // The download runs on this worker thread. A malformed URL or an
                                // IO error only marks the body FAILED, so the message is still
                                // added to the page.
                                HttpURLConnection conn = null;
                                FileOutputStream o = null;
                                InputStream is = null;
                                try {
                                    conn = (HttpURLConnection) new URL(vbody.getRemoteUrl()).openConnection();
                                    o = new FileOutputStream(name);
                                    is = conn.getInputStream();
                                    // Copies the stream in 10240-byte chunks until read returns
                                    // -1.
                                    byte[] buffer = new byte[10240];
                                    int len = 0;
                                    while ((len = is.read(buffer)) != -1) {
                                        o.write(buffer, 0, len);
                                    }
                                    o.flush();
                                    o.close();
                                    is.close();
                                    vbody.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    vbody.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    vbody.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
                                } finally {
                                    closeQuietly(o);
                                    closeQuietly(is);
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                                message.addBody(vbody);

                            } else if (m.getContentType().equals("video")) {
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                // Video, file, location and cmd records each get a plain text body
                                // holding the raw content string. Only the message type differs
                                // between them.
                                EMTextMessageBody emTextBody = new EMTextMessageBody(m.getContent());
                                message.addBody(emTextBody);
                            } else if (m.getContentType().equals("file")) {
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.FILE);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                EMTextMessageBody emTextBody = new EMTextMessageBody(m.getContent());
                                message.addBody(emTextBody);
                            } else if (m.getContentType().equals("location")) {
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.LOCATION);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                EMTextMessageBody vidBody = new EMTextMessageBody(m.getContent());
                                message.addBody(vidBody);
                            } else if (m.getContentType().equals("cmd")) {
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                EMTextMessageBody cmdBody = new EMTextMessageBody(m.getContent());
                                message.addBody(cmdBody);
                            } else {
                                if (m.getType() == 1) {
                                    message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                    message.setFrom(conMsgResult.getExtMap().getSelf().getName());
                                    message.setTo(conMsgResult.getExtMap().getPaImId());
                                } else {
                                    message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                                    message.setFrom(conMsgResult.getExtMap().getPaImId());
                                    message.setTo(conMsgResult.getExtMap().getSelf().getName());
                                }
                                EMTextMessageBody vidBody = new EMTextMessageBody(m.getContent());
                                message.addBody(vidBody);
                            }

                            // Each non-empty field of the JSON ext info is copied onto the message
                            // as a string attribute, so bubble clicks can later read msg_type,
                            // msg_intgId, msg_preId and the rest.
                            MessageExtInfo ext = ZyApplication.gson.fromJson(m.getExtInfo(), com.galdenor.zydoctor.entity.MessageExtInfo.class);
                            if (!TextUtils.isEmpty(ext.getMsg_table())) {
                                message.setAttribute("msg_table", ext.getMsg_table());
                            }
                            if (!TextUtils.isEmpty(ext.getMsg_url())) {
                                message.setAttribute("msg_url", ext.getMsg_url());
                            }

                            if (!TextUtils.isEmpty(ext.getMsg_intgId())) {
                                message.setAttribute("msg_intgId", ext.getMsg_intgId());
                            }
                            if (!TextUtils.isEmpty(ext.getMsg_type())) {
                                message.setAttribute("msg_type", ext.getMsg_type());
                            }
                            if (!TextUtils.isEmpty(ext.getMsg_role())) {
                                message.setAttribute("msg_role", ext.getMsg_role());
                            }
                            if (!TextUtils.isEmpty(ext.getMsg_preId())) {
                                message.setAttribute("msg_preId", ext.getMsg_preId());
                            }
                            if (!TextUtils.isEmpty(ext.getEm_at_list())) {
                                message.setAttribute("em_at_list", ext.getEm_at_list());
                            }
                            if (!TextUtils.isEmpty(ext.getType())) {
                                message.setAttribute("type", ext.getType());
                            }
                            if (!TextUtils.isEmpty(ext.getSysFlg())) {
                                message.setAttribute("sysFlg", ext.getSysFlg());
                            }
                            if (!TextUtils.isEmpty(ext.getSource())) {
                                message.setAttribute("source", ext.getSource());
                            }
                            if (!TextUtils.isEmpty(ext.getSysContentTxt())) {
                                message.setAttribute("sysContentTxt", ext.getSysContentTxt());
                            }
                            // The field is stored under the lowercase key ddgy_msgid, the same key
                            // sendTextMessage writes on revoke messages.
                            if (!TextUtils.isEmpty(ext.getDdgy_msgId())) {
                                message.setAttribute("ddgy_msgid", ext.getDdgy_msgId());
                            }
                            if (!TextUtils.isEmpty(ext.getDdgy_fun())) {
                                message.setAttribute("ddgy_fun", ext.getDdgy_fun());
                            }

                            // Rebuilt messages are marked delivered and single-chat, and take the
                            // server's sMsgId as their id.
                            message.setStatus(EMMessage.Status.SUCCESS);
                            message.setChatType(EMMessage.ChatType.Chat);
                            message.setMsgId(m.getsMsgId());
                            message.setListened(true);
                            message.setUnread(m.getIsRead() == 1);
                            //通过解析createTime设置消息时间
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                long mmm = sdf.parse(m.getCreateTime()).getTime();
                                message.setMsgTime(mmm);
                                message.setLocalTime(mmm);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            msgList.add(message);
                        }
                        // Reflection reaches EMConversation's private getCache and that cache's
                        // addMessage, so the rebuilt messages join the in-memory list the view
                        // reads. If any reflected member is missing, the exception is only printed
                        // and nothing is added.
                        try {
                            Class<?> clzz = Class.forName("com.hyphenate.chat.EMConversation");
                            Method m1 = clzz.getDeclaredMethod("getCache");
                            m1.setAccessible(true);
                            Object invoke2 = m1.invoke(conversation);
                            if (invoke2 != null) {
                                Method method = invoke2.getClass().getDeclaredMethod("addMessage", EMMessage.class);
                                method.setAccessible(true);
                                for (int i = 0; i < msgList.size(); i++) {
                                    try {
                                        // Revoke control messages are left out of the cache, so
                                        // they never appear as bubbles.
                                        if (msgList.get(i).getStringAttribute("ddgy_fun") != null && msgList.get(i).getStringAttribute("ddgy_fun").equals("revoke")) {
                                            continue;
                                        }
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                    method.invoke(invoke2, msgList.get(i));
                                }
                            }
                            // Clears the unread count, then refreshes and scrolls to the end 500
                            // ms later. message_list.postDelayed runs the refresh on the UI thread
                            // even though this code runs on the worker.
                            conversation.markAllMessagesAsRead();
                            message_list.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    message_list.refreshSelectLast();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 500);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFail(boolean hasCache, int code, String failResult, JSONObject resultObj) {
                ToastUtils.toastTextCenter(ChatActivity.this, failResult);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }




    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Registers the screen under its simple class name with ZyApplication's list of activities
        // that can be closed together.
        ZyApplication.addDestroyActivity(mActivity, ChatActivity.class.getSimpleName());

        // The saved login token. sendVisitInfo and the visit-info bubble append it to the
        // VISIT_INFO URL.
        token = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
        userName = getIntent().getStringExtra("userName");
        chatType = getIntent().getIntExtra("chatType", 1);

        patientId = getIntent().getStringExtra("patientId");
        patientName = getIntent().getStringExtra("patientName");
        patientSex = getIntent().getStringExtra("patientSex");
        patientAge = getIntent().getStringExtra("patientAge");
        patientAvatar = getIntent().getStringExtra("patientAvatar");
        prescriptionInfo = getIntent().getStringExtra("prescriptionInfo");

        // Starts the prescription check as soon as the screen opens. With FIRST_CHECK, its only
        // visible effect is the no-service toast.
        checkHasPre(FIRST_CHECK);


        // Set before the list is set up. The refreshes in the send callbacks and the SDK listeners
        // check this flag.
        isMessageListInited = true;
        extendMenuItemClickListener = new MyItemClickListener();

        tv_title.setText(patientName);
        // An age of 未知 is replaced with "0", so the label reads 0岁 rather than 未知岁.
        if ("未知".equals(patientAge)) {
            patientAge = "0";
        }
        tv_age.setText(patientAge + "岁");
        tv_sex.setText(patientSex);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input menu returns false when it used the back press itself, for example to
                // close a panel. Only a true result finishes the screen.
                if (!input_menu.onBackPressed()) {
                    return;
                }
                finish();
            }
        });
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientDetailActivity.openActivityClearTop(mActivity, patientId);
            }
        });

        // Passing true creates the conversation if it does not exist yet, so later code can use it
        // without a null check.
        conversation = EMClient.getInstance().chatManager().getConversation(userName, EaseCommonUtils.getConversationType(chatType), true);
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();

        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(this);
        // CustomChatRowProvider supplies the custom rows used for the table, prescription and
        // other card messages.
        message_list.init(userName, 1, new CustomChatRowProvider(this));
        message_list.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                // Every attribute is read with a default of "", so messages without ext data fall
                // through to the generic branches.
                String msgIntgId = message.getStringAttribute("msg_intgId", "");
                final boolean isTable = message.getStringAttribute("msg_type", "").equals("msg_table");
                final boolean isPres = message.getStringAttribute("msg_type", "").equals("msg_pres");
                final boolean isFeedback = message.getStringAttribute("msg_type", "").equals("msg_feedback");
                final boolean isVisitInfo = message.getStringAttribute("msg_type", "").equals("msg_visitingInfo");

                String preId = message.getStringAttribute("msg_preId", "");
                String feedback_presId = message.getStringAttribute("msg_presId", "");
                String picType = message.getStringAttribute("type", "");

                // Checks run in a fixed order: table, prescription, feedback and visit-info cards
                // first, then plain image preview, then the text card. A card image never reaches
                // the plain preview.
                if (message.getType().equals(EMMessage.Type.IMAGE) && isTable) {
                    if (!TextUtils.isEmpty(msgIntgId)) {
                        //跳转
                        String url = NetConfig.WebViewUrl.TABLE_DETAIL + SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "") + "&intgId=" + msgIntgId;
                        MyWebViewActivity.openActivity(ChatActivity.this, "问诊单", url, patientId, patientName, "chat");
                    }
                    return true;
                }
                if (message.getType().equals(EMMessage.Type.IMAGE) && isPres) {
                    // A type of "_2" opens the online prescription detail. Any other value,
                    // including "", opens the photo prescription detail.
                    if (picType.equals("_2")) {
                        OnlinePrescriptionDetailActivity.openActivity(mActivity, preId, false, true, "chat");//上一个界面为患者聊天界面
                    } else {
                        PhotoPrescriptionDetailActivity.openActivity(mActivity, preId, false, true, "chat");
                    }
                    return true;
                }
                if (message.getType().equals(EMMessage.Type.IMAGE) && isFeedback) {
                    if (!TextUtils.isEmpty(feedback_presId)) {
                        //跳转
                        String url = NetConfig.WebViewUrl.FEEDBACK_DETAIL + SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "") + "&presId=" + feedback_presId;
                        MyWebViewActivity.openActivity(ChatActivity.this, "服药反馈", url, patientId, patientName, "chat");
                    }
                    return true;
                }
                if (message.getType().equals(EMMessage.Type.IMAGE) && isVisitInfo) {
                    MyWebViewActivity.openActivity(ChatActivity.this, "出诊信息", NetConfig.WebViewUrl.VISIT_INFO + token);
                    return true;
                }
                //图片预览
                if (message.getType().equals(EMMessage.Type.IMAGE)) {

                    // When both paths are set, the thumbnail URL replaces the local path, so the
                    // preview uses the thumbnail.
                    EMImageMessageBody ei = (EMImageMessageBody) message.getBody();
                    String thumbnailUrl = ei.getThumbnailUrl();
                    String localUrl = ei.getLocalUrl();
                    List<LocalMedia> res = new ArrayList<>();
                    LocalMedia lm = new LocalMedia();
                    if (!TextUtils.isEmpty(localUrl)) {
                        lm.setPath(localUrl);
                    }
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        lm.setPath(thumbnailUrl);
                    }
                    res.add(lm);
                    // Skips the preview if the last one opened within 500 ms. This stops a double
                    // tap from opening two viewers and shares clickTime with the text-card path.
                    if (System.currentTimeMillis() - clickTime > 500) {
                        PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mActivity, 0, res);
                        clickTime = System.currentTimeMillis();
                    }

                    return true;
                }

                // A text message with msg_type O4 and source p2d opens a bundled image instead of
                // its text. The ext map is read directly, so a missing key gives null and the
                // equals check is false.
                if (message.getType().equals(EMMessage.Type.TXT) && "O4".equals(message.ext().get("msg_type")) && "p2d".equals(message.ext().get("source"))) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                //切换图片
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.temp_wenzhendan);
                                // The bundled bitmap is written again to show.png in the cache
                                // directory on every tap, so the preview always has a local file
                                // to read.
                                String localPaths = getCacheDir() + File.separator + "show.png";
                                FileOutputStream fos = new FileOutputStream(localPaths);
                                try {
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                } finally {
                                    closeQuietly(fos);
                                }

                                // ack msg read
                                if (message != null
                                        && message.direct() == EMMessage.Direct.RECEIVE &&
                                        !message.isAcked() &&
                                        message.getChatType() == EMMessage.ChatType.Chat) {
                                    try {
                                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                List<LocalMedia> res = new ArrayList<>();
                                LocalMedia lm = new LocalMedia();
                                lm.setPath(localPaths);
                                res.add(lm);

                                if (System.currentTimeMillis() - clickTime > 500) {
                                    PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mActivity, 0, res);
                                    clickTime = System.currentTimeMillis();
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    return true;
                }
                return false;
            }

            @Override
            public void onResendClick(final EMMessage message) {
                // Resending passes the same EMMessage object back through sendMessage.
                sendMessage(message);
            }


            @Override
            public void onBubbleLongClick(final EMMessage message) {
                //判断是否是两分钟内，并且是自己发送的
                if (message.direct() == EMMessage.Direct.SEND && (System.currentTimeMillis() - message.getMsgTime() > 2 * 60 * 1000)) {
                    Log.i("wjs_wjs", "超时消息删除失败");
                    return;
                }

                // Incoming messages never get the revoke menu.
                if (message.direct() != EMMessage.Direct.SEND) {
                    Log.i("wjs_wjs", "别人的消息不能删除");
                    return;
                }
                String[] strings = {"撤回"};
                new AlertDialog.Builder(ChatActivity.this).setItems(strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ConfirmDialog(ChatActivity.this)
                                .setContentText("是否撤回此消息?", true).setDialogMode(100003)
                                .setContentGravityCenter().setContentTextSize(17)
                                .setSureButtonText("撤回").setCancleButtonText("不撤回")
                                .setOnFuncationBarClickListener(new ConfirmDialog.FuncationBarClickListener() {
                                    @Override
                                    public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                                        // The revoke is sent as a new text message whose body is
                                        // only the current time. The ddgy_fun and ddgy_msgid
                                        // attributes carry its meaning.
                                        sendTextMessage(String.valueOf(System.currentTimeMillis()), true, message);
                                        confirmDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                                        confirmDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }).create().show();


            }

            @Override
            public void onUserAvatarClick(String username) {
                // Tapping the doctor's own avatar does nothing. Any other avatar opens the patient
                // detail for patientId.
                if (!SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.IM_ID, "").equals(username)) {
                    PatientDetailActivity.openActivity(mActivity, patientId, 0);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {

            }

            public void onMessageInProgress(EMMessage message) {

            }
        });
        // The inner refresh layout and list view are kept for the refresh listener and for
        // loadMoreLocalMessage.
        swipeRefreshLayout = message_list.getSwipeRefreshLayout();
        listView = message_list.getListView();

        // Scrolls to the newest cached message straight away, before the history request returns.
        message_list.refreshSelectLast();//进来先刷新


        input_menu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        setRefreshLayoutListener();
        registerExtendMenuItem();
        // Extend-menu items are registered before init is called on the input menu.
        input_menu.init();

        input_menu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                // Blank or whitespace-only input is refused with a toast. Other input is sent
                // untrimmed.
                if (!content.trim().equals("")) {
                    sendTextMessage(content, false, null);
                } else {
                    ToastUtils.toastTextCenter(ChatActivity.this, "不能发送空白消息");
                }
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The microphone permission is checked on every press. Returning false leaves the
                // touch unconsumed, and recording never starts.
                if (!AndPermission.hasPermission(mActivity, Permission.MICROPHONE)) {
                    ToastUtils.toastTextCenter(ChatActivity.this, "请在设置中授予麦克风权限");
                    return false;
                }
                return voice_recorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        // The finished recording is sent as a voice message to userName.
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title from the server's conversation list each time the screen returns to
        // the foreground.
        getUserInfo();
        // A DrugView is attached to the screen on every resume.
        new DrugView(this).attach2Activity(this);
    }

    public void getUserInfo() {
        RetrofitManager.getRetrofit().getConversationList(this, "ddzy.chmedicine.doctor.chat.list", NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject resultObj) {
                String json = resultObj.optString("result");

                List<ConversationEntity> list = ZyApplication.gson.fromJson(json, new TypeToken<List<ConversationEntity>>() {
                }.getType());

                // Scans the whole conversation list for entries whose paId matches patientId,
                // ignoring case. A non-empty patient name replaces the title, so the last match
                // wins.
                for (int i = 0; i < list.size(); i++) {
                    ConversationEntity conversationEntity = list.get(i);

                    if (patientId != null && patientId.equalsIgnoreCase(conversationEntity.getPaId())) {
                        final String patientName = conversationEntity.getPatientName();
                        if (!TextUtils.isEmpty(patientName)) {
                            tv_title.setText(patientName);
                        }
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String reason, JSONObject resultObj) {

            }
        });
    }

    /**
     * 设置刷新监听 onRefresh
     */
    private void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Waits 600 ms before acting, so the spinner stays visible. It then pages
                        // older history from the server through requestlast, not from the local
                        // database.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (haveMoreData) {
                                    requestlast("old");//on pull to  refresh
                                } else {
                                    ToastUtils.toastTextCenter(ChatActivity.this, getResources().getString(R.string.no_more_messages));
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                            }
                        }, 600);
                    }
                });
    }

    //加载之前的历史消息
    private void loadMoreLocalMessage() {
        // Loads only when the list is scrolled to the top and more data may exist. Otherwise it
        // just shows the no-more-messages toast.
        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            List<EMMessage> messages = null;
            try {
                // Anchors on the oldest cached message id, or "" when the conversation is empty.
                // Any exception stops the spinner and leaves haveMoreData unchanged.
                messages = conversation.loadMoreMsgFromDB(conversation.getAllMessages().size() == 0 ? "" : conversation.getAllMessages().get(0).getMsgId(), pagesize);
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // A short page ends paging. With pagesize 10, a page of 10 keeps haveMoreData set and
            // a page of 7 clears it. refreshSeekTo(size - 1) keeps the last of the newly loaded
            // messages in view.
            if (messages.size() > 0) {
                message_list.refreshSeekTo(messages.size() - 1);
                if (messages.size() != pagesize) {
                    haveMoreData = false;
                }
            } else {
                haveMoreData = false;
            }
            isloading = false;
        } else {
            ToastUtils.toastTextCenter(this, getResources().getString(R.string.no_more_messages));
        }
        // The spinner is stopped on every path that reaches this point.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Time in milliseconds of the last image preview. Starting at 0 means the first tap always
     * opens the preview.
     */
    long clickTime = 0;

    /**
     * 拉取更多透传消息 或漫游消息
     */
    private void loadMoreRoamingMessages() {
        // Once history is exhausted, it only shows the toast and stops the spinner, without a
        // network call.
        if (!haveMoreData) {
            ToastUtils.toastTextCenter(this, getResources().getString(R.string.no_more_messages));
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EMMessage> messages = conversation.getAllMessages();
                    // Fetches a page of server history into the SDK, anchored on the oldest cached
                    // message id, or "" when nothing is cached.
                    EMClient.getInstance().chatManager().fetchHistoryMessages(userName, EaseCommonUtils.getConversationType(chatType), pagesize, (messages != null && messages.size() > 0) ? messages.get(0).getMsgId() : "");
                } catch (HyphenateException e1) {
                    e1.printStackTrace();
                } finally {
                    // Runs in finally, so the local load and the spinner reset happen on the UI
                    // thread even when the fetch throws.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreLocalMessage();
                        }
                    });
                }
            }
        });
    }

    /**
     * 注册扩展菜单
     */
    protected void registerExtendMenuItem() {
        // Registers one extend-menu entry per index of the three parallel arrays, all sharing one
        // click listener.
        for (int i = 0; i < itemStrings.length; i++) {
            input_menu.registerExtendMenuItem(itemStrings[i], itemDrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    //发送语音
    private void sendVoiceMessage(String filePath, int length) {
        // Builds an outgoing voice message to userName from the recorded file and its length.
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, userName));
    }


    /**
     * 发消息
     *
     * @param message
     */
    protected void sendMessage(EMMessage message) {
        // A null message is ignored. Otherwise the helper's attributes are applied before sending,
        // and the list refreshes and scrolls to the end.
        if (message == null) {
            return;
        }

        if (chatFragmentHelper != null) {
            //设置扩展属性
            chatFragmentHelper.onSetMessageAttributes(message);
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);

        //刷新ui
        if (isMessageListInited) {
            message_list.refreshSelectLast();
        }
    }

    /**
     * 发消息
     *
     * @param message
     */
    public void sendMessageNotRefresh(EMMessage message) {
        // Same as sendMessage but without the refresh. Revoke sends use it, so the list is redrawn
        // only after the revoked messages are removed.
        if (message == null) {
            return;
        }

        if (chatFragmentHelper != null) {
            //设置扩展属性
            chatFragmentHelper.onSetMessageAttributes(message);
        }

        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * 发送文本消息
     *
     * @param content 消息内容
     */
    protected void sendTextMessage(String content, boolean isRevoke, final EMMessage sendMsgObj) {
        // Content with an @-mention goes through sendAtMessage instead, and the revoke flag is
        // then not applied.
        if (EaseAtMessageHelper.get().containsAtUsername(content)) {
            sendAtMessage(content);
        } else {
            final EMMessage message = EMMessage.createTxtSendMessage(content, userName);
            if (isRevoke) {
                message.setAttribute("ddgy_fun", "revoke");
                message.setAttribute("ddgy_msgid", sendMsgObj.getMsgId());
                // When the revoke message is delivered, the conversation is rebuilt without the
                // revoke message and the message it targets.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.i("wjs_wjs", "删除消息发送成功");
                        //从会话中移除撤回消息和被撤回的消息

                        List<EMMessage> list = new ArrayList<>();
                        // Keeps every cached message whose id matches neither the revoke message
                        // nor the target. For example, cached [a, b, r] revoking b leaves [a].
                        for (int i = 0; i < conversation.getAllMessages().size(); i++) {
                            if (!conversation.getAllMessages().get(i).getMsgId().equals(message.getMsgId()) && !conversation.getAllMessages().get(i).getMsgId().equals(sendMsgObj.getMsgId())) {
                                list.add(conversation.getAllMessages().get(i));
                            }
                        }

                        // The cache and its addMessage are looked up by reflection before
                        // clearAllMessages. If the lookup fails, the conversation is left
                        // unchanged rather than emptied.
                        try {
                            Class<?> clzz = Class.forName("com.hyphenate.chat.EMConversation");
                            Method m1 = clzz.getDeclaredMethod("getCache");
                            m1.setAccessible(true);
                            Object cache = m1.invoke(conversation);
                            if (cache != null) {
                                Method method = cache.getClass().getDeclaredMethod("addMessage", EMMessage.class);
                                method.setAccessible(true);
                                conversation.clearAllMessages();
                                for (int i = 0; i < list.size(); i++) {
                                    method.invoke(cache, list.get(i));
                                }
                                conversation.markAllMessagesAsRead();
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        if (isMessageListInited) {
                            //刷新ui
                            message_list.refreshSelectLast();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                sendMessageNotRefresh(message);
            } else {
                // Ordinary text refreshes both right after sending and again when delivery
                // succeeds. Send errors are ignored here.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        if (isMessageListInited) {
                            //刷新ui
                            message_list.refreshSelectLast();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                sendMessage(message);
            }
        }

        // Command code 9 is reported after every text send, including revokes and @-messages.
        requestCommandButton("9");
    }


    /**
     * 发送@消息
     *
     * @param content
     */
    private void sendAtMessage(String content) {
        // @-messages are only sent when chatType is 2. Any other type logs an error and sends
        // nothing.
        if (chatType != 2) {
            EMLog.e("charActivity", "only support group chat message");
            return;
        }
        EMMessage atMessage = EMMessage.createTxtSendMessage(content, userName);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(userName);
        // The group owner mentioning everyone gets the list value ALL. Everyone else gets a JSON
        // array of the mentioned usernames.
        if (EMClient.getInstance().getCurrentUser().equals(group.getOwner()) && EaseAtMessageHelper.get().containsAtAll(content)) {
            atMessage.setAttribute("em_at_list", "ALL");
        } else {
            atMessage.setAttribute("em_at_list", EaseAtMessageHelper.get().atListToJsonArray(EaseAtMessageHelper.get().getAtMessageUsernames(content)));
        }

        sendMessage(atMessage);
    }


    /**
     * 发送图片
     *
     * @param imagePath 本地图片地址
     */
    protected void sendImageMessage(String imagePath) {
        // Sends the image without the original-size flag, then reports command code 9.
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, userName));
        requestCommandButton("9");
    }


    /**
     * 通过uri发送图片
     *
     * @param uri
     */
    protected void sendPicByUri(Uri uri) {
        String filePath = null;
        // Queries the DATA column of a content URI for the file path. Both a null path and the
        // literal string "null" count as not found.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            //选择系统相册的操作
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(columnIndex);
            cursor.close();
            if (filePath == null || filePath.equals("null")) {
                ToastUtils.toastTextCenter(this, R.string.cant_find_pictures);
                return;
            }
            sendImageMessage(filePath);
        } else {
            //选择系统相册的拍照时得到的图片路径
            File file = new File(uri.getPath());
            if (!file.exists()) {
                //文件不存在时提示
                ToastUtils.toastTextCenter(this, R.string.cant_find_pictures);
                return;
            }
            sendImageMessage(file.getAbsolutePath());
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the SDK listener and the EventBus subscription registered during creation, so no
        // callback reaches the destroyed screen.
        super.onDestroy();
        //解除消息监听
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEvent(BindEntity event) {
        // Sends a prescription card using a shared icon image. If the icon is not on storage yet,
        // it is copied from assets first, which needs the storage permission.
        final File file = new File(FileUtil.getMainPath() + File.separator + "icon" + File.separator + "icon_input_table.png");
        if (!file.exists()) {
            if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                ToastUtils.toastTextCenter(ChatActivity.this, String.format(UIUtil.getString(R.string.permission_tip), "存储"));
                return;
            }
            FileUtil.copyAssetsToSDCard(mActivity);
            // Waits one second after the asset copy before sending, so the icon file is in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, userName);//发送
                    message.setAttribute("msg_type", "msg_pres");
                    message.setAttribute("msg_role", "doctor");
                    message.setAttribute("msg_preId", event.getPrescriptionId());//处方相关
                    // The event's extral value ends up in the message's type attribute. For
                    // example, an online prescription with "_2" later opens
                    // OnlinePrescriptionDetailActivity when its bubble is tapped.
                    message.setAttribute("type", event.getExtral());//处方类型,在线的"_2";拍照的为空
                    sendMessage(message);
                }
            }, 1000);
        } else {
            EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, userName);//发送
            message.setAttribute("msg_type", "msg_pres");
            message.setAttribute("msg_role", "doctor");
            message.setAttribute("msg_preId", event.getPrescriptionId());//处方相关
            message.setAttribute("type", event.getExtral());//处方类型,在线的"_2";拍照的为空
            sendMessage(message);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Cancelled picks send nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 6 carries the picture selector's result list under select_result.
                // Only the first item's path is sent.
                case 6:
                    if (data != null) {
                        List<LocalMedia> res = (List<LocalMedia>) data.getSerializableExtra("select_result");
                        if (res != null) {
                            String newPath = res.get(0).getPath();
                            sendImageMessage(newPath);
                        }
                    }
                    break;
                // Request code 3 matches REQUEST_CODE_LOCAL from selectPicFromLocal. The chosen
                // URI goes to sendPicByUri.
                case 3:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendPicByUri(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the input menu uses the back key to close a panel, the event is consumed and
            // the screen stays open.
            if (!input_menu.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden if the touch lands in the message list. The press is
        // then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (isShouldHideInput(ev)) {
                    imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        //1.getWindow().superDispatchTouchEvent 继续将ACTION_DOWN分发下去，ACTION_UP、MOVE就正常分发下去了
        //2.onTouchEvent 整个点击事件产生结果（消费、不消费、拦截）后，就不会再分发给Activity了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean isShouldHideInput(MotionEvent event) {
        // Compares the touch point against the list's on-screen rectangle. With the list at (0,
        // 200) and size 1080×1400, the bottom is 1600, so a tap at y = 1700 on the input bar
        // returns false. The edges themselves count as outside.
        int[] leftTop = {0, 0};
        //获取消息列表当前的location位置
        message_list.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + message_list.getHeight();
        int right = left + message_list.getWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            // 点击的是消息列表区域，隐藏软键盘
            return true;
        } else {
            return false;
        }
    }


    private void sendDiagnosisTable() {

        // Uses the same icon file and one-second copy delay as the prescription card, but tags the
        // message as msg_table with an empty msg_url.
        final File file = new File(FileUtil.getMainPath() + File.separator + "icon" + File.separator + "icon_input_table.png");
        if (!file.exists()) {
            if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                ToastUtils.toastTextCenter(ChatActivity.this, String.format(UIUtil.getString(R.string.permission_tip), "存储"));
                return;
            }
            FileUtil.copyAssetsToSDCard(mActivity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, userName);//发送
                    message.setAttribute("msg_type", "msg_table");
                    message.setAttribute("msg_role", "doctor");
                    message.setAttribute("msg_url", "");//url
                    sendMessage(message);
                    // The doctor sees this toast after the table card is sent, on both the delayed
                    // path and the direct path.
                    ToastUtils.toastTextCenter(ChatActivity.this, "问诊\u2f08填写问诊单后将发给您查看。");
                }
            }, 1000);
        } else {
            EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, userName);//发送
            message.setAttribute("msg_type", "msg_table");
            message.setAttribute("msg_role", "doctor");
            message.setAttribute("msg_url", "");//url
            sendMessage(message);
            ToastUtils.toastTextCenter(ChatActivity.this, "问诊\u2f08填写问诊单后将发给您查看。");
        }
    }

    private void sendVisitInfo() {
        // Same icon handling as the other cards. The visit-info URL, with the current token, is
        // stored on the message in msg_url.
        final File file = new File(FileUtil.getMainPath() + File.separator + "icon" + File.separator + "icon_input_table.png");
        if (!file.exists()) {
            if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                ToastUtils.toastTextCenter(ChatActivity.this, String.format(UIUtil.getString(R.string.permission_tip), "存储"));
                return;
            }
            FileUtil.copyAssetsToSDCard(mActivity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, userName);//发送
                    message.setAttribute("msg_type", "msg_visitingInfo");
                    message.setAttribute("msg_role", "doctor");
                    message.setAttribute("msg_url", NetConfig.WebViewUrl.VISIT_INFO + token);
                    sendMessage(message);
                }
            }, 1000);
        } else {
            EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, userName);//发送
            message.setAttribute("msg_type", "msg_visitingInfo");
            message.setAttribute("msg_role", "doctor");
            message.setAttribute("msg_url", NetConfig.WebViewUrl.VISIT_INFO + token);
            sendMessage(message);
        }
    }


    /**
     * 消息变动回调
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {
        // For group and chat-room messages the conversation key is the recipient; for single chats
        // it is the sender.
        for (EMMessage message : list) {
            String username = null;
            // 群组消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // 单聊消息
                username = message.getFrom();
            }
            // 如果是当前会话的消息，刷新聊天页面
            if (username.equals(userName) || message.getTo().equals(userName) || message.conversationId().equals(userName)) {
                message_list.refreshSelectLast();
                conversation.markMessageAsRead(message.getMsgId());
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        // Read, delivered, recalled and changed events only redraw the list, without scrolling.
        if (isMessageListInited) {
            message_list.refresh();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        if (isMessageListInited) {
            message_list.refresh();
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        if (isMessageListInited) {
            message_list.refresh();
        }
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        if (isMessageListInited) {
            message_list.refresh();
        }
    }


    /**
     * 聊天扩展菜单item点击事件
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        /**
         * A non-null helper can consume the click, and then none of the built-in handling runs.
         */
        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentHelper != null) {
                if (chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
            }

            // auditFlg, read from preferences with a default of 0, decides which items are
            // reported to the server and which still run locally.
            int auditFlg = SharedPreferencesHelper.getInt(ChatActivity.this, "auditFlg", 0);
            SharedPreferencesHelper.getInt(ChatActivity.this, "orderCount", 0);


            String command = null;
            // Only when the intent carries a positive yzId, each item is mapped to a command code
            // from "1" to "8". Items with no mapping leave the command null.
            if (getIntent().getIntExtra("yzId", -1) > 0) {
                switch (itemId) {
                    case ITEM_TAKE_PICTURE:
                        command = "1";
                        break;
                    case ITEM_ONLINE:
                        command = "2";
                        break;
                    case ITEM_PHOTO:
                        command = "3";
                        break;
                    case ITEM_TABLE:
                        command = "4";
                        break;
                    case ITEM_REFUND:
                        command = "5";
                        break;
                    case ITEM_END_CONVERSATION:
                        command = "6";
                        break;
                    case ITEM_VISIT_INFO:
                        command = "7";
                        break;
                    case ITEM_QUICK_REPLY:
                        command = "8";
                        break;

                }
                // With auditFlg 0, every command is reported. With auditFlg 1, "2" and "3" are
                // withheld. Any other auditFlg value reports nothing.
                if (auditFlg == 0 || (auditFlg == 1 && !"2".equals(command) && !"3".equals(command))) {
                    Logger.t("sendCommand").i(command);
                    requestCommandButton(command);
                }
                // The menu closes here without a local action, except for "1" and "8" when
                // auditFlg is 0, or "1", "2", "3" and "8" when it is 1. For example, auditFlg 1
                // with ITEM_ONLINE ("2") goes on to the prescription flow, while ITEM_REFUND ("5")
                // stops here. Any other auditFlg value lets every item continue.
                if ((auditFlg == 0 && !("1".equals(command) || "8".equals(command))) || (auditFlg == 1 && !("1".equals(command) || "2".equals(command) || "3".equals(command) || "8".equals(command)))) {
                    input_menu.hideExtendMenuContainer();
                    return;
                }

            }


            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    // The first dialog item opens the camera. Any other item opens the gallery
                    // picker.
                    UIUtil.showSelectPictureDialog(mActivity, "拍摄", "相册选择", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_first_item) {
                                selectPicFromCamera();
                            } else {
                                selectPicFromLocal();
                            }
                        }
                    });

                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_TABLE:
                    sendDiagnosisTable();
                    break;
                case ITEM_ONLINE:
                    // A stored CLASS_NAME marks an unfinished prescription. Continuing lets
                    // ProcessModel resume it; restarting removes the key and opens a fresh online
                    // prescription for this patient.
                    String keyName = SharedPreferencesHelper.getString(mActivity, "CLASS_NAME", null);
                    if (!TextUtils.isEmpty(keyName)) {
                        final String finalKeyName = keyName;
                        WUIUtils.showSureOrCancleDialog(mActivity, "您当前有未完成的开方任务", "继续开方", "重新开方", new ConfirmDialog.FuncationBarClickListener() {
                            @Override
                            public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                                ProcessModel.dispatchIntent(ChatActivity.this, finalKeyName, ChatActivity.class.getName());
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                                confirmDialog.dismiss();
                                //清除相关的key
                                SharedPreferencesHelper.removeKey(ChatActivity.this, "CLASS_NAME");
                                ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                                entity.setMethod("online");
                                entity.setPatientId(patientId);
                                entity.setPatientName(patientName);
                                entity.setBackTo("chat");
                                SelectDrugTypeActivity.openActivity(mActivity, entity);
                            }
                        });
                    } else {
                        ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                        entity.setMethod("online");
                        entity.setPatientId(patientId);
                        entity.setPatientName(patientName);
                        entity.setBackTo("chat");
                        SelectDrugTypeActivity.openActivity(mActivity, entity);
                    }
                    break;
                case ITEM_PHOTO:
                    // Same resume-or-restart choice as the online branch, but the fresh flow uses
                    // the photo method.
                    String keyName1 = SharedPreferencesHelper.getString(mActivity, "CLASS_NAME", null);
                    if (!TextUtils.isEmpty(keyName1)) {
                        final String finalkeyName = keyName1;
                        WUIUtils.showSureOrCancleDialog(mActivity, "您当前有未完成的开方任务", "继续开方", "重新开方", new ConfirmDialog.FuncationBarClickListener() {
                            @Override
                            public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                                ProcessModel.dispatchIntent(ChatActivity.this, finalkeyName, ChatActivity.class.getName());
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                                confirmDialog.dismiss();
                                //清除相关的key
                                SharedPreferencesHelper.removeKey(ChatActivity.this, "CLASS_NAME");
                                ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                                entity.setMethod("photo");
                                entity.setPatientName(patientName);
                                entity.setPatientId(patientId);
                                entity.setBackTo("chat");
                                SelectDrugTypeActivity.openActivity(mActivity, entity);
                            }
                        });
                    } else {
                        ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                        entity.setMethod("photo");
                        entity.setPatientName(patientName);
                        entity.setPatientId(patientId);
                        entity.setBackTo("chat");
                        SelectDrugTypeActivity.openActivity(mActivity, entity);
                    }
                    break;
                case ITEM_REFUND://退款
                    // Refund and end-conversation both check the prescription state first. The
                    // confirm dialog comes from checkHasPre's callback.
                    checkHasPre(ITEM_REFUND);
                    break;
                case ITEM_END_CONVERSATION://结束会话
                    checkHasPre(ITEM_END_CONVERSATION);
                    break;
                case ITEM_VISIT_INFO://出诊信息
                    sendVisitInfo();
                    break;
                case ITEM_QUICK_REPLY://回复模板
                    // Loads the reply templates and groups them by group name in a LinkedHashMap,
                    // so the dialog keeps the server's order. A repeated group name keeps its
                    // first position but takes the later item list.
                    RetrofitManager.getRetrofit().replyList(mActivity, "ddzy.chmedicine.doctor.reply.list", "", NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
                        @Override
                        public void onSuccess(boolean hasCache, boolean isCache, String resultStr) {
                            List<ReplyGroupItem> list = ZyApplication.gson.fromJson(resultStr, new TypeToken<List<ReplyGroupItem>>() {
                            }.getType());
                            Map<String, List<ReplyItem>> map = new LinkedHashMap<>();
                            for (ReplyGroupItem item : list) {
                                map.put(item.getGroupName(), item.getItem());
                            }
                            UIUtil.showReplyDialog(mActivity, map, new ReplyDialogItemClickListener() {
                                @Override
                                public void onItemClick(String replyText) {
                                    if (!TextUtils.isEmpty(replyText)) {
                                        // The edit text is cleared before the chosen reply is
                                        // inserted, so the reply replaces any draft.
                                        input_menu.getEditText().setText("");
                                        input_menu.insertText(replyText);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(boolean hasCache, int code, String reason, JSONObject resultObj) {

                        }
                    });
                    break;
            }
            //关闭menu
            input_menu.hideExtendMenuContainer();
        }
    }


    /**
     * 检查有无处方
     */
    private void checkHasPre(final int type) {
        // presFlag is read with optInt, so a missing field counts as 0, the no-service case.
        RetrofitManager.getRetrofit().checkHasPre(mActivity, "ddzy.chmedicine.doctor.consultation.checkpres", patientId, NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject resultObj) {
                int presFlag = resultObj.optInt("presFlag");
                // Flags 1 and 2 both lead to a confirm dialog for refund or end, differing only in
                // the end-conversation wording. With FIRST_CHECK, neither flag shows anything.
                if (presFlag == 1) {
                    if (type == ITEM_REFUND) {
                        showRefundOrEndDialog("退款", "将结束咨询并退返咨询费，请您确定是否退款。", "确定退款", "取消", type);
                    } else if (type == ITEM_END_CONVERSATION) {
                        showRefundOrEndDialog("结束咨询", "您还没有开出治疗调理方案，是否结束咨询？", "结束咨询", "取消", type);
                    }
                } else if (presFlag == 2) {
                    if (type == ITEM_REFUND) {
                        showRefundOrEndDialog("退款", "将结束咨询并退返咨询费，请您确定是否退款。", "确定退款", "取消", type);
                    } else if (type == ITEM_END_CONVERSATION) {
                        showRefundOrEndDialog("结束咨询", "开出治疗调理方案后经过患者同意后可结束咨询。", "结束咨询", "取消", type);
                    }
                } else {
                    // The no-service toast shows only when the intent has no positive yzId. The
                    // on-entry check and the menu checks use different texts.
                    if (getIntent().getIntExtra("yzId", -1) <= 0) {
                        if (type == FIRST_CHECK) {
                            ToastUtils.toastTextCenter(ChatActivity.this, "未购买或服务已结束，患者可以接收但\u2f46法回复您的消息");
                        } else {
                            ToastUtils.toastTextCenter(ChatActivity.this, "患者没有购买或咨询服务已结束");
                        }
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String reason, JSONObject resultObj) {
                ToastUtils.toastTextCenter(ChatActivity.this, reason);
            }
        });
    }

    private void showRefundOrEndDialog(String title, String message, String sureButton, String cancelButton, final int type) {
        // Confirming calls refundOrEnd with the same type. The two input-method hooks force the
        // dialog's soft keyboard shown or hidden.
        UIUtil.showIOSDialog(mActivity, title, message, sureButton, cancelButton, true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String s) {
                refundOrEnd(type);
            }

            @Override
            public void onCancelButtonClick() {

            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                );
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * 执行退款或结束会话操作
     */
    private void refundOrEnd(final int type) {
        // ITEM_REFUND calls the refund method. Any other type ends the consultation.
        String method = (type == ITEM_REFUND ? "ddzy.chmedicine.doctor.consultation.refund" : "ddzy.chmedicine.doctor.consultation.end");
        RetrofitManager.getRetrofit().refundOrEnd(mActivity, method, patientId, NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object resultObj) {
                // Only a refund shows a success toast. Ending the consultation succeeds silently.
                // Failures show the server's reason.
                if (type == ITEM_REFUND) {
                    ToastUtils.toastTextCenter(ChatActivity.this, "退款成功，问诊服务已结束。");
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String reason, JSONObject resultObj) {
                ToastUtils.toastTextCenter(ChatActivity.this, reason);
            }
        });
    }

    /**
     * 拍照
     */
    protected void selectPicFromCamera() {
        // Without the camera permission it only shows a toast. Otherwise the picture library opens
        // its camera.
        if (!AndPermission.hasPermission(mActivity, Permission.CAMERA)) {
            ToastUtils.toastTextCenter(ChatActivity.this, String.format(UIUtil.getString(R.string.permission_tip), "相机"));
            return;
        }
        PictureConfig.getInstance().init(ZyApplication.options).startOpenCamera(mActivity);
    }

    protected void selectPicFromLocal() {
        // The storage permission is required before the system picker opens.
        if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
            ToastUtils.toastTextCenter(ChatActivity.this, String.format(UIUtil.getString(R.string.permission_tip), "存储"));
            return;
        }
        Intent intent;
        // Below API 19, a generic image GET_CONTENT is used; from 19 on, ACTION_PICK on external
        // images is used. Both results come back as request code 3.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 聊天详情扩展
     */
    public interface EaseChatFragmentHelper {
        /**
         * 设置扩展属性
         *
         * @param message
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * 进入聊天详情
         */
        void onEnterToChatDetails();

        /**
         * 点击用户头像
         *
         * @param username
         */
        void onAvatarClick(String username);

        /**
         * 点击用户头像长按
         *
         * @param username
         */
        void onAvatarLongClick(String username);

        /**
         * 点击消息气泡
         *
         * @param message
         */
        boolean onMessageBubbleClick(EMMessage message);

        /**
         * 消息气泡长按
         *
         * @param message
         */
        void onMessageBubbleLongClick(EMMessage message);

        /**
         * 点击扩展菜单
         *
         * @param itemId
         * @param view
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * 设置自定义chatrow提供者
         *
         * @return
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * Reports a command code to the server and ignores the reply, successful or failed. Callers
     * pass "1" to "9".
     */
    public void requestCommandButton(String command) {
        RetrofitManager.getRetrofit().chatOpreationCommand(mActivity, command, new ZyNetCallback<String>() {

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String resultStr) {

            }

            @Override
            public void onFail(boolean hasCache, int code, String reason, JSONObject resultObj) {

            }
        });
    }
}
