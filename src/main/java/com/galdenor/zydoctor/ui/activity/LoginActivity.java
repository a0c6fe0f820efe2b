/*
 * Shows the login screen: a phone field, a password field with a tap-to-reveal eye icon, and a
 * login button that can only be clicked once both fields look filled. Text watchers on the two
 * fields share the job of enabling the button. The isShowPwd flag tracks which eye icon and text
 * transformation the password field has. A button click checks the phone format and a 6-to-20
 * character password, hands the credentials to LoginPresent through ThreadUtils, and opens
 * MainActivity when its callback fires; the two text links open RegisterAndForgetActivity in
 * register or forget-password mode.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.intel.GenInter;
import com.galdenor.zydoctor.listener.SimpleTextWatcher;
import com.galdenor.zydoctor.present.LoginPresent;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.DrawableClickEditText;
import com.galdenor.zydoctor.utils.AndroidBug5497Workaround;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.ThreadUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;

/**
 * 登录界面
 */

public class LoginActivity extends BaseHideInputActivity implements View.OnClickListener{

    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.dcet_pwd)
    DrawableClickEditText dcet_pwd;
    @BindView(R.id.tv_forget_pwd)
    TextView tv_forget_pwd;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.sv_root)
    ScrollView sv_root;
    @BindView(R.id.tv_go_register)
    TextView tv_go_register;

    /**
     * Whether the password is currently shown as plain text; only the eye-icon handler reads or
     * flips it.
     */
    private boolean isShowPwd = false;

    private LoginPresent present;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        present = new LoginPresent();

        ZyApplication.addDestroyActivity(this,LoginActivity.class.getSimpleName());
        AndroidBug5497Workaround.assistActivity(this);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it, and initEvent needs those bound fields, so these calls can't be reordered.
        ButterKnife.bind(this);
        initEvent();
    }

    private void initEvent(){
        //设置下划线
        tv_go_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_go_register.getPaint().setAntiAlias(true);  //抗锯齿

        // Tapping the right-hand drawable swaps between masked and plain text; e.g. with isShowPwd
        // false, the first tap installs the open-eye icon and plain text, then sets the flag to
        // true.
        dcet_pwd.setDrawableRightListener(new DrawableClickEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                Drawable lockDrawable = UIUtil.getDrawable(R.mipmap.icon_lock);
                Drawable pwdDrawable;
                if(isShowPwd){//当前显示密码，切换为隐藏
                    pwdDrawable = UIUtil.getDrawable(R.mipmap.icon_close_eye);
                    dcet_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏成小黑圆点~
                } else {//当前隐藏密码，切换为显示
                    pwdDrawable = UIUtil.getDrawable(R.mipmap.icon_open_eye);
                    dcet_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示明文~
                }
                // Both compound drawables are set again, keeping the lock on the left and
                // replacing only the right-hand eye icon.
                dcet_pwd.setCompoundDrawablesWithIntrinsicBounds(lockDrawable, null, pwdDrawable, null);
                dcet_pwd.setSelection(dcet_pwd.getText().toString().length());//光标置于最后

                // Flipped last, so the branch above reads the state being left, not the one being
                // entered.
                isShowPwd = !isShowPwd;
            }
        });

        // setOnClickListener also makes the button clickable, which is why initEvent ends by
        // turning clicking off again after all listeners are set.
        btn_login.setOnClickListener(this);

        dcet_pwd.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button when the password has at least 6 characters (e.g. "abc123",
                // length 6 > 5) and the trimmed phone is non-empty; the password length here is
                // counted untrimmed.
                if(s.length()>5&&!(et_phone.getText().toString().trim().length()<=0)){
                    btn_login.setBackgroundResource(R.drawable.bg_btn_cc3433);
                    btn_login.setClickable(true);
                } else {
                    btn_login.setBackgroundResource(R.drawable.bg_btn_dcdcdc);
                    btn_login.setClickable(false);
                }
            }
        });

        et_phone.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule seen from the phone side: any phone text plus a trimmed password
                // longer than 5 characters enables the button; otherwise it is greyed out and
                // unclickable.
                if(s.length()>0&&dcet_pwd.getText().toString().trim().length()>5){
                    btn_login.setBackgroundResource(R.drawable.bg_btn_cc3433);
                    btn_login.setClickable(true);
                } else {
                    btn_login.setBackgroundResource(R.drawable.bg_btn_dcdcdc);
                    btn_login.setClickable(false);
                }

                // Fires on every edit that leaves exactly 11 characters, whether the user is
                // typing forward or deleting back down to 11.
                if(s.length()==11){//全部输入完毕，切换下一个焦点
                    et_phone.clearFocus();//失去焦点
                    dcet_pwd.requestFocus();//获取焦点
                }
            }
        });

        tv_forget_pwd.setOnClickListener(this);
        tv_go_register.setOnClickListener(this);

        //初始化登录按钮不可点击
        btn_login.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_forget_pwd://忘记密码
                RegisterAndForgetActivity.openActivity(this, "forget_pwd");
                break;

            case R.id.btn_login://登录
                // Both values are trimmed before they are checked and sent, so surrounding spaces
                // never reach the login call.
                final String phone = et_phone.getText().toString().trim();
                final String pwd = dcet_pwd.getText().toString().trim();
                // An invalid phone stops here with a toast, so the branch below only ever sees a
                // valid phone.
                if(!CommonUtil.isPhoneNumber(phone)){
                    ToastUtils.toastTextCenter(this,"请输入正确格式的手机号");
                    return;
                }
                // Passwords of 6 to 20 characters go ahead; e.g. 5 or 21 characters fall through
                // to the else toast.
                if(CommonUtil.isPhoneNumber(phone) && pwd.length() >= 6 && pwd.length()<= 20) {
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // On success the callback opens MainActivity and finishes this
                                // screen, so Back does not return to login.
                                present.login(LoginActivity.this, phone, pwd, new GenInter.NoValueResult() {
                                    @Override
                                    public void callback() {
                                        Logger.t("wjs_login_tag").i("Activity跳转");
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } catch (final Exception e){
                                // Any exception from present.login is shown as a toast with its
                                // message, posted through runOnUiThread so it appears on the main
                                // thread whichever thread runs this catch.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.toastTextCenter(LoginActivity.this,e.getMessage());
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ToastUtils.toastTextCenter(this,"密码格式错误，请填写数字和英文");
                }
                break;

            case R.id.tv_go_register://注册
                RegisterAndForgetActivity.openActivity(this, "register");
                break;
        }
    }
}
