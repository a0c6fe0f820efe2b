/*
 * Shows the doctor's consultation list and lets the doctor switch the consultation service on or
 * off, which here means logging the Hyphenate IM client in or out. Each resume calls initData,
 * which fetches the list from the server and, when the doctor is online, copies unread counts from
 * local IM conversations onto those entities before passing them to ConversationAdapter2. The
 * offline flag and status live both in fields and in SharedPreferences. Every login or logout path
 * writes the preference and the field, then reloads the list on the main thread so the list and
 * the toggle match.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ConversationEntity;
import com.galdenor.zydoctor.entity.UserInfoEntity;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.adapter.ConversationAdapter2;
import com.galdenor.zydoctor.utils.FuntionUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.ToastUtils;
import com.hyphenate.util.NetUtils;
import com.orhanobut.logger.Logger;
import com.elnora.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, because onResume casts the host to it. Views are bound with
 * ButterKnife in onCreateView and unbound in onDestroyView, so IM and network callbacks that
 * arrive later guard some view accesses with null checks.
 */
public class ConversationListFragment2 extends BaseFragment {
    /**
     * Host activity, set again in both attach overloads, onCreate and onCreateView. Used for
     * preferences, dialogs, intents and as the context for UI work posted from IM callbacks.
     */
    private Activity mContext;

    @BindView(R.id.lv_conversation)
    ListView lv_conversation;

    private Unbinder unbinder;
    private View root;
    /**
     * Local IM conversations with at least one message, newest first, as returned by
     * loadConversationList. They are read only to copy unread counts onto the server entities.
     */
    private List<EMConversation> emConversations = new ArrayList<>();
    private ConversationAdapter2 adapter;
    /**
     * Maps an IM id to a server entity. initData fills it under both the doctor's and the
     * patient's IM id of each entry. It is never cleared, so keys from earlier loads stay until a
     * later load overwrites them. setUserInfo and the unread-count step both read it.
     */
    private Map<String, ConversationEntity> map = new HashMap<>();
    /**
     * Backing list shared with the adapter and used for row clicks and deletes by position.
     * initData clears and refills it in place rather than replacing the object.
     */
    private List<ConversationEntity> conversationList = new ArrayList<>();
    private EMMessageListener msgListener;
    @BindView(R.id.rl_right)
    RelativeLayout rl_right;
    @BindView(R.id.top_bar)
    RelativeLayout top_bar;
    @BindView(R.id.tv_consult_status)
    TextView tv_consult_status;
    @BindView(R.id.tb_status)
    ToggleButton tb_status;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    private String myIMId;//医生的环信ID
    private int imStatus;//医生接诊状态，1-接诊关闭，2/3-接诊开放
    private boolean isOffline;//是否从环信IM的角度表示掉线了

    /**
     * Both attach overloads and onCreate set mContext, so it is available before onCreateView
     * runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        root = View.inflate(getActivity(), R.layout.fragment_conversation_list1, null);
        unbinder = ButterKnife.bind(this, root);
        mContext = getActivity();
        ImageView view = (ImageView) loading.findViewById(R.id.iv_loading);
        // An out-of-memory error while loading the GIF is caught and dropped, so the fragment
        // still opens without the animation.
        try {
            Glide.with(mContext).load(R.mipmap.loading).asGif().into(view);
        } catch (OutOfMemoryError e) {

        }
        // Read before initView runs, because initView uses isOffline to choose the initial toggle
        // state.
        myIMId = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.IM_ID, "");
        isOffline = SharedPreferencesHelper.getBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);

        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        initView();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addListener();
    }

    /**
     * Registers the connection listener once the view exists; onDestroy removes it.
     */
    public void addListener() {
        EMClient.getInstance().addConnectionListener(listener);
    }

