/*
 * Shows the doctor's chat conversations and lets the doctor switch the consultation service on or
 * off. onCreateView binds the views, reads the stored IM id and offline flag, registers a message
 * listener and builds the list through initView. onResume checks the stored qualification status
 * and then calls initData. initData fetches patient details from the server into map and builds
 * idList, either from the live chat conversations or, when offline, from the copy saved in
 * preferences. Tapping the top-right area asks for confirmation, tells the server, then logs in or
 * out of the chat client, and each success path reloads through initData. The adapter, map, idList
 * and emConversations are shared by all these callbacks, which run on the main thread.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ConversationEntity;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.adapter.ConversationAdapter;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：    环信聊天界面会话号Fragegment
 */

public class ConversationListFragment1 extends BaseFragment {
    /**
     * Conversations that have at least one message, newest first, as last returned by
     * loadConversationList; item clicks index into it by list position.
     */
    private List<EMConversation> emConversations = new ArrayList<>();
    /**
     * Mirrors the IS_OFFLINE preference; it is re-read in onCreateView, initData and onResume and
     * set again after a successful login or logout.
     */
    private boolean isOffline;
    private String myIMId;
    @BindView(R.id.tv_consult_status)
    TextView tv_consult_status;
    @BindView(R.id.tb_status)
    ToggleButton tb_status;
    @BindView(R.id.top_bar)
    RelativeLayout top_bar;
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;
    @BindView(R.id.lv_conversation)
    ListView lv_conversation;
    private Context mContext;
    private ConversationAdapter adapter;
    /**
     * Mirrors the FUNC_FLAG preference; a value of 2 or 3, together with not being offline, counts
     * as consultation open.
     */
    private int imStatus;
    private EMMessageListener msgListener;
    private Unbinder unbinder;
    //环信自带adapter中用到的自定义内容
    private Map<String, ConversationEntity> map = new HashMap<>();
    /**
     * Rows handed to the adapter. When online there is one Test per conversation; when offline it
     * is the list restored from CONVERSATION_ID_LIST.
     */
    private List<Test> idList=new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_conversation_list1, null);
        unbinder = ButterKnife.bind(this, view);
        mContext = getActivity();
        // The stored IM id is used both to log in and to recognise the doctor's own user in the
        // profile provider.
        myIMId = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.IM_ID, "");
        isOffline = SharedPreferencesHelper.getBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);
        msgListener = new MyEMMessageListener();
        // Registered on each view creation and removed in onDestroyView; its callback posts work
        // that touches adapter, idList and map.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        // initView must run after binding, because it writes to the bound views and creates the
        // adapter that initData later refreshes.
        initView();
        return view;
    }

    public void initData() {
        // Re-read because openOrCloseIM may have changed the flag since the last call.
        isOffline = SharedPreferencesHelper.getBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);
        RetrofitManager.getRetrofit().getConversationList(mContext, "ddzy.chmedicine.doctor.chat.list", NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                // The result field holds a JSON array of patient entries. Each entry is keyed by
                // its patient IM id, which is also the conversation id looked up on click. Entries
                // accumulate across calls: an id already present is overwritten, never removed.
                String result = jsonObject.optString("result");
                List<ConversationEntity> list = gson.fromJson(result, new TypeToken<List<ConversationEntity>>() {
                }.getType());
                for (ConversationEntity conversationEntity : list) {
                    map.put(conversationEntity.getPaImId(), conversationEntity);
                }
                if (isOffline) {
                    // While offline the chat client is logged out, so the rows come from the
                    // snapshot saved the last time the list was built online. An empty stored
                    // string makes gson return null, which is handled below.
                    String conversationIdList = SharedPreferencesHelper.getString(getActivity(), SharedPreferencesHelper.Field.CONVERSATION_ID_LIST, "");
                    idList = gson.fromJson(conversationIdList, new TypeToken<List<Test>>() {
                    }.getType());
                    if (tb_status != null) {
                        tb_status.setChecked(false);
                        tv_consult_status.setText("（关闭中）");
                        tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
                    }

                } else {
                    // Online: idList is rebuilt from the live conversations and saved as JSON, so
                    // the same rows can be shown later while offline. For example, two
                    // conversations with 3 and 0 unread messages give two Test entries in
                    // newest-first order.
                    emConversations = loadConversationList();
                    rebuildIdList();
                    String conversationIdList = gson.toJson(idList);
                    SharedPreferencesHelper.setString(getActivity(), SharedPreferencesHelper.Field.CONVERSATION_ID_LIST, conversationIdList);
                }
                // With rows present, the profile provider is installed so avatars and names
                // resolve, and the empty placeholder is hidden. ll_empty is checked because the
                // views may already be unbound when this network callback arrives.
                if (idList!=null&&!idList.isEmpty()) {
                    setUserInfo(list);
                    adapter.resetData(idList, map);
                    if (ll_empty != null) {
                        ll_empty.setVisibility(View.GONE);
                    }
                } else {
                    // Keeps the adapter from receiving null after a missing or empty saved
                    // snapshot.
                    if (idList==null){
                        idList=new ArrayList<>();
                    }
                    adapter.resetData(idList, map);
                    if (ll_empty != null) {
                        ll_empty.setVisibility(View.VISIBLE);
                        // Both branches show the same empty text and image; the else branch also
                        // forces the toggle and label to the closed look.
                        if ((imStatus == 2 || imStatus == 3) && !isOffline) {
                            tv_empty.setText("暂无咨询");
                            iv_empty.setImageResource(R.mipmap.icon_empty_conversation);
                        } else {
                            tb_status.setChecked(false);
                            tv_consult_status.setText("（关闭中）");
                            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
                            tv_empty.setText("暂无咨询");
                            iv_empty.setImageResource(R.mipmap.icon_empty_conversation);
                        }
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(getContext(), msg);
            }
        });
    }

    //环信自带adapter中用到的自定义内容
    private void setUserInfo(final List<ConversationEntity> list) {
        //设置环信联系人的头像和名字
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        avatarOptions.setAvatarShape(1);
        EaseUI.getInstance().setAvatarOptions(avatarOptions);
        // The provider is global to EaseUI. The doctor's own id takes its avatar and name from the
        // first server entry, and a patient id takes them from map. Any other id gets an EaseUser
        // holding only its username.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // map is read at lookup time, so entries added by later initData calls are picked
                // up without registering the provider again.
                ConversationEntity entity = map.get(username);
                EaseUser easeUser = new EaseUser(username);
                if (username.equals(myIMId) && !list.isEmpty()){
                    easeUser.setAvatar(list.get(0).getDoctorHeadImg());
                    easeUser.setNickname(list.get(0).getDoctorName());
                }else if (entity!=null){
                    easeUser.setAvatar(entity.getPatientHeadImg());
                    easeUser.setNickname(entity.getPatientName());

                }
                return easeUser;
            }
        });
    }

    private void initView() {
        // FUNC_FLAG defaults to 2, so with no stored value the service counts as open unless the
        // offline flag is set.
        imStatus = SharedPreferencesHelper.getInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
        if ((imStatus == 2 || imStatus == 3) && !isOffline) {
            tb_status.setChecked(true);
            tv_consult_status.setText("(开启中)");
            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
        } else {
            tb_status.setChecked(false);
            tv_consult_status.setText("(关闭中)");
            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            // When the service is shown as closed, the chat client is logged out so that no
            // messages arrive.
            EMClient.getInstance().logout(true);
        }
        // This listener only restyles the label and never calls the server; the server round trip
        // starts from the rl_right click set in onResume.
        tb_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_consult_status.setText("(开启中)");
                    tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                } else {
                    tv_consult_status.setText("(关闭中)");
                    tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
                }
            }
        });
        //环信自带adapter中用到的自定义内容
        adapter = new ConversationAdapter(mContext, idList, map);
        lv_conversation.setAdapter(adapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While offline, tapping a row only shows a toast and no chat opens.
                if (isOffline) {
                    ToastUtils.toastTextCenter(getContext(), "您已关闭咨询，请打开后再向患者发送消息。");
                } else {
                    // The row position indexes emConversations, and that conversation's id is the
                    // key into map; rows without server details do nothing.
                    ConversationEntity conversationEntity = map.get(emConversations.get(position).conversationId());
                    if (conversationEntity != null) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("userName", emConversations.get(position).getLastMessage().getUserName());
                        intent.putExtra("patientId", conversationEntity.getPaId());
                        intent.putExtra("patientName", conversationEntity.getPatientName());
                        intent.putExtra("patientSex", conversationEntity.getGender());
                        intent.putExtra("patientAge", conversationEntity.getAge());
                        intent.putExtra("patientAvatar", conversationEntity.getPatientHeadImg());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //改变网络咨询状态
    private void changeServerChatStatus(final String status, final Boolean isChecked) {
        // status is "1" to open and "2" to close. isChecked is the toggle state before the change.
        // The chat client and FUNC_FLAG change only when the server reports success; a failure
        // leaves everything as it was.
        RetrofitManager.getRetrofit().changeChatStatus(mContext, "ddzy.chmedicine.doctor.dialogStatus.update", status, NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                // A checked toggle means the service is open and the user asked to close it, so
                // isChecked is passed on as isClosing.
                openOrCloseIM(isChecked);
                // Opening stores FUNC_FLAG 2, which initView treats as open; closing stores 0.
                if (status.equals("1")) {
                    SharedPreferencesHelper.setInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
                    imStatus = 2;
                } else {
                    SharedPreferencesHelper.setInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 0);
                    imStatus = 1;
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject jsonObject) {
            }
        });
    }

    //改变环信咨询状态
    private void openOrCloseIM(Boolean isClosing) {
        // Logout and login finish on a chat client thread, so view updates and initData are posted
        // to the main looper.
        if (isClosing) {
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesHelper.setBoolean(getActivity(), SharedPreferencesHelper.Field.IS_OFFLINE, true);
                            isOffline = true;
                            if (tb_status!=null) {
                                tb_status.setChecked(false);
                            }
                            ToastUtils.toastTextCenter(getContext(), "我们会告诉患者您正在忙或休息中。");
                            // initData runs with isOffline now true, so the list switches to the
                            // saved snapshot.
                            initData();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            EMClient.getInstance().login(myIMId, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The offline flag is cleared on the callback thread, before the posted
                    // main-thread work runs.
                    SharedPreferencesHelper.setBoolean(getActivity(), SharedPreferencesHelper.Field.IS_OFFLINE, false);
                    isOffline = false;
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Groups and conversations are loaded from local storage before
                            // initData, so that loadConversationList finds them.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            initData();
                            if (tb_status!=null) {
                                tb_status.setChecked(true);
                            }
                            ToastUtils.toastTextCenter(getContext(), "欢迎回来，祝您拥有美好的一天！");
                        }
                    });
                }

                // On a login error the toggle, the flags and the list stay unchanged.
                @Override
                public void onError(int i, String s) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastTextCenter(getContext(), "开启咨询失败，请稍后重试。");
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Qualification status defaults to 1. Only 3, 4, 5 and 8 unlock the list and the toggle
        // click; any other value shows the certification message and logs out of chat.
        int qualificationStatus = SharedPreferencesHelper.getInt(getActivity(), SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 1);
        isOffline = SharedPreferencesHelper.getBoolean(getActivity(), SharedPreferencesHelper.Field.IS_OFFLINE, false);
        if (qualificationStatus == 3 || qualificationStatus == 4 || qualificationStatus == 5 || qualificationStatus == 8) {
            initData();
            // Set again on every resume; each call replaces the previous listener.
            rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Boolean isChecked = tb_status.isChecked();
                    // The current toggle state picks everything. When unchecked, status is "1"
                    // with the opening prompt; when checked, status is "2" with the closing
                    // prompt.
                    final String status = !isChecked ? "1" : "2";
                    String message = !isChecked ? "是否开启咨询服务？" : "是否关闭咨询服务？患者将无法向您发送消息。";
                    final String toast = !isChecked ? "开启中..." : "关闭中...";
                    UIUtil.showIOSDialog(mContext, "咨询服务", message, "是", "否", true, new MyDialogClickListener() {
                        @Override
                        public void onSureButtonClick(String text) {
                            ToastUtils.toastTextCenter(getContext(), toast);
                            // Nothing changes locally at this point; the flags and the toggle are
                            // updated only after the server confirms, inside
                            // changeServerChatStatus.
                            changeServerChatStatus(status, isChecked);
                        }

                        @Override
                        public void showInputMetdod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }

                        @Override
                        public void hideInputMethod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                        @Override
                        public void onCancelButtonClick() {

                        }
                    });

                }
            });

        } else {
            // The empty panel stays visible with its image hidden, and tv_empty carries the
            // certification message.
            tb_status.setChecked(false);
            tv_consult_status.setText("(关闭中)");
            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            ll_empty.setVisibility(View.VISIBLE);
            iv_empty.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("资格认证没有完成，不能解锁咨询服务");
            EMClient.getInstance().logout(true);
        }
        EMClient.getInstance().chatManager().getConversation("", EMConversation.EMConversationType.Chat, true);
        //重置通知栏提醒
        EaseUI.getInstance().getNotifier().reset();
    }

    /**
     * 加载会话对象
     */
    protected List<EMConversation> loadConversationList() {
        // 获取所有会话，包括陌生人
        Map<String, EMConversation> conversations =
                EMClient.getInstance().chatManager().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // getAllConversations returns a shared map, so the loop is synchronized on it.
        // Conversations without messages are skipped, so every kept pair has a last-message time.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only logged, and the pairs are still returned in whatever order they
        // are in.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {

            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                // Sorts in descending order of last-message time: equal times return 0, and a
                // later con2 sorts first. For example, times 100 and 300 come out as 300 then 100.
                // equals is used because first is a boxed Long.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /** Rebuilds idList from emConversations, one entry per conversation in the same order. */
    private void rebuildIdList() {
        idList.clear();

        for (EMConversation emConversation : emConversations) {
            Test test=new Test();
            test.conversationId=emConversation.conversationId();
            test.setUnreadMsgCount(emConversation.getUnreadMsgCount());
            // getLastMessage has a value here because loadConversationList drops
            // conversations without messages.
            test.setMsgTime(emConversation.getLastMessage().getMsgTime());
            idList.add(test);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, so callbacks that arrive later see null views.
        unbinder.unbind();
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the chat client from calling back into this fragment once it is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }
    /**
     * Reacts only to newly received messages; the other callbacks are left empty.
     */
    class MyEMMessageListener implements EMMessageListener {

        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // Messages arrive on a chat client thread, so the refresh is posted to the main
            // looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    emConversations=loadConversationList();
                    // When the number of conversations differs from the number of server entries
                    // in map, initData fetches again; otherwise idList is rebuilt from
                    // emConversations, in the same order, and the adapter refreshed.
                    if (emConversations.size()!=map.size()) {
                        initData();
                    }else {
                        rebuildIdList();
                        adapter.resetData(idList, map);
                    }
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    }
    /**
     * One adapter row holding a conversation id, its unread count and its last-message time; the
     * list of rows is stored as JSON under CONVERSATION_ID_LIST and read back with gson.
     */
    public class Test{
        public String conversationId;
        private int unreadMsgCount;
        private long msgTime;

        public int getUnreadMsgCount() {
            return unreadMsgCount;
        }

        public void setUnreadMsgCount(int unreadMsgCount) {
            this.unreadMsgCount = unreadMsgCount;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }
    }
}
