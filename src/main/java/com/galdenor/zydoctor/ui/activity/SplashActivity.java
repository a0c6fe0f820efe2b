/*
 * Launch screen that registers the push alias, asks for runtime permissions and then routes the
 * user. Whether permissions are granted or denied, the result waits two seconds and then calls
 * gotoNext. gotoNext opens the guide on first launch, and otherwise the login or main screen based
 * on stored session values. Each route finishes this activity, so Back does not return to it.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class SplashActivity extends BaseHideInputActivity {

    /**
     * Created during activity construction on the main thread, so delayed runnables run there.
     */
    private Handler mHandler = new Handler();

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            }, 2000);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Request code 100 matches the one set in onCreate. 400 is the request code given to
            // the settings dialog.
            if (requestCode == 100) {
                if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(mActivity, 400).show();
                }
            }
            // Denial does not block the app: after the same two-second delay it continues just as
            // on success.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            }, 2000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A stored registration id wins, and JPush's own id is the fallback when none is saved.
        String regId = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.REGISTRATION_ID, "");
        if (TextUtils.isEmpty(regId)) {
            regId = JPushInterface.getRegistrationID(this);
        }
        String token = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
        // The alias is the registration id with sequence 1. It is sent only when a saved token
        // also exists.
        if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(token)) {
            JPushInterface.setAlias(this, 1, regId);
        }

        AndPermission.with(mActivity)
                .requestCode(100)
                .permission(
                        Permission.STORAGE, Permission.CAMERA, Permission.PHONE, Permission.MICROPHONE
                )
                .rationale(new RationaleListener() {
                    // When the system asks for a rationale, the library's dialog is shown so the
                    // user can continue the request.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(mActivity, rationale).show();
                    }
                })

                .callback(listener)
                .start();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoNext() {
        // IS_FIRST defaults to true, so a fresh install sees the guide.
        boolean isFirst = SharedPreferencesHelper.getBoolean(this, SharedPreferencesHelper.Field.IS_FIRST, true);
        if (isFirst) {
            Intent intent = new Intent(mActivity, GuideActivity.class);
            startActivity(intent);
            finish();
            // The flag is cleared right after the guide is started, so the guide is shown only
            // once.
            SharedPreferencesHelper.setBoolean(this, SharedPreferencesHelper.Field.IS_FIRST, false);
        } else {
            String toke = SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.TOKEN, "");
            String imId = SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.IM_ID, "");
            // Both the token and the IM id must be non-empty to skip login. If either is missing,
            // the user goes to LoginActivity.
            if (TextUtils.isEmpty(toke) || TextUtils.isEmpty(imId)) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(mActivity, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