    /**
     * Only disconnects are handled; connects do nothing. The work runs on the UI thread because it
     * changes the toggle and label views.
     */
    EMConnectionListener listener = new EMConnectionListener() {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 207：帐号已被移除，206：帐号在其他设备登录
                    if (error != 207 && error != 206) {
                        NetUtils.hasNetwork(getContext());
                    } else {
                        return;
                    }
                    //有网络时尝试重新登录IM
                    if (com.galdenor.zydoctor.utils.NetUtils.hasNet(mContext)) {
                        try {
                            if (FuntionUtils.checkQualificationCertification(mContext)) {
                                if (imStatus == 2 || imStatus == 3) {
                                    if (!isOffline) {
                                        tb_status.setChecked(true);
                                        tb_status.setBackgroundResource(R.drawable.butn_open);
                                        tv_consult_status.setText("(开启中)");
                                        tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                                        openOrCloseIM(false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.t("wjs_wjs").i("崩溃了");
                        }
                    }

                }
            });
        }
    };

    /**
     * FUNC_FLAG defaults to 2 when nothing is stored, so a fresh install starts open unless
     * IS_OFFLINE is set. The closed branch also logs the IM client out, so entering this screen in
     * the closed state always ends an IM session.
     */
    private void initView() {
        imStatus = SharedPreferencesHelper.getInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
        if ((imStatus == 2 || imStatus == 3) && !isOffline) {
            //开启
            tb_status.setChecked(true);
            tb_status.setBackgroundResource(R.drawable.butn_open);
            tv_consult_status.setText("(开启中)");
            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
        } else {
            // 关闭
            tb_status.setChecked(false);
            tb_status.setBackgroundResource(R.drawable.butn_close);
            tv_consult_status.setText("(关闭中)");
            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            EMClient.getInstance().logout(true);
        }
        // The change listener only updates the label text and colour. The server and IM are driven
        // by the rl_right click set up in onResume.
        tb_status.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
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
        // The adapter is given the same list object that initData later clears and refills.
        adapter = new ConversationAdapter2(mContext, conversationList);
        lv_conversation.setAdapter(adapter);
        // A long press on a row opens the menu from onCreateContextMenu; onContextItemSelected
        // handles the choice.
        registerForContextMenu(lv_conversation);

        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While offline, a tap only offers to reopen the service, and the chat opens after
                // that succeeds. Online, the tap opens ChatActivity with the patient's IM id as
                // userName plus id, name, sex, age and avatar. yzId is added only when it is
                // positive, so 0 or a negative value is never passed.
                if (isOffline) {
                    ConversationEntity e = conversationList.get(position);
                    showOpenChatDialog(e);
                } else {
                    ConversationEntity e = conversationList.get(position);
                    if (e != null) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        if (e.getYzId() > 0) {
                            intent.putExtra("yzId", e.getYzId());
                        }
                        intent.putExtra("userName", e.getPaImId());
                        intent.putExtra("patientId", e.getPaId());
                        intent.putExtra("patientName", e.getPatientName());
                        intent.putExtra("patientSex", e.getGender());
                        intent.putExtra("patientAge", e.getAge());
                        intent.putExtra("patientAvatar", e.getPatientHeadImg());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Fetches the server's conversation list and rebuilds conversationList from it. The offline
     * flag is reread first because the login and logout callbacks update the preference before
     * calling here. The loading view is hidden on both success and failure; every caller shows it
     * before the call.
     */
    public void initData() {
        isOffline = SharedPreferencesHelper.getBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);
        RetrofitManager.getRetrofit().getConversationList(mContext,
                "ddzy.chmedicine.doctor.chat.list",
                NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject object) {
                        String result = object.optString("result");
                        long start = System.currentTimeMillis();
                        // The result field is parsed as a JSON array of ConversationEntity using
                        // the gson instance inherited from BaseFragment.
                        List<ConversationEntity> conversationEntities = gson.fromJson(result, new TypeToken<List<ConversationEntity>>() {
                        }.getType());
                        // Each entity is indexed under both IM ids so setUserInfo can resolve
                        // either side of a chat. When two entries share an id, the later entry
                        // wins.
                        for (ConversationEntity conversationEntity : conversationEntities) {
                            map.put(conversationEntity.getDoctorImId(), conversationEntity);
                            map.put(conversationEntity.getPaImId(), conversationEntity);
                        }
                        //医生不在线-单独处理
                        //isOffline:从IM的角度讲，是否离线。
                        if (isOffline) {
                            // On the offline path the server list is shown as it arrives, with no
                            // IM unread counts, and the toggle is forced to the closed look.
                            conversationList.clear();
                            conversationList.addAll(conversationEntities);
                            tb_status.setChecked(false);
                            tb_status.setBackgroundResource(R.drawable.butn_close);
                            tv_consult_status.setText("（关闭中）");
                            tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
                        } else {
                            //医生在线-常规处理
                            emConversations = loadConversationList();

                            conversationList.clear();
                            // Unread counts are copied onto server entities whose IM id matches
                            // the conversation id. IM conversations with no server entity are
                            // ignored, and the displayed order stays the server's order rather
                            // than the IM order.
                            for (EMConversation emConversation : emConversations) {
                                ConversationEntity entity = map.get(emConversation.conversationId());
                                if (entity != null) {
                                    entity.setUnReadCount(emConversation.getUnreadMsgCount());
                                }
                            }
                            conversationList.addAll(conversationEntities);
                            // The merged list, unread counts included, is saved as JSON under
                            // CONVERSATION_ID_LIST. This happens only on the online path.
                            String listJson = gson.toJson(conversationList);
                            SharedPreferencesHelper.setString(mContext, SharedPreferencesHelper.Field.CONVERSATION_ID_LIST, listJson);
                        }
                        // setUserInfo runs only for a non-empty list, so the avatar provider is
                        // not installed until at least one conversation has loaded.
                        if (conversationList != null && !conversationList.isEmpty()) {
                            setUserInfo(conversationList);
                            adapter.resetData(conversationList);//刷新布局
                            // ll_empty is null-checked because the response can arrive after
                            // onDestroyView has unbound the views.
                            if (ll_empty != null) {
                                ll_empty.setVisibility(View.GONE);
                            }
                        } else {
                            //只显示空状态的icon
                            if (conversationList == null) {
                                conversationList = new ArrayList<>();
                            }
                            adapter.resetData(conversationList);
                            if (ll_empty != null) {
                                ll_empty.setVisibility(View.VISIBLE);
                                // Both branches show the same empty text and icon. The second
                                // branch also resets the toggle to the closed look when the
                                // service is closed or the doctor is offline.
                                if ((imStatus == 2 || imStatus == 3) && !isOffline) {
                                    tv_empty.setText("暂无咨询");
                                    iv_empty.setImageResource(R.mipmap.icon_empty_conversation);
                                } else {
                                    tb_status.setChecked(false);
                                    tb_status.setBackgroundResource(R.drawable.butn_close);
                                    tv_consult_status.setText("（关闭中）");
                                    tv_consult_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
                                    tv_empty.setText("暂无咨询");
                                    iv_empty.setImageResource(R.mipmap.icon_empty_conversation);
                                }
                            }

                        }
                        if (loading != null)
                            loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(boolean hasCache, int codeStatus, String msg, JSONObject object) {
                        // Shows the server's message. The list keeps whatever it held before.
                        ToastUtils.toastTextCenter(getContext(), msg);
                        if (loading != null)
                            loading.setVisibility(View.GONE);
                    }
                });
    }

