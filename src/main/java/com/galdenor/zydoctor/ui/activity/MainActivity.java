/*
 * Runs the app's main screen: a bottom tab host of fragments, plus the IM, push, app-update and
 * location work behind it. onCreate builds the tabs, the presenter and the IM message listener.
 * onResume does the recurring work: it registers the IM listeners, sends any push payload in the
 * intent's "extra" string to a tab or screen, and starts the popup request or the version check.
 * IM listener callbacks reach the UI through mHandler, which refreshes the conversation tab or
 * marks the user offline. An update runs through checkVersion, showUpdateDialog, downLoad,
 * writeResponseBodyToDisk, checkIsAndroidO and installApk in that order, and these share the
 * notification fields, lastResult and downPath.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.CheckVersionEntity;
import com.galdenor.zydoctor.entity.MainPopupBean;
import com.galdenor.zydoctor.entity.PushExtraEntity;
import com.galdenor.zydoctor.entity.UserInfoEntity;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.present.MainActivityPresenterImpl;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.fragment.ConversationListFragment2;
import com.galdenor.zydoctor.ui.fragment.MineFragment;
import com.galdenor.zydoctor.ui.fragment.PatientManagerFragment;
import com.galdenor.zydoctor.ui.fragment.WebFragment;
import com.galdenor.zydoctor.ui.fragment.WorkbenchFragment;
import com.galdenor.zydoctor.utils.BaiduLocationUtils;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.view.DrugView;
import com.galdenor.wjsdoctor.view.MainActivityView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.elnora.utils.InputMethodUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * location() receives results from the location utility; showHomeDialog and checkApkUpade are the
 * view callbacks that MainActivityPresenterImpl is given through `this`.
 */
public class MainActivity extends BaseHideInputActivity implements BaiduLocationUtils.mLocationListener, MainActivityView {

    //跳转主界面指定Tab的key
    public static final String INDEX = "index";

    /**
     * Static, so the flag lasts for the whole process rather than one activity instance.
     * checkVersion sets it only for optional updates, so a forced update (type 1) prompts again on
     * every check.
     */
    private static boolean SHOW_UPDATEAPKINFO;//非强制更新只会显示一次
    /**
     * Static as well: only the first onResume in the process requests popup data. Every later
     * resume goes straight to checkVersion instead.
     */
    private static boolean SHOW_POPUPWINDOW;//显示广告只会显示一次

    FragmentTabHost tabHost;
    private RelativeLayout message_item1, message_item2;
    private QBadgeView badgeView;//未读消息显示
    private QBadgeView pushView;//系统推送显示

    /**
     * fragmentArray, imageArray and textArray are parallel arrays read with the same index in
     * initView and getTabItemView, so all three must keep the same length and order. textArray
     * also supplies the tab tags used with findFragmentByTag.
     */
    private Class fragmentArray[] = {WorkbenchFragment.class, ConversationListFragment2.class,
            PatientManagerFragment.class, WebFragment.class, MineFragment.class};
    private int imageArray[] = {R.drawable.tab_home_btn1, R.drawable.tab_home_btn2, R.drawable.tab_home_btn3, R.drawable.tab_home_btn5, R.drawable.tab_home_btn4};
    private String textArray[] = {"工作室", "咨询", "患者管理", "学术", "我"};

    private MainActivityPresenterImpl presenter;

    /**
     * Request code passed to the unknown-sources settings screen; onActivityResult matches on it
     * to retry the install.
     */
    public static final int ACTIN_INSTALL = 10001;

    /**
     * The one id used to post, update and cancel the download progress notification.
     */
    private static final int NotifacationId = 10002;
    private static final String NotifacationChannelId = "ddzynotiy";
    private static final String NotifacationChannelName = "叮当国医通知";

    /**
     * Last whole percentage shown in the progress notification, so it is redrawn only when the
     * percentage rises. onComplete resets it to 0 for the next download.
     */
    private int lastResult = 0;
    private Notification mNotification;
    // 通知管理
    private NotificationManager mNotificationManager;
    // 定制notification
    private RemoteViews remoteViews;

