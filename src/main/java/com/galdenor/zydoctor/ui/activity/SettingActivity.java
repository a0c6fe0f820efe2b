/*
 * Settings screen that shows the installed version name, switches JPush delivery on or off, and
 * opens password change, an about page and logout. On open it asks the server for the latest
 * version and reveals the update row only when one is reported. Confirming the update streams the
 * APK on an RxJava IO thread into the download directory, showing percent progress in an ongoing
 * notification, then installs it only if its package name and signing certificates match the
 * running app. The notification fields and lastResult are shared by onNext,
 * writeResponseBodyToDisk and onComplete. Logout clears local data, unbinds the push registration
 * ID on the server, and only after that succeeds logs out of the Hyphenate client, clears stored
 * keys and returns to LoginActivity.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.db.model.JSONCacheModel;
import com.galdenor.zydoctor.db.model.UserGroupModel;
import com.galdenor.zydoctor.entity.CheckVersionEntity;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.elnora.utils.ApplicationUtils;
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
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The callbacks below use mActivity, which is inherited from DragBaseActivity, as their Context.
 */
public class SettingActivity extends DragBaseActivity {

    /**
     * ButterKnife.bind in onCreate assigns these fields through SettingActivity_ViewBinding, which
     * writes them directly, so they must not be private.
     */
    @BindView(R.id.rl_modify_pwd)
    RelativeLayout rl_modify_pwd;
    @BindView(R.id.tv_version_title)
    TextView tv_version_title;
    @BindView(R.id.rl_about)
    RelativeLayout rl_about;
    @BindView(R.id.btn_logout)
    Button btn_logout;
    @BindView(R.id.top_bar)
    TopBarView topBarView;//头布局
    @BindView(R.id.switch_push)
    Switch switch_push;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.rl_update_line)
    View rl_update_line;
    /**
     * Custom progress layout, created in onNext and updated with progress in
     * writeResponseBodyToDisk.
     */
    private RemoteViews remoteViews;

    /**
     * Stays null until the first download response arrives in onNext, which is why onError checks
     * it before cancelling.
     */
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    /**
     * A single fixed ID means every progress notify replaces the same notification and one cancel
     * removes it.
     */
    private static final int NotifacationId = 1000866854;
    private static final String NotifacationChannelName = "叮当国医通知";
    /**
     * On Android O and later the builder must use the same ID as the registered channel, or the
     * notification is not shown.
     */
    private static final String NotifacationChannelId = "ddzynotiy";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initTopBar();
        // The version check is asynchronous; its callback later shows or hides the update row.
        checkVersion();
        tv_version_title.setText("当前版本:V." + ApplicationUtils.getVersionName(ZyApplication.getContext()));
        // The switch is set from JPush's current state before the listener is attached, so this
        // initial setChecked does not stop or resume push.
        if (JPushInterface.isPushStopped(mActivity)) {
            switch_push.setChecked(false);
        } else {
            switch_push.setChecked(true);
        }
        switch_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The isPushStopped checks make each toggle act only on a state change: resume
                // only when stopped, stop only when running.
                if (b) {
                    if (JPushInterface.isPushStopped(mActivity)) {
                        JPushInterface.resumePush(mActivity);
                    }
                } else {
                    if (!JPushInterface.isPushStopped(mActivity)) {
                        JPushInterface.stopPush(mActivity);
                    }
                }
            }
        });
    }

    private void initTopBar() {
        topBarView.setCenterText("设置");
        topBarView.setLeftView(true, true);
    }

    //进入后查看更新,只有在找到新版本的时候才展示这块内容
    private void checkVersion() {
        // Called on every visit; a failure leaves the row in whatever state the layout gives it,
        // since onFail does nothing.
        RetrofitManager.getRetrofit().checkVersion(mActivity, "ddzy.chmedicine.app.version.last", NetConfig.TOKEN_URL, new ZyNetCallback<CheckVersionEntity>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, final CheckVersionEntity result) {
                // isLast() being true is what this screen treats as "a newer version exists".
                if (result != null && result.isLast()) {
                    rl_update.setVisibility(View.VISIBLE);
                    rl_update_line.setVisibility(View.VISIBLE);
                    // The listener captures this result; the else branch clears it so a later
                    // check reporting no update leaves no stale click action.
                    rl_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (result != null && result.isLast()) {
                                String cancel = "";
                                // updateType 1 leaves the cancel label empty and passes true as
                                // the dialog's flag argument; any other type gets a cancel label
                                // and false.
                                if (result.getUpdateType() == 1) {
                                } else {
                                    cancel = "取消";
                                }
                                UIUtil.showIOSDialog(mActivity, "版本更新", result.getVer(), 3, "确定", cancel, result.getUpdateType() == 1, new MyDialogClickListener() {
                                    @Override
                                    public void onSureButtonClick(String input) {
                                        // Permission is only checked here, never requested;
                                        // without storage access the user is told to grant it in
                                        // system settings.
                                        if (AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                                            //权限已经开启,就去下载
                                            downLoad(result.getDownloadUrl());
                                        } else {
                                            ToastUtils.toastTextCenter(SettingActivity.this, "请前往设置授予存储权限,否则将无法更新应用");
                                        }
                                    }

                                    @Override
                                    public void onCancelButtonClick() {

                                    }

                                    @Override
                                    public void showInputMetdod(Dialog dialog) {
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    }

                                    @Override
                                    public void hideInputMethod(Dialog dialog) {
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    }
                                });
                            }
                        }
                    });

                } else {
                    rl_update.setVisibility(View.GONE);
                    rl_update_line.setVisibility(View.GONE);
                    rl_update.setOnClickListener(null);
                }
            }

            @Override
            public void onFail(boolean hasCache, int i, String msg, JSONObject object) {

            }
        });
    }

    /**
     * flatMap turns the URL into the Retrofit download stream, and subscribeOn(Schedulers.io())
     * with no observeOn runs the request and every Observer callback, including the disk write,
     * off the main thread. tempTime only feeds the elapsed-milliseconds log lines.
     */
    private void downLoad(final String url) {
        final long tempTime = System.currentTimeMillis();
        Observable.just(url).flatMap(new Function<String, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> apply(String s) throws Exception {
                Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 下载地址  " + s);
                return RetrofitManager.getApiService().downLoadAPK(s);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Tapping the notification opens MainActivity.
                        final Intent notificationIntent = new Intent(SettingActivity.this, MainActivity.class);

                        final PendingIntent contentIntent = PendingIntent.getActivity(SettingActivity.this, 0, notificationIntent, 0);
                        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification is built only once the response is available, just
                        // before the body is written.
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_view);
                        // needed for android o or later
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 系统版本大于8.0");
                            // IMPORTANCE_LOW keeps the frequent progress updates silent.
                            NotificationChannel channel = new NotificationChannel(NotifacationChannelId, NotifacationChannelName, NotificationManager.IMPORTANCE_LOW);
                            mNotificationManager.createNotificationChannel(channel);

                            Notification.Builder builder = new Notification.Builder(mActivity);
                            builder.setSmallIcon(R.mipmap.ic_launcher);
                            builder.setLargeIcon(BitmapFactory.decodeResource(SettingActivity.this.getResources(), R.mipmap.ic_launcher));
                            builder.setChannelId(NotifacationChannelId);
                            builder.setAutoCancel(false);
                            // Ongoing without auto-cancel keeps the notification pinned until
                            // onComplete or onError cancels it.
                            builder.setOngoing(true);
                            builder.setTicker("开始下载");
                            builder.setCustomContentView(remoteViews);
                            builder.setContentIntent(contentIntent);
                            mNotification = builder.build();
                            mNotificationManager.notify(NotifacationId, mNotification);
                            // The whole body is written synchronously inside onNext, so onComplete
                            // only runs after the file is on disk.
                            writeResponseBodyToDisk(responseBody, url);
                        } else {
                            Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 系统版本小于8.0");
                            // Pre-O path sets the legacy public fields directly; FLAG_NO_CLEAR
                            // plays the role of setOngoing above.
                            mNotification = new Notification();
                            mNotification.icon = R.mipmap.ic_launcher;
                            mNotification.flags = Notification.FLAG_NO_CLEAR;
                            mNotification.tickerText = "开始下载";
                            mNotification.contentView = remoteViews;
                            mNotification.contentIntent = contentIntent;
                            mNotificationManager.notify(NotifacationId, mNotification);
                            writeResponseBodyToDisk(responseBody, url);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress notification is removed on failure; the null check covers
                        // an error raised before the first onNext.
                        e.printStackTrace();
                        Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 下载出现异常");
                        if (mNotificationManager !=null){
                            mNotificationManager.cancel(NotifacationId);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.t("wjs_wjs").i((System.currentTimeMillis() - tempTime) + " 下载完成");
                        // This must produce the same path as writeResponseBodyToDisk. substring
                        // keeps the last slash, so a URL ending in "/files/app.apk" yields
                        // "/app.apk", appended after the separator.
                        File downloadFile = new File(FileUtil.getDownloadDir() + File.separator + url.substring(url.lastIndexOf("/")));
                        installApk(downloadFile);
                        mNotificationManager.cancel(NotifacationId);
                        // Resets the percentage so the next download starts updating from 0.
                        lastResult = 0;
                    }
                });
    }

    /**
     * Last whole percentage pushed to the notification. The notification is refreshed only when
     * this rises, so there are at most about 100 updates instead of one per 4 KB chunk.
     */
    private int lastResult = 0;

    /**
     * Streams the body into the download directory under the URL's last path segment. It returns
     * true after a full write and flush, and false on any IOException, including one thrown while
     * closing.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String url) {
        try {
            File futureStudioIconFile = new File(FileUtil.getDownloadDir() + File.separator + url.substring(url.lastIndexOf("/")));
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Each read copies at most 4096 bytes.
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
                    // The multiplication happens in long before dividing, so fractions are not
                    // lost. For example, with a size of 2,000,000 and 20,480 bytes read, 2,048,000
                    // / 2,000,000 = 1 > 0 triggers an update and sets lastResult to 1; at 24,576
                    // bytes the percentage is still 1, so there is no update.
                    if ((int) ((fileSizeDownloaded * 100) / fileSize) > lastResult) {
                        mNotification.contentView.setTextViewText(R.id.content_view_text, "已完成: " + (int) ((fileSizeDownloaded * 100) / fileSize) + "%");
                        // The progress bar's max and value are the byte counts cast to int.
                        mNotification.contentView.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) fileSizeDownloaded, false);
                        remoteViews.setProgressBar(R.id.content_view_progress, (int) fileSize, (int) fileSizeDownloaded, false);
                        mNotificationManager.notify(NotifacationId, mNotification);
                        lastResult = (int) ((fileSizeDownloaded * 100) / fileSize);
                    }
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // The streams are closed even when the copy fails; a close failure falls to the
                // outer catch and returns false.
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

    @OnClick(R.id.rl_modify_pwd)
    public void modifyPwd(View view) {
        // Reuses the register/forget-password screen in its "modify_pwd" mode.
        RegisterAndForgetActivity.openActivity(this, "modify_pwd");
    }

    @OnClick(R.id.rl_about)
    public void aboutUs(View view) {
        MyWebViewActivity.openActivity(mActivity, "关于我们", NetConfig.WebViewUrl.ABOUT_US);
    }

    @OnClick(R.id.btn_logout)
    public void logout(View view) {
        // The stored registration ID is preferred; JPush's own ID is the fallback when nothing is
        // stored.
        String REGISTRATION_ID = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.REGISTRATION_ID, "");
        if (TextUtils.isEmpty(REGISTRATION_ID)) {
            REGISTRATION_ID = JPushInterface.getRegistrationID(this);
        }
        // Local data is cleared before the server call, so it is gone even if the unbind fails and
        // onFail only shows a toast.
        JSONCacheModel.loginOut(this);
        UserGroupModel.loginOut(this);
        ProcessPresent.clearLocalData(this);

        // The copy exists because REGISTRATION_ID is reassigned above and the anonymous callback
        // needs an effectively final variable.
        String finalREGISTRATION_ID = REGISTRATION_ID;
        RetrofitManager.getRetrofit().unbindPushId(mActivity, "ddzy.chmedicine.doctor.collect.devinfo", finalREGISTRATION_ID, NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object data) {
                // The IM logout and the return to login happen only after the server has unbound
                // the push ID.
                logoutIM();
            }

            @Override
            public void onFail(boolean hasCache, int i, String msg, JSONObject object) {
                ToastUtils.toastTextCenter(SettingActivity.this, msg);
            }
        });
    }

    private void logoutIM() {
        // The true argument asks the Hyphenate client to unbind this device's push token as part
        // of logout.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 退出聊天,删除别名
                JPushInterface.deleteAlias(mActivity, 1);
                // 清除本地存储的数据
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID);
                // These keys are removed only after the IM logout succeeds; if it fails, onError
                // leaves them and the user stays on this screen.
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.TOKEN);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.QUALIFICATION_STATUS);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_ID);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_NAME);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_PHONE);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.IM_ID);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.FUNC_FLAG);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.USER_AVATAR);
                SharedPreferencesHelper.removeKey(mActivity, SharedPreferencesHelper.Field.REGISTRATION_ID);
                // 返回到登录界面
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                // MainActivity is destroyed and this screen finished, so Back from LoginActivity
                // cannot return to the signed-in screens.
                ZyApplication.destroyActivity(MainActivity.class.getName());
                finish();
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Returns silently, without starting the installer, when the file is missing, empty or signed
     * differently from the installed app.
     */
    private void installApk(File file) {
        Logger.e("安装位置   " + file.getAbsolutePath());
        if (!file.exists())
            return;
        if (file.length() <= 0)
            return;
        if (!hasSameSignature(file))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
// 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 与清单文件中配置的authorities一致
            uri = FileProvider.getUriForFile(mActivity, "com.galdenor.zydoctor.provider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android N a plain file URI is passed to the installer.
            uri = Uri.fromFile(file);
        }
        // 获取文件file的MIME类型
        String type = "application/vnd.android.package-archive";
        // 设置intent的data和Type属性。
        intent.setDataAndType(uri, type);
        // 跳转

        startActivity(intent);
    }

    /**
     * Returns true only when the archive can be parsed, declares this app's package name, and has
     * exactly the same set of signing certificates as the installed app. Any missing information
     * yields false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets ignores the order of the certificates but requires both sides to
            // hold the same members.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