    //医生掉线状态，点击会话界面，弹窗提示
    public void showOpenChatDialog(ConversationEntity entity) {
        // On confirm, sends status "1" to the server, then logs in to IM with the stored IM id.
        // Only after both succeed does it mark the doctor online (FUNC_FLAG 2, IS_OFFLINE false),
        // reload conversations, switch the toggle on and open the tapped chat. The dialog closes
        // as soon as the request is sent, without waiting. Server or login failures are ignored,
        // which leaves the doctor offline.
        WUIUtils.showSureOrCancleDialog(mContext,
                "请您先打开咨询服务\n再向患者提问。",
                "打开咨询",
                "取消",
                new ConfirmDialog.FuncationBarClickListener() {
                    @Override
                    public void onSureButtonClickListener(ConfirmDialog dialog) {
                        RetrofitManager.getRetrofit().changeChatStatus(mContext,
                                "ddzy.chmedicine.doctor.dialogStatus.update",
                                "1",
                                NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
                                    @Override
                                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject object) {
                                        // The IM id is read from preferences here rather than from
                                        // myIMId; both come from the same IM_ID key.
                                        String imId = SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.IM_ID, "");
                                        EMClient.getInstance().login(imId,
                                                "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
                                                    @Override
                                                    public void onSuccess() {
                                                        // Preferences are written in the IM callback. The UI
                                                        // work is posted to the main looper so view changes
                                                        // and initData run on the UI thread.
                                                        SharedPreferencesHelper.setInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
                                                        SharedPreferencesHelper.setBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);
                                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                //do ui stuff
                                                                EMClient.getInstance().groupManager().loadAllGroups();
                                                                EMClient.getInstance().chatManager().loadAllConversations();
                                                                loading.setVisibility(View.VISIBLE);
                                                                initData();
                                                                if (tb_status != null) {
                                                                    tb_status.setChecked(true);
                                                                    tb_status.setBackgroundResource(R.drawable.butn_open);
                                                                }
                                                                ToastUtils.toastTextCenter(getContext(), "欢迎回来，祝您拥有美好的一天！");
                                                                // Navigation uses the same extras as a normal row
                                                                // tap, with yzId again added only when positive.
                                                                if (entity != null) {
                                                                    Intent intent = new Intent(mContext, ChatActivity.class);
                                                                    if (entity.getYzId() > 0) {
                                                                        intent.putExtra("yzId", entity.getYzId());
                                                                    }
                                                                    intent.putExtra("userName", entity.getPaImId());
                                                                    intent.putExtra("patientId", entity.getPaId());
                                                                    intent.putExtra("patientName", entity.getPatientName());
                                                                    intent.putExtra("patientSex", entity.getGender());
                                                                    intent.putExtra("patientAge", entity.getAge());
                                                                    intent.putExtra("patientAvatar", entity.getPatientHeadImg());
                                                                    startActivity(intent);
                                                                }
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
                                    }

                                    @Override
                                    public void onFail(boolean hasCache, int codeStatus, String msg, JSONObject object) {

                                    }
                                });
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancleButtonClickListener(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    //设置头像
    private void setUserInfo(List<ConversationEntity> list) {
        // Sets avatar shape 1 globally for EaseUI and installs a profile provider that resolves
        // users from map. The doctor's own id takes avatar and name from the first list entry's
        // doctor fields. Any other id takes the patient's avatar and name from its map entry.
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        avatarOptions.setAvatarShape(1);
        EaseUI.getInstance().setAvatarOptions(avatarOptions);
        //设置头像,昵称
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String imId) {
                final ConversationEntity e = map.get(imId);
                EaseUser easeUser = new EaseUser(imId);
                if (imId.equals(myIMId)) {
                    if (list != null && list.size() > 0) {
                        easeUser.setAvatar(list.get(0).getDoctorHeadImg());
                        easeUser.setNickname(list.get(0).getDoctorName());
                    } else {
                        // Fallback when the list is empty. It starts the doctor detail request,
                        // blocks a calling thread other than the main thread on the latch until
                        // either callback counts it down, then applies the returned head image URL
                        // when one is present.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        final String[] headUrl = {null};
                        RetrofitManager.getRetrofit().getUserInfo(getActivity(),
                                "ddzy.chmedicine.doctor.detail",
                                NetConfig.TOKEN_URL, new ZyNetCallback<UserInfoEntity>() {
                                    @Override
                                    public void onSuccess(boolean hasCache, boolean isCache, UserInfoEntity bean) {
                                        headUrl[0] = bean.getHeadImgUrl();
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onFail(boolean hasCache, int codeStatus, String msg, JSONObject object) {
                                        countDownLatch.countDown();

                                    }


                                });
                        // If the wait is interrupted, the user is returned without an avatar or
                        // nickname.
                        try {
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                countDownLatch.await();
                            }
                            if (headUrl[0] != null) {
                                easeUser.setAvatar(headUrl[0]);
                                easeUser.setNickname(headUrl[0]);
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Patients missing from map are returned with only their IM id set.
                    if (e != null) {
                        easeUser.setAvatar(e.getPatientHeadImg());
                        easeUser.setNickname(e.getPatientName());
                    }
                }
                return easeUser;
            }
        });
    }

    //切换状态
    private void changeServerChatStatus(final String status, final Boolean isChecked) {
        // Sends the new status to the server and, on success, switches the IM session with
        // openOrCloseIM using the toggle state from before the tap. Status "1" stores FUNC_FLAG 2
        // and imStatus 2. Any other status stores FUNC_FLAG 0 and imStatus 1, neither of which is
        // 2 or 3, so later disconnects will not trigger a login. Server failures are ignored,
        // leaving IM and stored state unchanged.
        RetrofitManager.getRetrofit().changeChatStatus(mContext,
                "ddzy.chmedicine.doctor.dialogStatus.update",
                status,
                NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, JSONObject object) {
                        openOrCloseIM(isChecked);
                        if (status.equals("1")) {
                            //后台接诊开放
                            SharedPreferencesHelper.setInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
                            imStatus = 2;
                        } else {
                            //后台接诊关闭
                            SharedPreferencesHelper.setInt(mContext, SharedPreferencesHelper.Field.FUNC_FLAG, 0);
                            imStatus = 1;
                        }
                    }

                    @Override
                    public void onFail(boolean hasCache, int codeStatus, String msg, JSONObject object) {
                    }
                });
    }

    //打开或关闭IM登录
    private void openOrCloseIM(Boolean isChecked) {
        // isChecked is the toggle state before the change. True means the service was open, so the
        // client logs out; false means it logs in with myIMId. Both success paths persist
        // IS_OFFLINE, update isOffline, set the toggle, show a toast and reload with initData.
        // Errors and progress are ignored, so a failed logout or login changes nothing.
        if (isChecked) {
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //do ui stuff
                            if (mContext != null) {
                                // The offline flag is set only after the logout succeeds, so the
                                // following initData takes the offline branch and shows the server
                                // list without unread counts.
                                SharedPreferencesHelper.setBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, true);
                                Logger.t("im_close").i("IM聊天被关闭，关闭IM代码的位置是ConversationListFragment2#openOrCloseIM");
                                isOffline = true;
                                if (tb_status != null) {
                                    tb_status.setChecked(false);
                                    tb_status.setBackgroundResource(R.drawable.butn_close);
                                }
                                ToastUtils.toastTextCenter(getContext(), "我们会告诉患者您正在忙或休息中。");
                                loading.setVisibility(View.VISIBLE);
                                initData();
                            }
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        } else {
            EMClient.getInstance().login(myIMId,
                    "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // The offline flag is cleared before posting, so the posted initData
                            // rereads false and takes the online path that merges unread counts.
                            SharedPreferencesHelper.setBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);
                            isOffline = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    //do ui stuff
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    if (loading != null)
                                        loading.setVisibility(View.VISIBLE);
                                    initData();
                                    if (tb_status != null) {
                                        tb_status.setChecked(true);
                                        tb_status.setBackgroundResource(R.drawable.butn_open);
                                    }
                                    ToastUtils.toastTextCenter(getContext(), "欢迎回来，祝您拥有美好的一天！");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
        }
    }