    private BaiduLocationUtils gpsUtils;//百度定位工具
    /**
     * Holds the APK path while the user is away on the install-permission settings screen, so
     * onActivityResult can install it afterwards.
     */
    private String downPath;
    //底部导航栏的位置，默认第一个位置是0，工作室
    private int index = 0;
    /**
     * Per instance, unlike the static flags: it tells the first onResume of this activity apart
     * from later ones.
     */
    private boolean isFirst = true;//判断是否第一次进入当前页面

    private View statusBar;//状态栏

    private EMMessageListener msgListener;
    private EMConnectionListener connectionListener;

    /**
     * IM未登录时提示打开在线咨询，并设置推送别名
     */
    public void checkIMStatus() {
        // The prompt appears only when the IM client has no earlier login. The push alias at the
        // end of the method is set either way.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            UIUtil.showIOSDialog(this, "咨询服务", "「在线咨询」已关闭，是否现在打开？", "是", "否", true, new MyDialogClickListener() {
                @Override
                public void onCancelButtonClick() {
                }

                @Override
                public void onSureButtonClick(String text) {
                    // Choosing "是" first sends the consult status "1" to the server. Only when
                    // that request succeeds does the client log in with the stored IM id, set
                    // FUNC_FLAG to 2 and clear IS_OFFLINE.
                    RetrofitManager.getRetrofit().changeChatStatus(MainActivity.this, "ddzy.chmedicine.doctor.dialogStatus.update", "1", NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
                        @Override
                        public void onSuccess(boolean hasCache, boolean isCache, JSONObject json) {
                            String imId = SharedPreferencesHelper.getString(MainActivity.this, SharedPreferencesHelper.Field.IM_ID, "");
                            EMClient.getInstance().login(imId, "<IM_PASSWORD>", new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    //---------登录IM-----------//
                                    //将咨询状态恢复
                                    SharedPreferencesHelper.setInt(MainActivity.this, SharedPreferencesHelper.Field.FUNC_FLAG, 2);
                                    SharedPreferencesHelper.setBoolean(MainActivity.this, SharedPreferencesHelper.Field.IS_OFFLINE, false);
                                    // Groups and conversations are loaded into the client once
                                    // login succeeds, so the conversation list has local data to
                                    // show.
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    //---------登录IM-----------//
                                }

                                @Override
                                public void onError(int code, String message) {
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }
                            });
                        }

                        @Override
                        public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                        }
                    });

                    // A null default is used here, so a user who has never stored an IM id skips
                    // this login.
                    String imIdOld = SharedPreferencesHelper.getString(MainActivity.this, SharedPreferencesHelper.Field.IM_ID, null);
                    if (!TextUtils.isEmpty(imIdOld)) {//防止未登录打开应用
                        EMClient.getInstance().login(imIdOld, "<IM_PASSWORD>", new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                SharedPreferencesHelper.setBoolean(MainActivity.this, SharedPreferencesHelper.Field.IS_OFFLINE, false);
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                            }

                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }
                        });
                    }
                }

                @Override
                public void showInputMetdod(Dialog dialog) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//软件窗口可见
                }

                @Override
                public void hideInputMethod(Dialog dialog) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏输入法
                }
            });
        }
        // Prefers the stored registration id and falls back to the push SDK's own id when the
        // stored one is empty. 1 is the sequence number passed to setAlias.
        String id = SharedPreferencesHelper.getString(MainActivity.this, SharedPreferencesHelper.Field.REGISTRATION_ID, "");
        JPushInterface.setAlias(this, 1, TextUtils.isEmpty(id) ? JPushInterface.getRegistrationID(this) : id);
    }

    /**
     * Moves IM listener events onto the thread that created the activity. what 1 is sent for each
     * new message batch and triggers refreshFragmentData2. what 2 is sent on disconnect code 206
     * and triggers refreshFragmentData3.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshFragmentData2();
            } else if (msg.what == 2) {
                refreshFragmentData3();
            }
        }

        ;
    };

    /**
     * Shows the consult red dot unconditionally. The list is reloaded only if the conversation
     * fragment is the current tab; other tabs refresh on their own.
     */
    public void refreshFragmentData2() {
        badgeView.setBadgeText(" ");
        String currentTabTag = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTabTag);
        if (fragment instanceof ConversationListFragment2) {
            ((ConversationListFragment2) fragment).initData();
        }
    }

    public void refreshFragmentData3() {
        // Marks the user offline before anything else, so later reads of IS_OFFLINE see the closed
        // IM session even when no fragment is refreshed.
        SharedPreferencesHelper.setBoolean(mActivity, SharedPreferencesHelper.Field.IS_OFFLINE, true);
        Logger.t("im_close").i("IM聊天被关闭，关闭IM代码的位置是MainActivity#refreshFragmentData3");
        int currentIndex = tabHost.getCurrentTab();
        String currentTabTag = tabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTabTag);
        // Reloads only when tab 1 is current, holds a ConversationListFragment2 and is visible to
        // the user. All three conditions must hold.
        if (currentIndex == 1 && fragment instanceof ConversationListFragment2 && fragment.getUserVisibleHint()) {
            ((ConversationListFragment2) fragment).initData();
        }
    }

    public void findView() {
        tabHost = findViewById(R.id.tab_host);
        message_item1 = findViewById(R.id.message_item1);//系统通知
        message_item2 = findViewById(R.id.message_item2);//咨询
        // Both badges are only created here; initView later binds them to their tab items, so
        // findView must run before initView.
        badgeView = new QBadgeView(this);
        pushView = new QBadgeView(this);
    }

    /**
     * 初始化沉浸式状态栏
     */
    public void initStatusBar() {
        // On KitKat and later, the status_bar placeholder view is shown and sized to the system
        // status bar height. If the dimen id resolves to 0, the layout's own height stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            statusBar = findViewById(R.id.status_bar);
            statusBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                int statusBarHeight = getResources().getDimensionPixelOffset(resourceId);
                statusBar.getLayoutParams().height = statusBarHeight;
            }
        }
        // From Lollipop the window is laid out full screen under a white system bar. The
        // placeholder view then carries the colour that setStatusBarColorRed and
        // setStatusBarNormal change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上需要修改窗体属性
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为白色
            window.setStatusBarColor(0xffffffff);
        }
    }

    public void setStatusBarColorRed() {
        // statusBar is looked up only on KitKat and later, so on older systems it stays null and
        // these colour calls do nothing.
        if (statusBar != null) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.color_db453e));
        }
    }

    public void setStatusBarNormal() {
        if (statusBar != null) {
            statusBar.setBackgroundColor(getResources().getColor(R.color.color_00000000));
        }
    }


    /**
     * Delegates to the location utility; the result comes back through location(latitude,
     * longitude).
     */
    public void getGPS() {//获取地理位置
        gpsUtils.showGPSContacts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the views are found, so the IM prompt and push alias do not depend on any
        // tab state.
        checkIMStatus();

        gpsUtils = new BaiduLocationUtils(this);
        gpsUtils.setLocationListener(this);
        findView();
        presenter = new MainActivityPresenterImpl(this);
        // A caller can open a given tab with the INDEX extra. The value is a position among the
        // added tabs (see initView) and defaults to 0.
        if (getIntent() != null && getIntent().hasExtra(INDEX)) {
            index = getIntent().getIntExtra(INDEX, 0);
        }

        /**
         * 监听消息的接收
         */
        msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //收到消息
                mHandler.sendEmptyMessage(1);
                Logger.e(messages.get(0).conversationId());
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        EaseUI.getInstance().getNotifier().onNewMesg(messages);
                        int unReadCount = EaseUI.getInstance().getNotifier().getNotificationNum();
                        // The launcher icon badge is set to the notifier's notification count
                        // after the new messages are passed to it.
                        ShortcutBadger.applyCount(mActivity, unReadCount);
                        EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
                            @Override
                            public String getTitle(EMMessage emMessage) {
                                return null;
                            }

                            @Override
                            public int getSmallIcon(EMMessage emMessage) {
                                return 0;
                            }

                            @Override
                            public String getDisplayedText(EMMessage emMessage) {
                                return null;
                            }

                            @Override
                            public String getLatestText(EMMessage emMessage, int i, int i1) {
                                return null;
                            }

                            @Override
                            public Intent getLaunchIntent(EMMessage emMessage) {
                                // Tapping a chat notification reopens this activity with a type-7
                                // push payload. onResume turns that into a switch to, or refresh
                                // of, the consult tab.
                                Intent intent = new Intent(mActivity, MainActivity.class);
                                PushExtraEntity extraEntity = new PushExtraEntity();
                                extraEntity.setType(7);
                                intent.putExtra("extra", ZyApplication.gson.toJson(extraEntity));
                                return intent;
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                //收到已送达回执
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                //消息被撤回
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        };
        // Registers this activity with the application under its class name for later group
        // finishing.
        ZyApplication.addDestroyActivity(this, getClass().getName());
        // initView must add the tabs before setCurrentTab can select index.
        initView();
        tabHost.setCurrentTab(index);

        //请求用户信息，用来保存用户头像到本地
        requestUserInfo();

        //请求功能指引的开关接口
        presenter.checkVersionGuide(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches both IM listeners so the client no longer calls back into a destroyed activity.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
        }
        super.onDestroy();
    }

    /**
     * 显示指引用户去设置问诊费的弹框
     *
     * @param firstFee
     * @param repeatFee
     */
    private void showGuideDialog(String firstFee, String repeatFee) {
        UIUtil.showImageDialog(mActivity, R.mipmap.img_guild_visit_setting, "去设置我的咨询问诊费", true, new MyDialogClickListener() {
            @Override
            public void onCancelButtonClick() {
            }

            @Override
            public void onSureButtonClick(String text) {
                SetVisitFeeActivity.openActivity(mActivity, firstFee, repeatFee);
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//软件窗口可见
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏输入法
            }
        });
    }

    /**
     * 请求用户信息，用来保存用户头像到本地
     */
    private void requestUserInfo() {
        // On success only the avatar URL and real name are stored; a null entity leaves the stored
        // values unchanged. Failures show the server message as a toast.
        RetrofitManager.getRetrofit().getUserInfo(mActivity, "ddzy.chmedicine.doctor.detail", NetConfig.TOKEN_URL, new ZyNetCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, UserInfoEntity userInfoEntity) {
                if (userInfoEntity != null) {
                    SharedPreferencesHelper.setString(mActivity, SharedPreferencesHelper.Field.USER_AVATAR, userInfoEntity.getHeadImgUrl());
                    SharedPreferencesHelper.setString(mActivity, SharedPreferencesHelper.Field.USER_NAME, userInfoEntity.getRealName());
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                ToastUtils.toastTextCenter(MainActivity.this, message);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so that the next onResume reads the new push "extra" instead
        // of the one the activity was started with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume of this instance calls ProcessPresent.intentNoComplePage. Each later
        // resume attaches a DrugView instead.
        if (isFirst) {
            isFirst = false;
            ProcessPresent.intentNoComplePage(this);
        } else {
            new DrugView(this).attach2Activity(this);
        }
        //显示的时候去请求接口去获取显示的当前配置项
        if (!SHOW_POPUPWINDOW) {
            SHOW_POPUPWINDOW = true;
            presenter.getPupopWindowData(this);
        } else {
            checkVersion();
        }
        // Clears the launcher icon badge whenever the main screen comes to the front.
        ShortcutBadger.removeCount(getApplicationContext());

        String extra = getIntent().getStringExtra("extra");
        // The "extra" string is JSON for a PushExtraEntity. A missing extra parses to null and
        // skips the whole switch.
        PushExtraEntity extraEntity = ZyApplication.gson.fromJson(extra, PushExtraEntity.class);
        if (extraEntity != null) {
            // Push types: 1 opens a web page; 2 refreshes or selects the workbench and shows the
            // certification-success image; 3 opens a prescription detail; 4 refreshes or selects
            // patient management; 5 opens the certification screen; 6 runs the version check; 7
            // refreshes or selects the consult list. Any other type does nothing.
            switch (extraEntity.getType()) {
                case 1:
                    Intent intent = new Intent(this, MyWebViewActivity.class);
                    intent.putExtra("title", extraEntity.getTitle());
                    intent.putExtra("url", extraEntity.getUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 2:
                    //刷新工作室界面
                    String curTag = tabHost.getCurrentTabTag();
                    Fragment f = getSupportFragmentManager().findFragmentByTag(curTag);
                    if (f instanceof WorkbenchFragment) {
                        ((WorkbenchFragment) f).initData(true);
                    } else {
                        // If the workbench is not the current tab, tab 0 is selected through a 100
                        // ms delayed post rather than refreshed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabHost.setCurrentTab(0);
                            }
                        }, 100);
                    }
                    // Type 2 stores qualification status 3 before the success dialog is shown.
                    SharedPreferencesHelper.setInt(this, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 3);
                    UIUtil.showImageDialog(this, R.mipmap.img_authentication_success, "确定", false, null);
                    break;
                case 3://电子处方详情
                    // referType "2" opens the online-prescription detail. Any other value, null
                    // included, opens the photo-prescription detail. Both receive the SKU id.
                    if ("2".equals(extraEntity.getReferType())) {//线上转方
                        OnlinePrescriptionDetailActivity.openActivity(this, extraEntity.getSkuId(), true);
                    } else {//拍照
                        PhotoPrescriptionDetailActivity.openActivity(this, extraEntity.getSkuId(), true);
                    }
                    break;
                case 4:
                    String patId = tabHost.getCurrentTabTag();
                    Fragment f3 = getSupportFragmentManager().findFragmentByTag(patId);
                    if (f3 instanceof PatientManagerFragment) {
                        //刷新患者管理的未读显示
                        int groupId = SharedPreferencesHelper.getInt(this, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID, 0);
                        ((PatientManagerFragment) f3).initData("none", groupId, false, true, true);

                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabHost.setCurrentTab(2);
                            }
                        }, 100);
                    }
                    SharedPreferencesHelper.setInt(this, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 3);
                    break;
                case 5:
                    //修改认证信息
                    Intent intent5 = new Intent(this, QualificationCertificationActivity.class);
                    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent5);
                    break;
                case 6:
                    checkVersion();
                    break;
                case 7:
                    String consatTabTag = tabHost.getCurrentTabTag();
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(consatTabTag);
                    if (fragment instanceof ConversationListFragment2) {
                        ((ConversationListFragment2) fragment).initData();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabHost.setCurrentTab(1);
                            }
                        }, 100);
                    }
                    break;
            }
            // Overwrites the payload after it has been handled, so the same push is not acted on
            // again by the next onResume.
            getIntent().putExtra("extra", "");
        }

        // Registered on every resume so that new messages update the badge while this screen is
        // alive.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        // The consult red dot follows the client's total unread count: a space as badge text shows
        // a plain dot, and 0 hides it.
        if (EMClient.getInstance().chatManager().getUnreadMessageCount() > 0) {
            badgeView.setBadgeText(" ");//设置红点文字内容,此处为占位符号空格
        } else {
            badgeView.hide(false);//隐藏红点
        }
        // The connection listener is built once per instance and reused on later resumes. Only
        // disconnect code 206 leads to the offline handling in refreshFragmentData3.
        if (connectionListener == null) connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int i) {
                if (i == 206) {
                    mHandler.sendEmptyMessage(2);
                }
                Logger.e("IM断线错误码" + i);
            }
        };
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    private void checkVersion() {
        RetrofitManager.getRetrofit().checkVersion(mActivity, "ddzy.chmedicine.app.version.last", NetConfig.TOKEN_URL, new ZyNetCallback<CheckVersionEntity>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, CheckVersionEntity versionEntity) {
                // isLast() being true is treated as "an update is available". Update type 1 is
                // forced: it gets no cancel button, and the dialog is created with the forced flag
                // set.
                if (versionEntity != null && versionEntity.isLast()) {//需要更新
                    String canceString = "";
                    if (versionEntity.getUpdateType() != 1) {
                        canceString = "取消";
                    }
                    // Example: an optional update (type 2) shows once and sets the flag, so later
                    // checks return here. A forced update never sets the flag, so it is shown on
                    // every check.
                    if (SHOW_UPDATEAPKINFO) {
                        return;
                    }
                    if (versionEntity.getUpdateType() != 1 && !SHOW_UPDATEAPKINFO) {
                        SHOW_UPDATEAPKINFO = true;
                    }
                    showUpdateDialog(versionEntity, canceString);
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject json) {
            }
        });
    }

    //显示是否更新
    public void showUpdateDialog(CheckVersionEntity mVersionNanme, String cancelString) {
        // The version text from the server is used as the message, left-aligned. The last boolean
        // passes true for a forced update (type 1).
        UIUtil.showIOSDialog(mActivity, "版本更新", mVersionNanme.getVer(), Gravity.LEFT, "更新", cancelString, mVersionNanme.getUpdateType() == 1, new MyDialogClickListener() {

            @Override
            public void onCancelButtonClick() {
            }

            @Override
            public void onSureButtonClick(String text) {
                // Without storage permission the download never starts; the user only sees a toast
                // and the dialog's action ends.
                if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {//没有文件读取权限，先授权
                    ToastUtils.toastTextCenter(MainActivity.this, "请前往设置授予存储权限,否则将无法更新应用");
                    return;
                }

                ToastUtils.toastTextCenter(MainActivity.this, "应用下载中，您可以在通知栏查看下载进度。");
                downLoad(mVersionNanme.getDownloadUrl());
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                InputMethodUtils.showInputMethod(dialog);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                InputMethodUtils.hideInputMethod(dialog);
            }
        });
    }


    private void downLoad(final String url) {
        final long tempTime = System.currentTimeMillis();
        // The APK request is subscribed on the io scheduler with no observeOn. Both onNext, which
        // builds the notification and writes the whole file, and onComplete, which starts the
        // install, run on that io thread.
        Observable.just(url).flatMap(new Function<String, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> apply(String s) {
                Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 下载地址  " + s);
                return RetrofitManager.getApiService().downLoadAPK(s);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                Intent mIntent = new Intent(MainActivity.this, MainActivity.class);
                // The notification's tap action reopens MainActivity.
                PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity.this, 0, mIntent, 0);
                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // 定制notification
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification_view);
                // From Android O a channel must exist before a notification can be posted, so the
                // channel is created and the builder is tied to its id. Older systems fill in the
                // Notification fields directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 系统版本大于8.0");
                    NotificationChannel notificationChannel = new NotificationChannel(NotifacationChannelId, NotifacationChannelName, NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(mActivity, NotifacationChannelId);
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    builder.setContentText("开始下载");
                    builder.setChannelId(NotifacationChannelId);

                    builder.setAutoCancel(false);
                    // Ongoing and non-auto-cancel, so the user cannot swipe the progress away;
                    // onComplete or onError cancel it by id.
                    builder.setOngoing(true);

                    builder.setTicker("开始下载");// 第一次提示消息的时候显示在通知栏上
                    builder.setCustomContentView(remoteViews);
                    builder.setContentIntent(mPendingIntent);// 执行intent
                    // 绑定notification
                    mNotification = builder.build();
                    mNotificationManager.notify(NotifacationId, mNotification);
                    // The file is written here, synchronously inside onNext, so it is complete
                    // before onComplete runs.
                    writeResponseBodyToDisk(responseBody, url);
                } else {
                    Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 系统版本小于8.0");
                    Notification notification = new Notification();
                    // 初始化通知消息
                    mNotification = notification;
                    mNotification.icon = R.mipmap.ic_launcher;// 设置小图标
                    // 设置不自动清理
                    mNotification.flags = Notification.FLAG_NO_CLEAR;
                    // 第一次提示消息的时候显示在通知栏上
                    mNotification.tickerText = "开始下载";
                    // 定制下载进度条view
                    mNotification.contentView = remoteViews;
                    // 执行intent
                    mNotification.contentIntent = mPendingIntent;
                    // 绑定notification
                    mNotificationManager.notify(NotifacationId, mNotification);
                    writeResponseBodyToDisk(responseBody, url);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 下载出现异常");
                // onError may run before onNext has created the notification manager, hence the
                // null check.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(NotifacationId);
                }
            }

            @Override
            public void onComplete() {
                Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 下载完成");
                // Built with the same expression as in writeResponseBodyToDisk, so it points to
                // the file just written. Example: a URL ending in "/doc.apk" gives the download
                // dir, a separator and "/doc.apk".
                String apkPath = FileUtil.getDownloadDir() + File.separator + url.substring(url.lastIndexOf("/"));
                if (new File(apkPath).exists()) {
                    // Installs only if the file exists; installApk then also checks that it is not
                    // empty.
                    checkIsAndroidO(apkPath);
                }
                mNotificationManager.cancel(NotifacationId);
                lastResult = 0;
            }
        });
    }

    public void setBadgeViewVisible(boolean visible) {
        // true shows the consult dot with a space as its text. false hides it, passing true to
        // hide where onResume passes false.
        if (visible) {
            badgeView.setBadgeText(" ");//设置红点文字内容,此处为占位符号空格
        } else {
            badgeView.hide(true);//隐藏红点
        }
    }

    /**
     * 写入外部存储
     *
     * @param body
     * @return
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String url) {
        try {
            // The file name is everything from the URL's last "/" onwards, placed in FileUtil's
            // download directory.
            File futureStudioIconFile = new File(FileUtil.getDownloadDir() + File.separator + url.substring(url.lastIndexOf("/")));
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies the body in 4096-byte chunks and tracks the running total to compute the
                // percentage shown in the notification.
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    // Integer percent of contentLength. Example with 2,000,000 bytes: after 4096
                    // bytes it is 409600 / 2000000 = 0, so nothing is redrawn; after 20480 bytes
                    // it is 1, above lastResult 0, so the notification updates.
                    int result = (int) (fileSizeDownloaded * 100 / fileSize);
                    Logger.t("wjs_wjs").i("" + result);
                    // Redraws only when the percentage rises, so the notification updates at most
                    // about once per percent instead of once per chunk.
                    if (result > lastResult) {
                        mNotification.contentView.setTextViewText(R.id.content_view_text, "已完成: " + result + "%");
                        mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) fileSizeDownloaded, false);
                        remoteViews.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) fileSizeDownloaded, false);
                        mNotificationManager.notify(NotifacationId, mNotification);
                        lastResult = result;
                    }
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                // On a read or write failure the partial file is deleted, so onComplete's exists()
                // check will not install a truncated APK.
                futureStudioIconFile.delete();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检测是不是O版本
     * Android 8.0需要给上次来自未知安装的权限
     *
     * @param downPath
     */
    private void checkIsAndroidO(String downPath) {
        // From Android O, installing needs the unknown-sources permission. Without it the path is
        // kept in downPath and the settings screen is opened; onActivityResult tries the install
        // when the user returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先去申请权限
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                this.downPath = downPath;
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), ACTIN_INSTALL);
            } else {
                installApk(new File(downPath));
            }
        } else {
            installApk(new File(downPath));
        }
    }

    /**
     * 安装并打开一个Apk文件
     *
     * @param file
     */
    private void installApk(File file) {
        Logger.e("安装位置   " + file.getAbsolutePath());
        if (file.exists() && file.length() > 0) {
            Logger.t("wjs_wjs").i(" 开始安装");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N a plain file Uri cannot be given to another app, so the APK is shared
            // through the FileProvider authority with a read grant. Older systems use
            // Uri.fromFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(mActivity, "com.galdenor.zydoctor.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } else {
            Logger.e("文件不存在");
        }
    }

    private void initView() {
        // Fragments for every tab are hosted in the fl_content container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.fl_content);
        tabHost.getTabWidget().setDividerDrawable(null);
        int size = fragmentArray.length;
        for (int i = 0; i < size; i++) {
            View item = getTabItemView(i);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(textArray[i]).setIndicator(item);
            // Position 3 gets an indicator view but is never added, so the tabs in order are 工作室,
            // 咨询, 患者管理 and 我. Indices 0, 1 and 2 used elsewhere refer to this order.
            if (i != 3) {
                tabHost.addTab(tabSpec, fragmentArray[i], null);
            }
            // The consult badge is bound to message_item2 and the push badge to message_item1.
            // Both get the same offset and a text size of 2, so they show as small dots.
            if (i == 1) {
                badgeView.bindTarget(message_item2);
                badgeView.setGravityOffset(UIUtil.dip2px(5), 0, true);
                badgeView.setBadgeTextSize(2, true);
            }
            if (i == 0) {
                pushView.bindTarget(message_item1);
                pushView.setGravityOffset(UIUtil.dip2px(5), 0, true);
                pushView.setBadgeTextSize(2, true);
            }
        }
    }

    private View getTabItemView(int position) {
        //加载布局
        View view = View.inflate(this, R.layout.item_tab_host, null);
        ImageView image = view.findViewById(R.id.iv_icon);//得到布局中的图片
        TextView textView = view.findViewById(R.id.tv_des);//得到布局中的文字
        image.setImageResource(imageArray[position]);//通过数组得到图片
        textView.setText(textArray[position]);//通过数组得到文字
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int currTab = tabHost.getCurrentTab();
            String currentTabTag = tabHost.getCurrentTabTag();
            Fragment f = getSupportFragmentManager().findFragmentByTag(currentTabTag);
            // On the patient tab, onBackPress returning false consumes the back key. In the
            // WebFragment branch the sense is reversed: true consumes it.
            if (currTab == 2 && f instanceof PatientManagerFragment) {
                boolean aBoolean = ((PatientManagerFragment) f).onBackPress();
                if (!aBoolean) return true;
            } else if (currTab == 3 && f instanceof WebFragment) {
                boolean aBoolean = ((WebFragment) f).onBackPressed();
                if (aBoolean) return true;
            }
        }
        // Every other case, including other keys, goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }


    public void showPushView() {
        // pushView marks system notifications on the workbench tab item; the space text shows a
        // dot without a number.
        pushView.setBadgeText(" ");//设置红点文字内容,此处为占位符号空格
    }

    public void hidePushView() {
        pushView.hide(false);//隐藏红点
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the location utility first, since it may have started its
        // own settings or permission screens.
        gpsUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIN_INSTALL) {
            // The install is retried whatever result the settings screen returns. installApk
            // itself only checks that the file exists and is not empty.
            installApk(new File(downPath));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the location utility, which requests its permissions
        // through this activity.
        gpsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void location(double latitude, double longitude) {
        LogUtils.logI("定位结果" + latitude + "----" + longitude);
        // The coordinates are sent as decimal strings. Both outcomes are only logged, and nothing
        // on screen changes.
        RetrofitManager.getRetrofit().setUserLocation(this, latitude + "", longitude + "", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                LogUtils.logI("定位结果:成功");
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject json) {
                LogUtils.logI("定位结果:" + message);
            }
        });
    }

    @Override
    public void showHomeDialog(ArrayList<MainPopupBean> mainPopupBeanArrayList) {
        // Presenter callback carrying the popup data requested by getPupopWindowData.
        DialogsUtils.showHomeDialog(this, mainPopupBeanArrayList);
    }

    @Override
    public void checkApkUpade() {
        // Presenter callback that runs the same version check onResume uses.
        checkVersion();
    }
}
