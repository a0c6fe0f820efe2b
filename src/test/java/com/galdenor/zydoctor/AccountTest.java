/*
 * Account jobs (J3-J7) through the real screens against the backend stand-in: log in, register
 * with an SMS code, reset a forgotten password, change the password and the phone number, and the
 * rules they rest on.
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.activity.LoginActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.RegisterAndForgetActivity;
import com.galdenor.zydoctor.ui.activity.SettingActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper.Field;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each test drives a real screen under Robolectric, then checks both what the app shows or saves
 * and what the backend's store now holds, so a test passes only when the app and the server side
 * agree.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Taken from Host before every test; each read of its store here synchronizes on the store
     * object itself.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /**
     * Returns "" when nothing is saved for the field, so a failed login can be checked with
     * assertEquals("", pref(Field.TOKEN)).
     */
    private static String pref(Field field) {
        return SharedPreferencesHelper.getString(RuntimeEnvironment.getApplication(), field, "");
    }

    /**
     * Finds the doctor record by phone number; a phone no doctor has yields null, which the
     * register test asserts for a refused registration.
     */
    private JsonObject doctor(String mobile) {
        synchronized (backend.store()) {
            return Store.find(backend.store().doctors, "mobile", mobile);
        }
    }

    /**
     * setText fires the view's text watchers as typing would, so buttons that enable only once
     * their fields are filled react to it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Activity login() {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Opens the one register/forget screen; the "flag" extra picks which job it performs, and
     * settings and the profile tab open the same screen for their own jobs.
     */
    private static Activity form(String flag) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterAndForgetActivity.class)
                .putExtra("flag", flag));
    }

    /** Types the phone, asks for a code, reads it from the SMS the stand-in printed, and types it. */
    private String requestCode(Activity form, String phone) {
        // Drops any code already held for the phone, so the wait below can only be satisfied by
        // the code this request makes.
        synchronized (backend.store()) {
            backend.store().smsCodes.remove(phone);
        }
        type(form, R.id.et_phone, phone);
        form.findViewById(R.id.btn_get_code).performClick();
        // Lets the work posted by the click run before the button's label is read.
        Host.idle(0);
        // Once the code is requested, the button becomes a 90-second countdown, so its first label
        // is "90 s".
        assertEquals("90 s", ((Button) form.findViewById(R.id.btn_get_code)).getText().toString());
        // The code reaches the store asynchronously, so the test waits for it rather than reading
        // it at once.
        assertTrue(Host.waitFor(() -> backend.store().smsCode(phone) != null));
        String code = backend.store().smsCode(phone);
        type(form, R.id.et_safe_code, code);
        return code;
    }

    /**
     * The expected toast text is also the assertion message, so a failure names the toast that
     * never appeared.
     */
    private static void submitAndExpectToast(Activity activity, int button, String toast) {
        activity.findViewById(button).performClick();
        assertTrue(toast, Host.waitFor(() -> toast.equals(Host.toast())));
    }

    @Test
    public void logInStoresTheSessionAndOpensMain() {
        Activity login = login();
        type(login, R.id.et_phone, Host.PHONE);
        // With only the phone filled in, the login button is not yet clickable; the password makes
        // it so.
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        type(login, R.id.dcet_pwd, Host.PASSWORD);
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(MainActivity.class, Host.follow().getClass());
        assertTrue(login.isFinishing());
        JsonObject doctor = doctor(Host.PHONE);
        assertEquals(doctor.get("token").getAsString(), pref(Field.TOKEN));
        // "doc_1" is the IM id this doctor's record yields on login.
        assertEquals("doc_1", pref(Field.IM_ID));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        // The push registration id read from the login screen must have been sent up as the
        // doctor's "imei".
        assertEquals(JPushInterface.getRegistrationID(login), doctor.get("imei").getAsString());
    }

    @Test
    public void logInChecksTheFieldsAndShowsTheServersRefusal() {
        Activity login = login();
        // Seven digits fail the phone format check, so no request is made.
        type(login, R.id.et_phone, "1380000");
        type(login, R.id.dcet_pwd, Host.PASSWORD);
        submitAndExpectToast(login, R.id.btn_login, "请输入正确格式的手机号");

        type(login, R.id.et_phone, Host.PHONE);
        // A 21-character password is refused with the format message before anything is sent.
        type(login, R.id.dcet_pwd, "a12345678901234567890");
        submitAndExpectToast(login, R.id.btn_login, "密码格式错误，请填写数字和英文");

        // A well-formed but wrong password reaches the server; its refusal is shown, no token is
        // saved and no screen opens.
        type(login, R.id.dcet_pwd, "wrong123");
        submitAndExpectToast(login, R.id.btn_login, "手机号或密码错误");
        assertEquals("", pref(Field.TOKEN));
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewDoctorIn() {
        Activity form = form(RegisterAndForgetActivity.FLAG_REGISTER);
        assertFalse(form.findViewById(R.id.btn_next).isClickable());
        // An unused number, so the server accepts the registration.
        requestCode(form, "13900000001");
        type(form, R.id.dcet_pwd, "abc12345");
        assertTrue(form.findViewById(R.id.btn_next).isClickable());
        form.findViewById(R.id.btn_next).performClick();

        assertEquals(MainActivity.class, Host.follow().getClass());
        JsonObject doctor = doctor("13900000001");
        // The server keeps the password exactly as typed.
        assertEquals("abc12345", doctor.get("pwd").getAsString());
        assertEquals(doctor.get("token").getAsString(), pref(Field.TOKEN));
        assertEquals(doctor.get("imId").getAsString(), pref(Field.IM_ID));

        // The new doctor's 回复模板 in a chat shows its group, and 编辑 reaches the group list.
        Activity chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userName", "pa_1").putExtra("patientId", "1").putExtra("patientName", "小明"));
        // Position 7 is 回复模板 in the order ChatTest.menuItem lists.
        ChatTest.menuItem(chat, 7);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        ViewGroup groups = Host.start(Host.nextStarted()).findViewById(R.id.ll_group);
        // A new doctor starts with exactly one reply group.
        assertTrue(Host.waitFor(() -> groups.getChildCount() == 1));
    }

    @Test
    public void registerRefusesBadPasswordsCodesAndTakenPhones() {
        Activity form = form(RegisterAndForgetActivity.FLAG_REGISTER);
        String code = requestCode(form, "13900000002");
        // 14 characters, over the 6 to 12 limit.
        type(form, R.id.dcet_pwd, "abc12345678901");
        submitAndExpectToast(form, R.id.btn_next, "密码需要6—12位");
        // The underscore is neither a letter nor a digit.
        type(form, R.id.dcet_pwd, "abc_1234");
        submitAndExpectToast(form, R.id.btn_next, "密码只能包含字母和数字");

        type(form, R.id.dcet_pwd, "abc12345");
        // Whatever six digits were sent, this picks a different code, so the check always fails.
        type(form, R.id.et_safe_code, code.equals("000000") ? "111111" : "000000");
        submitAndExpectToast(form, R.id.btn_next, "验证码错误或已过期");
        synchronized (backend.store()) {
            // With the second field of the stored code entry set to "0", even the right code is
            // refused with the same message.
            backend.store().smsCodes.get("13900000002")[1] = "0";
        }
        type(form, R.id.et_safe_code, code);
        submitAndExpectToast(form, R.id.btn_next, "验证码错误或已过期");

        // A fresh form for Host.PHONE, which already has an account.
        form = form(RegisterAndForgetActivity.FLAG_REGISTER);
        requestCode(form, Host.PHONE);
        type(form, R.id.dcet_pwd, "abc12345");
        submitAndExpectToast(form, R.id.btn_next, "该手机号已注册，请直接登录");
        // None of the refused attempts created a doctor for the first number.
        assertEquals(null, doctor("13900000002"));
    }

    @Test
    public void registerAgreementOpensTheWebPage() {
        TextView protocol = form(RegisterAndForgetActivity.FLAG_REGISTER).findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        // Calls the first clickable span in the agreement text directly, as tapping the link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent web = Host.nextStarted();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        Activity form = form(RegisterAndForgetActivity.FLAG_FORGET_PWD);
        requestCode(form, Host.PHONE);
        type(form, R.id.dcet_pwd, "new12345");
        form.findViewById(R.id.btn_next).performClick();

        assertEquals(MainActivity.class, Host.follow().getClass());
        assertEquals("new12345", doctor(Host.PHONE).get("pwd").getAsString());
        // Puts Host.PASSWORD back on the record after the reset.
        doctor(Host.PHONE).addProperty("pwd", Host.PASSWORD);
    }

    @Test
    public void passwordIsChangedFromSettingsForTheLoggedInPhoneOnly() {
        // Logging in first matters: the form checks the phone against the logged-in one.
        Host.logIn();
        Activity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_modify_pwd).performClick();
        Activity form = Host.follow();
        assertEquals(RegisterAndForgetActivity.class, form.getClass());

        type(form, R.id.et_phone, "13900000009");
        // Any phone other than the logged-in one is refused before a code is requested.
        submitAndExpectToast(form, R.id.btn_get_code, "请输入您当前登录的手机号码");
        requestCode(form, Host.PHONE);
        type(form, R.id.dcet_pwd, "chg12345");
        form.findViewById(R.id.btn_next).performClick();

        assertEquals(MainActivity.class, Host.follow().getClass());
        assertEquals("chg12345", doctor(Host.PHONE).get("pwd").getAsString());
        // Restores Host.PASSWORD on the record.
        doctor(Host.PHONE).addProperty("pwd", Host.PASSWORD);
    }

    @Test
    public void phoneNumberIsChangedFromTheProfileTab() {
        Activity main = Host.logIn();
        // After the change the doctor can no longer be found by the old phone, so the token is
        // kept to find the record.
        String oldToken = pref(Field.TOKEN);
        TabHost tabs = main.findViewById(R.id.tab_host);
        // Tab index 3 is the profile tab holding the phone row.
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        Host.idle(0);
        main.findViewById(R.id.rl_phone).performClick();
        Activity form = Host.follow();
        assertEquals(RegisterAndForgetActivity.class, form.getClass());

        requestCode(form, "13900000003");
        // No password is needed for this job; the code alone makes "next" clickable.
        assertTrue(form.findViewById(R.id.btn_next).isClickable());
        form.findViewById(R.id.btn_next).performClick();

        assertEquals(MainActivity.class, Host.follow().getClass());
        JsonObject doctor;
        synchronized (backend.store()) {
            doctor = Store.find(backend.store().doctors, "token", oldToken);
        }
        assertEquals("13900000003", doctor.get("mobile").getAsString());
        assertEquals("13900000003", pref(Field.USER_PHONE));
        // Puts the old number back; the check below confirms the record is found by Host.PHONE
        // again.
        doctor.addProperty("mobile", Host.PHONE);
        assertNotEquals(null, doctor(Host.PHONE));
    }
}
