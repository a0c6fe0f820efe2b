/*
 * Drives one screen that serves four account flows (register, forgot password, change password,
 * change phone), chosen by the "flag" intent extra. initView adapts labels and visible fields to
 * that flag and wires watchers that keep the submit button enabled only while the fields look
 * complete. "Get code" starts a 90-second countdown on mHandler and requests an SMS code.
 * Submitting calls sendRequest; on success the result is stored in shared preferences, then
 * bindToken2PushId and loginIM run in sequence, each step starting the next only from its success
 * callback, ending in MainActivity.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.LoginEntity;
import com.galdenor.zydoctor.library.NoLineClickSpan;
import com.galdenor.zydoctor.listener.SimpleTextWatcher;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.DrawableClickEditText;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import org.json.JSONObject;

/**
 * 注册/忘记密码界面
 */

public class RegisterAndForgetActivity extends DragBaseActivity {

    @BindView( R.id.rl_root )
    RelativeLayout rl_root;


    @BindView( R.id.tv_change_environment )
    TextView tv_change_environment;

    @BindView( R.id.top_bar )
    TopBarView topBarView;
    @BindView( R.id.et_phone )
    EditText et_phone;
    @BindView( R.id.dcet_pwd )
    DrawableClickEditText dcet_pwd;
    @BindView( R.id.et_safe_code )
    EditText et_safe_code;
    @BindView( R.id.btn_get_code )
    Button btn_get_code;
    @BindView( R.id.btn_next )
    Button btn_next;

    @BindView( R.id.tv_go_login )
    TextView tv_go_login;
    @BindView( R.id.tv_protocol )
    TextView tv_protocol;

    /**
     * Tracks whether the password is shown in plain text; starts false, matching the hidden
     * initial state, and is flipped after each eye-icon tap.
     */
    private boolean isShowPwd;

    /**
     * Created on the UI thread with the activity, so countdown ticks posted here run on the main
     * thread and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Seconds left in the SMS-code countdown; reset to 90 whenever the countdown ends or the SMS
     * request fails.
     */
    private int waitTime = 90;