    //当界面切换进该界面时进行刷新
    @Override
    public void onResume() {
        // Runs on every return to this screen. It rereads the offline flag, reruns the
        // qualification check, shows the loading view and reloads the list.
        super.onResume();
        ((MainActivity) mContext).setStatusBarNormal();
        int qualificationStatus = SharedPreferencesHelper.getInt(mContext, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 1);
        isOffline = SharedPreferencesHelper.getBoolean(mContext, SharedPreferencesHelper.Field.IS_OFFLINE, false);
        FuntionUtils.checkQualificationCertification(mContext);
        loading.setVisibility(View.VISIBLE);
        initData();
        // The click handler is set again on each resume and reads the toggle at click time. A
        // closed toggle sends status "1" to open the service; an open toggle sends "2" to close
        // it. Nothing changes until the doctor confirms in the dialog, and cancel does nothing.
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is looked up again inside rl_right and replaces the bound field. If
                // the view is missing, the click ends quietly.
                tb_status = (ToggleButton) rl_right.findViewById(R.id.tb_status);
                if (tb_status == null) {
                    return;
                }
                final Boolean isChecked = tb_status.isChecked();
                final String status;
                String toast;
                String message;
                if (!isChecked) {//现在是关闭状态，要开启
                    status = "1";
                    message = "是否开启咨询服务？";
                    toast = "开启中...";
                } else {//现在是开启状态，要关闭
                    status = "2";
                    message = "是否关闭咨询服务？患者将无法向您发送消息。";
                    toast = "关闭中...";
                }
                UIUtil.showIOSDialog(mContext, "咨询服务", message, "是", "否", true, new MyDialogClickListener() {
                    @Override
                    public void hideInputMethod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }

                    @Override
                    public void showInputMetdod(Dialog dialog) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    @Override
                    public void onSureButtonClick(String msg) {
                        // The toggle state captured at click time, not at confirm time, is what
                        // changeServerChatStatus and openOrCloseIM act on.
                        ToastUtils.toastTextCenter(getContext(), toast);
                        changeServerChatStatus(status, isChecked);
                    }
                });

            }
        });
        EaseUI.getInstance().getNotifier().reset();
    }


    /**
     * Collects local IM conversations that hold at least one message, pairs each with its last
     * message time, and returns them newest first. Dropping empty conversations also keeps
     * getLastMessage from being read on them. If sorting throws, the exception is printed and the
     * list comes back in map iteration order.
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

        // remove invalid conversations
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        /**
         * lastMsgTime will change if there is new message during sorting
         * so use synchronized to make sure timestamp of last message won't change.
         */
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts descending by the paired timestamp. For times 200 and 100, compare(200, 100)
        // returns -1, so 200 comes first. Equal times return 0 and keep their relative order,
        // because Collections.sort is stable.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null. IM and network callbacks that run
        // afterwards depend on the null checks in their UI code.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed here rather than in onDestroyView, so they stay registered
        // while the fragment has no view.
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        //移除链接监听器
        EMClient.getInstance().removeConnectionListener(listener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every row gets the same menu.
        mContext.getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is not checked, so any menu item deletes the long-pressed row. The position
        // comes from the adapter's menu info, and a null item ends quietly.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int i = info.position;

        ConversationEntity emConversation = (ConversationEntity) adapter.getItem(i);
        if (emConversation == null) {
            return true;
        }
        deleteConversation(emConversation.getPaId(), emConversation.getPaImId(), i);
        return true;
    }

    /**
     * Sends the patient id with the value 2 to the server. Only on success does it clear the local
     * IM messages (the true argument creates the conversation if it is absent) and remove the row
     * at index. The index is the position captured at long-press time. Failures leave the server,
     * IM and list unchanged.
     */
    public void deleteConversation(String patientId, final String userName, final int index) {
        RetrofitManager.getRetrofit().deleteConversation(getContext(),
                "ddzy.chmedicine.doctor.chat.updateuser",
                NetConfig.TOKEN_URL,
                patientId, 2, new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String bean) {
                        EMClient.getInstance().chatManager().getConversation(userName, EaseCommonUtils.getConversationType(1), true).clearAllMessages();
                        conversationList.remove(index);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(boolean hasCache, int codeStatus, String msg, JSONObject object) {

                    }
                });
    }

}
