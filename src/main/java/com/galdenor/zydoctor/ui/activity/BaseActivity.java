/*
 * Base of every screen: keeps the current activity in mActivity, a Glide request manager bound to
 * the screen's life, an input filter that refuses emoji, the analytics event helper, and the
 * qualification gate the screens check before certified-only actions.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elnora.dialog.ConfirmDialog;
import com.galdenor.zydoctor.utils.EmojiUtils;
import com.galdenor.zydoctor.utils.FuntionUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.hyphenate.easeui.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * The activity in front: set when a screen is created and again whenever it resumes.
     */
    public static Activity mActivity;
    public RequestManager requestManager;
    public InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (EmojiUtils.isEmoji(source.subSequence(start, end).toString())) {
                EmojiUtils.toastNotSupportEmoji(BaseActivity.this);
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        requestManager = Glide.with(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity = this;
    }

    public void eventStatistics(Context context, String eventName) {
        TCAgent.onEvent(context, eventName);
    }

    /**
     * True when the doctor's qualification is certified. Otherwise tells why not (under review, or
     * not yet certified with a way to the certification screen) and returns false.
     */
    public boolean checkStatus(final Context context) {
        if (FuntionUtils.checkQualificationCertification(context)) {
            return true;
        }
        int status = SharedPreferencesHelper.getInt(context, SharedPreferencesHelper.Field.QUALIFICATION_STATUS, 1);
        if (status == 2) {
            ToastUtils.toastTextCenter(context, "医师资格审核中，审核通过后即可使用");
        } else {
            WUIUtils.showSureOrCancleDialog(context, "完成医师资格认证后才能使用此功能", "去认证", "取消",
                    new ConfirmDialog.FuncationBarClickListener() {
                        @Override
                        public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                            context.startActivity(new Intent(context, QualificationCertificationActivity.class));
                        }

                        @Override
                        public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
                            confirmDialog.dismiss();
                        }
                    });
        }
        return false;
    }
}