    public static final String FLAG_REGISTER = "register";
    public static final String FLAG_FORGET_PWD = "forget_pwd";
    public static final String FLAG_MODIFY_PWD = "modify_pwd";
    public static final String FLAG_MODIFY_PHONE = "modify_phone";
    /**
     * Selected mode, one of the FLAG_ constants; read by initView, the watchers, the click
     * handlers and sendRequest.
     */
    private String flag;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The key "flag" matches the one written by openActivity.
        flag = getIntent().getStringExtra( "flag" );
        // Without a flag the activity finishes before setContentView and ButterKnife.bind, so
        // initView must not run because the bound views would still be null.
        if( flag == null ) {
            ToastUtils.toastTextCenter( this, "参数异常" );
            finish();
            return;
        }
        setContentView( R.layout.activity_register_and_forget );
        ButterKnife.bind( this );
        initView();
    }

    private void initView() {
        // A flag that matches no case leaves the layout defaults but still gets all the listeners
        // below.
        switch(flag){
            case FLAG_REGISTER:
                btn_next.setText( "注册" );
                tv_go_login.setVisibility( View.VISIBLE );
                dcet_pwd.setVisibility( View.VISIBLE );
                topBarView.setCenterText( "注册" );
                et_phone.setHint( "您常用的手机号码" );
                tv_protocol.setVisibility( View.VISIBLE );
                break;
            case FLAG_FORGET_PWD:
                btn_next.setText( "登录" );
                tv_go_login.setVisibility( View.GONE );
                dcet_pwd.setVisibility( View.VISIBLE );
                topBarView.setCenterText( "忘记密码" );
                et_phone.setHint( "您注册的手机号" );
                tv_protocol.setVisibility( View.GONE );
                break;
            case FLAG_MODIFY_PWD:
                btn_next.setText( "完成" );
                tv_go_login.setVisibility( View.GONE );
                dcet_pwd.setVisibility( View.VISIBLE );
                topBarView.setCenterText( "修改密码" );
                et_phone.setHint( "您注册的手机号" );
                tv_protocol.setVisibility( View.GONE );
                break;
            case FLAG_MODIFY_PHONE:
                btn_next.setText( "确定修改手机号码" );
                // Change-phone mode hides the password field, so the watchers and the submit check
                // below skip the password rule in this mode.
                dcet_pwd.setVisibility( View.GONE );
                topBarView.setCenterText( "更换手机号" );
                et_phone.setHint( "当前手机号:" );
                tv_go_login.setVisibility( View.GONE );
                tv_protocol.setVisibility( View.GONE );
                break;
        }
        topBarView.setLeftView( true, true );

        dcet_pwd.setDrawableRightListener( new DrawableClickEditText.DrawableRightListener() {
            @Override public void onDrawableRightClick( View view ) {
                Drawable lock = UIUtil.getDrawable( R.mipmap.icon_lock );
                Drawable eye;
                if( isShowPwd ) {
                    eye = UIUtil.getDrawable( R.mipmap.icon_close_eye );
                    dcet_pwd.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                } else {
                    eye = UIUtil.getDrawable( R.mipmap.icon_open_eye );
                    dcet_pwd.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                }
                // Resets the compound drawables so the lock stays on the left and the eye on the
                // right reflects the new state.
                dcet_pwd.setCompoundDrawablesWithIntrinsicBounds( lock, null, eye, null );
                // Moves the cursor back to the end of the text after the transformation change.
                dcet_pwd.setSelection( dcet_pwd.getText().toString().length() );
                isShowPwd = !isShowPwd;
            }
        } );

        // Each of the three watchers recomputes button state from all fields, since any one of
        // them can complete the form: password at least 6, phone non-empty, code at least 4
        // characters. This one does not check the flag, as the password field is hidden in
        // change-phone mode.
        dcet_pwd.addTextChangedListener( new SimpleTextWatcher() {
            @Override public void afterTextChanged( Editable s ) {
                if( s.length() >= 6 && et_phone.getText().toString().trim().length() > 0
                    && et_safe_code.getText().toString().trim().length() >= 4  ) {
                    // The red background and clickable state are always set together, so the look
                    // matches whether taps are accepted.
                    btn_next.setBackgroundResource( R.drawable.bg_btn_cc3433 );
                    btn_next.setClickable( true );
                } else {
                    btn_next.setBackgroundResource( R.drawable.bg_btn_dcdcdc );
                    btn_next.setClickable( false );
                }
            }
        } );

        et_phone.addTextChangedListener( new SimpleTextWatcher() {
            @Override public void afterTextChanged( Editable s ) {
                // In change-phone mode only the phone and code are checked, because the password
                // field is hidden.
                if( FLAG_MODIFY_PHONE.equals( flag ) ) {
                    if( s.length() > 0 && et_safe_code.getText().toString().trim().length() >= 4 ) {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_cc3433 );
                        btn_next.setClickable( true );
                    } else {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_dcdcdc );
                        btn_next.setClickable( false );
                    }
                } else {
                    if( s.length() > 0 && dcet_pwd.getText().toString().trim().length() >= 6
                        && et_safe_code.getText().toString().trim().length() >= 4  ) {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_cc3433 );
                        btn_next.setClickable( true );
                    } else {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_dcdcdc );
                        btn_next.setClickable( false );
                    }
                }
            }
        } );

        et_safe_code.addTextChangedListener( new SimpleTextWatcher() {
            @Override public void afterTextChanged( Editable s ) {
                if( FLAG_MODIFY_PHONE.equals( flag ) ){
                    // Here the phone must be exactly 11 characters, where the phone watcher only
                    // asks for a non-empty field.
                    if( s.length() >= 4 && et_phone.getText().toString().trim().length() == 11 ) {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_cc3433 );
                        btn_next.setClickable( true );
                    } else {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_dcdcdc );
                        btn_next.setClickable( false );
                    }
                }else{

                    if( s.length() >= 4 && dcet_pwd.getText().toString().trim().length() >= 6
                        && et_phone.getText().toString().trim().length() > 0 ) {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_cc3433 );
                        btn_next.setClickable( true );
                    } else {
                        btn_next.setBackgroundResource( R.drawable.bg_btn_dcdcdc );
                        btn_next.setClickable( false );
                    }
                }
            }
        } );


        btn_get_code.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick( View v ) {
                String phone = et_phone.getText().toString().trim();
                if( CommonUtil.isPhoneNumber( phone ) ) {
                    String token = SharedPreferencesHelper.getString( mActivity, SharedPreferencesHelper.Field.TOKEN, "" );
                    String oldPhone = SharedPreferencesHelper.getString( mActivity, SharedPreferencesHelper.Field.USER_PHONE, "" );
                    // In change-password mode with a stored token, the code may only be sent to
                    // the phone number saved at login; other modes skip this check.
                    if( FLAG_MODIFY_PWD.equals(flag) && !TextUtils.isEmpty( token ) && !oldPhone.equals( phone ) ){
                        ToastUtils.toastTextCenter( RegisterAndForgetActivity.this,"请输入您当前登录的手机号码" );
                        return;
                    }

                    // Reached only for a phone that passes CommonUtil.isPhoneNumber and, in
                    // change-password mode, the check above.
                    requestSafeCode( phone );
                } else {
                    ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, "请输入正确格式的手机号" );
                }
            }
        } );

        btn_next.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick( View v ) {
                String phone = et_phone.getText().toString().trim();
                String safeCode = et_safe_code.getText().toString().trim();
                String pwd = dcet_pwd.getText().toString().trim();
                // The watchers only gate the button; this repeats the stricter checks on submit,
                // since the watcher allows any non-empty phone.
                if( !CommonUtil.isPhoneNumber( phone ) ) {
                    ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, "请输入正确格式的手机号" );
                    return;
                }
                // Password rules apply to every mode except change-phone, where pwd is still
                // passed along to sendRequest.
                if( !FLAG_MODIFY_PHONE.equals( flag ) ){
                    // Length must fall in 6 to 12; for example, 5 or 13 characters is rejected
                    // with a toast before any request.
                    if( pwd.length() < 6 || pwd.length() > 12 ) {
                        ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, "密码需要6—12位" );
                        return;
                    }
                    if( !CommonUtil.isUsefulPwd( pwd ) ) {
                        ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, "密码只能包含字母和数字" );
                        return;
                    }
                }

                sendRequest( phone, safeCode, pwd );
            }
        } );

        dcet_pwd.setDrawableRightListener( new DrawableClickEditText.DrawableRightListener() {
            @Override public void onDrawableRightClick( View view ) {
                Drawable lock = UIUtil.getDrawable( R.mipmap.icon_lock );
                Drawable eye;
                if( isShowPwd ) {
                    eye = UIUtil.getDrawable( R.mipmap.icon_close_eye );
                    dcet_pwd.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                } else {
                    eye = UIUtil.getDrawable( R.mipmap.icon_open_eye );
                    dcet_pwd.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                }
                dcet_pwd.setCompoundDrawablesWithIntrinsicBounds( lock, null, eye, null );
                dcet_pwd.setSelection( dcet_pwd.getText().toString().length() );
                isShowPwd = !isShowPwd;
            }
        } );


        // Must come after setOnClickListener, which makes a view clickable; the button stays
        // disabled until a watcher enables it.
        btn_next.setClickable( false );
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder( "注册即代表同意 《示例应用用户协议》" );
            NoLineClickSpan clickableSpan = new NoLineClickSpan() {
                @Override
                public void onClick( View widget ) {
                    Intent intent = new Intent( mActivity, MyWebViewActivity.class );
                    intent.putExtra( "title", "用户协议" );
                    intent.putExtra( "url", NetConfig.WebViewUrl.USER_PROTOCOL );
                    startActivity( intent );
                }
            };

            ForegroundColorSpan foreColorSpan = new ForegroundColorSpan( UIUtil.getColor( R.color.color_919191 ) );
            // The lead-in "注册即代表同意 " is 7 characters plus a space, so index 8 is where the
            // bracketed agreement title starts; the clickable span covers 8 to the end and the
            // grey colour covers 0 to 8.
            builder.setSpan( clickableSpan, 8, builder.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            builder.setSpan( foreColorSpan, 0, 8,
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            tv_protocol.setText( builder );
            //点击时需要调用该方法，响应ClickableSpan
            tv_protocol.setMovementMethod( LinkMovementMethod.getInstance() );
        } catch( Exception e ) {
            // Errors while building the span are reported to TalkingData instead of crashing; the
            // protocol text then stays as the layout left it.
            TCAgent.onError( this, e );
            TCAgent.onEvent( this, "注册模块出现的异常" );
        }

    }

    /**
     * The go-to-login link simply closes this screen.
     */
    @OnClick( R.id.tv_go_login )
    public void goLoginClick( View view ) {
        finish();
    }


    /**
     * Picks the sign and token URL by mode, then sends all modes through the same register call.
     * Register uses its own sign without a token; forget-password and change-password share the
     * modifypwd sign without a token; change-phone leaves sign empty and uses the token URL.
     */
    private void sendRequest( String phone, String safeCode, String pwd ) {
        String sign = "";
        String access_token = "";
        if( FLAG_REGISTER.equals(flag) ){
            sign = "ddzy.chmedicine.doctor.app.register";
            access_token = NetConfig.NO_TOKEN_URL;
        } else if(FLAG_MODIFY_PHONE.equals(flag)){
            access_token = NetConfig.TOKEN_URL;
        }else{
            sign = "ddzy.chmedicine.doctor.modifypwd";
            access_token = NetConfig.NO_TOKEN_URL;
        }

        RetrofitManager.getRetrofit().register( this, sign, access_token, phone, pwd, safeCode, new ZyNetCallback<LoginEntity>() {
            // Stores the returned session data before bindToken2PushId, which is sent with the
            // token URL and so runs only after the token has been saved.
            @Override public void onSuccess( boolean hasCache, boolean isCache, LoginEntity bean ) {
                if( FLAG_REGISTER.equals( flag ) ){
                    // Account registration is reported to TalkingData only in register mode.
                    TCAgent.onRegister( bean.userId, TDAccount.AccountType.REGISTERED, bean.name);
                }

                SharedPreferencesHelper.setString( RegisterAndForgetActivity.this, SharedPreferencesHelper.Field.TOKEN, bean.token );
                SharedPreferencesHelper.setString( mActivity, SharedPreferencesHelper.Field.USER_NAME, bean.name );
                SharedPreferencesHelper.setString( mActivity, SharedPreferencesHelper.Field.USER_PHONE, bean.mobile );
                SharedPreferencesHelper.setString( mActivity, SharedPreferencesHelper.Field.USER_ID, bean.userId );
                SharedPreferencesHelper.setString( mActivity, SharedPreferencesHelper.Field.IM_ID, bean.imId );
                SharedPreferencesHelper.setInt( mActivity, SharedPreferencesHelper.Field.FUNC_FLAG, bean.funcFlag );

                bindToken2PushId( bean.imId );
            }

            @Override public void onFail( boolean hasCache, int code, String desc, JSONObject jo ) {
                // The server's description is shown as-is, and the screen stays open for another
                // try.
                ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, desc );
            }
        } );

    }

    /**
     * Reports the push registration id to the server, then logs into the IM service. A stored
     * REGISTRATION_ID is preferred; the JPush SDK value is read only when none is stored.
     */
    private void bindToken2PushId( String imId ) {
        String regId = SharedPreferencesHelper.getString( mActivity, SharedPreferencesHelper.Field.REGISTRATION_ID, "" );
        if( TextUtils.isEmpty( regId ) ) {
            regId = JPushInterface.getRegistrationID( RegisterAndForgetActivity.this );
        }

        RetrofitManager.getRetrofit().bindPushId( mActivity, "ddzy.chmedicine.doctor.collect.devinfo", regId, NetConfig.TOKEN_URL, new ZyNetCallback<String>() {

            @Override public void onSuccess( boolean hasCache, boolean isCache, String bean ) {
                // Reads the id from the SDK again, not the regId sent above, and sets it as the
                // JPush alias (sequence 1) only when non-empty.
                String jpushId = JPushInterface.getRegistrationID( mActivity );
                if( !TextUtils.isEmpty( jpushId ) ) {
                    JPushInterface.setAlias( mActivity, 1, jpushId );
                }
                // IM login starts only after the push id is bound; a failure here stops the chain
                // with a toast, though the session data is already saved.
                loginIM( imId );
            }

            @Override public void onFail( boolean hasCache, int code, String desc, JSONObject jo ) {
                ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, desc );
            }
        } );
    }

    /**
     * Final step of the submit chain: logs the IM id into EMClient and, on success, marks the user
     * online and moves to MainActivity.
     */
    private void loginIM( String imId ) {
        EMClient.getInstance().login( imId, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override public void onSuccess() {
                SharedPreferencesHelper.setBoolean( mActivity, SharedPreferencesHelper.Field.IS_OFFLINE, false );
                // Groups and conversations are loaded before MainActivity opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Logger.i( "登录聊天服务器成功！" );
                Intent intent = new Intent( mActivity, MainActivity.class );
                startActivity( intent );
                finish();

                // Also asks ZyApplication to destroy the activity kept under LoginActivity's
                // simple name, after this one has been finished.
                ZyApplication.destroyActivity( LoginActivity.class.getSimpleName() );
            }

            // A failed IM login is only logged; the user stays on this screen with preferences
            // already written.
            @Override public void onError( int i, String s ) {
                Logger.i( "登录聊天服务器失败！" );
            }

            @Override public void onProgress( int i, String s ) {

            }
        } );
    }

    /**
     * Kept in a field so the SMS failure callback and onDestroy can remove the pending countdown
     * tick.
     */
    private Runnable mRunnable;
    private void requestSafeCode( String phone ) {

        // Each tick shows the remaining seconds, decrements and reposts itself one second later.
        // Starting at 90 it shows "90 s" down to "1 s"; the next tick sees 0, resets to 90 and
        // re-enables the button, about 91 seconds in all.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if( waitTime > 0 ) {
                    btn_get_code.setText( waitTime+" s" );
                    waitTime--;
                    mHandler.postDelayed( this, 1000 );
                    btn_get_code.setClickable( false );
                } else {
                    waitTime = 90;
                    btn_get_code.setText( "获取验证码" );
                    btn_get_code.setClickable( true );
                }
            }
        };
        // The first tick is posted, not run inline, so the label and clickable change appear on
        // the next main-loop pass.
        mHandler.post( mRunnable );

        // The countdown starts before the SMS request returns; success needs no action because the
        // countdown simply runs on.
        RetrofitManager.getRetrofit().getSmsCode( this, "ddzy.chmedicine.doctor.sendsmscode", NetConfig.NO_TOKEN_URL, phone, new ZyNetCallback<JSONObject>() {

            @Override public void onSuccess( boolean hasCache, boolean isCache, JSONObject bean ) {
            }

            @Override public void onFail( boolean hasCache, int code, String desc, JSONObject jo ) {
                ToastUtils.toastTextCenter( RegisterAndForgetActivity.this, desc );
                // On failure the countdown is stopped and the button restored at once, so the user
                // can retry without waiting 90 seconds.
                mHandler.removeCallbacks( mRunnable );
                waitTime = 90;
                btn_get_code.setText( "获取验证码" );
                btn_get_code.setClickable( true );
            }
        } );

    }

    /**
     * Entry point for other screens; flag should be one of the FLAG_ constants, since onCreate
     * finishes the activity when it is missing.
     */
    public static void openActivity( Context context, String flag ) {
        Intent intent = new Intent( context, RegisterAndForgetActivity.class );
        intent.putExtra( "flag", flag );
        context.startActivity( intent );
    }

    @Override protected void onDestroy() {
        // Drops any pending countdown tick so it cannot update the button after the activity is
        // destroyed.
        mHandler.removeCallbacks(mRunnable );
        super.onDestroy();
    }
}
