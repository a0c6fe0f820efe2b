/*
 * Profile jobs through the real screens against the backend stand-in: the "me" tab and its rows,
 * copying the official account's name (J55) and the consultation fees (J51).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.elnora.dialog.InputTextDialog;
import com.galdenor.zydoctor.ui.activity.AnnouncementActivity;
import com.galdenor.zydoctor.ui.activity.BaseInfoActivity;
import com.galdenor.zydoctor.ui.activity.MyWalletActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.QualificationCertificationActivity;
import com.galdenor.zydoctor.ui.activity.RegisterAndForgetActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.SetVisitFeeActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;
import com.luck.picture.lib.model.PictureExternalPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import com.galdenor.zydoctor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the profile screens of a logged-in doctor against the backend: the me tab's rows and
 * clipboard copy, the fees, the announcement, the qualification submission, the web screens and
 * their JavaScript bridge, the sex, birthday, introduction and avatar, WeChat unbinding and
 * binding, and the address and department choices. setUp logs in through Host before every test,
 * and the tests then compare what the screens show with doctor 1 in the backend store. Tests that
 * change doctor 1 take a deepCopy first and copy its fields back under the store lock at the end,
 * or reset the changed fields by hand, so later tests see the starting profile. Helpers open
 * screens started for a result, pick from the gallery or area lists, and build WeChat's answer
 * intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private BackendServer backend;
    /**
     * MainActivity from Host.logIn; the me tab is read from it and most screens are started from
     * it.
     */
    private Activity main;

    @Before
    public void setUp() {
        backend = Host.backend();
        main = Host.logIn();
    }

    /** The "me" tab, once the doctor's details have loaded. */
    private View mine() {
        // The condition given to Host.tab waits until tv_name has text, so the tab is returned
        // only after the doctor's details have loaded.
        return Host.tab(main, "我", view -> text(view, R.id.tv_name).length() > 0).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }


    @Test
    public void theMeTabShowsTheDoctorAndItsRowsOpenTheirScreens() {
        View tab = mine();
        assertEquals("林清和", text(tab, R.id.tv_name));
        assertEquals("已绑定 清和", text(tab, R.id.tv_bind_status));

        int[] rows = {R.id.rl_base_info, R.id.ll_wallet, R.id.rl_phone};
        Class<?>[] screens = {BaseInfoActivity.class, MyWalletActivity.class, RegisterAndForgetActivity.class};
        // These rows open activities, checked by class; the three rows after them open web pages,
        // told apart by their title extra.
        for (int i = 0; i < rows.length; i++) {
            Host.idle(100);
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
        int[] pages = {R.id.ll_business_card, R.id.rl_visit_setting, R.id.rl_qr_code};
        String[] titles = {"我的名片", "设置出诊信息", "推荐同行"};
        for (int i = 0; i < pages.length; i++) {
            Host.idle(100);
            tab.findViewById(pages[i]).performClick();
            assertEquals(titles[i], Host.nextStarted().getStringExtra("title"));
        }

        // J55: the official account's name goes to the clipboard.
        Host.idle(100);
        tab.findViewById(R.id.tv_copy_gzhmc).performClick();
        assertEquals("复制成功", Host.toast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied name is read back from the system clipboard's primary clip.
        assertEquals("示例公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }


    @Test
    public void theFeesArePickedOrTypedSavedAndShownOnReturn() throws Exception {
        View tab = mine();
        tab.findViewById(R.id.rl_diagnosis_setting).performClick();
        // The fee screen is started for a result, so its intent is taken from the for-result list
        // and launched by hand.
        Activity screen = Host.start(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals(SetVisitFeeActivity.class, screen.getClass());
        View fees = screen.getWindow().getDecorView();
        // The screen must show the stored 30 and 20 once it has loaded.
        assertTrue(Host.waitFor(() -> "¥ 30".equals(text(fees, R.id.tv_first_fee))));
        assertEquals("¥ 20", text(fees, R.id.tv_other_fee));

        fees.findViewById(R.id.rl_first_fee).performClick();
        // The first preset, index 0, is free, which the backend later stores as 0.
        Host.choose(0);
        assertEquals("免费", text(fees, R.id.tv_first_fee));
        fees.findViewById(R.id.rl_other_fee).performClick();
        ListView presets = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        // Item 6 of the preset list opens a dialog for a typed fee; the 45 entered there shows as
        // ¥ 45.
        presets.performItemClick(presets.getChildAt(6), 6, 6);
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.et_diagnose_price)).setText("45");
        custom.findViewById(R.id.btn_sure).performClick();
        assertEquals("¥ 45", text(fees, R.id.tv_other_fee));

        // Leaving with changes asks first.
        screen.onBackPressed();
        assertEquals("是否放弃当前修改内容？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        // The title bar's right action saves, and the screen finishes once the backend holds 0 and
        // 45.
        Host.tapRight(screen);
        assertTrue(Host.waitFor(screen::isFinishing));
        JsonObject doctor = Store.find(backend.store().doctors, "id", 1);
        assertEquals("0 45", doctor.get("firstFee").getAsString() + " " + doctor.get("repeatFee").getAsString());
        // The "me" tab keeps the new fees: the fee screen opens with them.
        Host.idle(100);
        tab.findViewById(R.id.rl_diagnosis_setting).performClick();
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        // Opening the fee screen again passes the saved values as extras, which shows the tab kept
        // them.
        assertEquals("0", again.getStringExtra("firstFee"));
        assertEquals("45", again.getStringExtra("otherFee"));
        // The fees are reset to 30 and 20 so other tests see the starting profile.
        synchronized (backend.store()) {
            doctor.addProperty("firstFee", "30");
            doctor.addProperty("repeatFee", "20");
        }
    }

    @Test
    public void anAnnouncementIsPublishedWithItsDaysAndWithdrawn() throws Exception {
        Activity screen = Host.start(new Intent(main, AnnouncementActivity.class));
        View page = screen.getWindow().getDecorView();
        // 无 is shown while there is no published announcement.
        assertTrue(Host.waitFor(() -> "无".equals(text(page, R.id.announcement_content))));
        Host.tapRight(screen);
        // Saving with no text is refused with a toast, and nothing is sent.
        assertEquals("公告内容不能为空。", Host.toast());

        ((EditText) screen.findViewById(R.id.e_edit)).setText("本周六停诊");
        // Days: the list's 10天, then typed on its own keyboard (nothing or too many digits refused, 7 taken).
        screen.findViewById(R.id.button_area).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ListView rows = days.findViewById(R.id.mListView);
        // The days list must load its five rows; row 2 gives 10天.
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 5));
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        days.findViewById(R.id.sure).performClick();
        assertEquals("10天", text(page, R.id.select_dialog_listview));
        // The empty entry and the eleven-digit entry are both refused with the same toast; only 7
        // is accepted and shown.
        for (String typed : new String[]{"", "99999999999", "7"}) {
            screen.findViewById(R.id.button_area).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttom_button).performClick();
            InputTextDialog input = (InputTextDialog) ShadowDialog.getLatestDialog();
            input.getEditText().setText(typed);
            input.findViewById(R.id.sureButton).performClick();
            if (!typed.equals("7")) {
                assertEquals("天数必须大于零", Host.toast());
            }
        }
        assertEquals("7天", text(page, R.id.select_dialog_listview));
        // 通知患者: 否 unchecks 是, and 是 again is what is sent (2).
        RadioGroup notify = screen.findViewById(R.id.is_notify_patient);
        RadioButton yes = (RadioButton) notify.getChildAt(0), no = (RadioButton) notify.getChildAt(1);
        // Checking 否 must uncheck 是, so the two buttons exclude each other; 是 is then checked
        // again before saving.
        no.performClick();
        assertEquals(false, yes.isChecked());
        yes.performClick();

        Host.tapRight(screen);
        // Publishing asks for confirmation first; the page then shows the text and seven days
        // left.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.waitFor(() -> "公告发布成功".equals(Host.toast()) && "本周六停诊".equals(text(page, R.id.announcement_content))));
        assertEquals("有效期剩余7天", text(page, R.id.lessDay));
        synchronized (backend.store()) {
            // The last notice in the store is the one just published.
            assertEquals(2, backend.store().notices.get(backend.store().notices.size() - 1).get("toPatient").getAsInt());
        }

        // Withdrawing also asks for confirmation, after which the content goes back to 无.
        screen.findViewById(R.id.cancleButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.waitFor(() -> "公告已撤下".equals(Host.toast()) && "无".equals(text(page, R.id.announcement_content))));
    }

    /** Taps the certificate slot, 相册选择, and the gallery's first picture. */
    private static void certificate(Activity screen, int slot) {
        // Time is let pass, the slot is tapped, and the second item of the choice dialog opens the
        // gallery.
        Host.idle(100);
        screen.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        Activity gallery = Host.start(Host.nextStarted());
        // The picture grid is reached as the first child of the first child of the gallery's
        // content view; item 0 is the picture the test wrote.
        android.widget.GridView pictures = (android.widget.GridView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Host.idle(100);
    }

    @Test
    public void theQualificationIsSubmittedWithANameATitleAndTwoCertificates() throws Exception {
        // A 60 by 80 PNG is written to the public pictures folder so the gallery has a picture to
        // pick.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "cert.png"))) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject doctor = Store.find(backend.store().doctors, "id", 1);
        // The copy keeps the starting fields for the restore at the end; status 1 with both
        // certificate images empty gives the upload notice awaited below.
        JsonObject saved = doctor.deepCopy();
        synchronized (backend.store()) {
            doctor.addProperty("status", 1);
            doctor.addProperty("qualImg1", "");
            doctor.addProperty("qualImg2", "");
        }
        Activity screen = Host.start(new Intent(main, QualificationCertificationActivity.class));
        View page = screen.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> "点击上传证书，完成医师资格认证".equals(text(page, R.id.tv_notice))));
        screen.findViewById(R.id.ll_title).performClick();
        // Option 1 of the title list is picked, then one picture goes into each of the two
        // certificate slots.
        Host.choose(1);
        certificate(screen, R.id.iv_first_page);
        certificate(screen, R.id.iv_second_page);

        EditText name = screen.findViewById(R.id.et_nickname);
        // A six-character name is over the five-character limit and is refused; the four-character
        // name after it passes.
        name.setText("欧阳林清和医");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("姓名不得超过5个汉字或10个字母", Host.toast());
        name.setText("欧阳清和");
        Host.idle(100);
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "认证信息提交成功".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText())));
        // Submitting sets status 2, the typed real name, and certificate URLs under baseUrl's
        // uploads/ path.
        assertEquals(2, doctor.get("status").getAsInt());
        assertEquals("欧阳清和", doctor.get("realName").getAsString());
        assertTrue(doctor.get("qualImg2").getAsString().startsWith(backend.baseUrl() + "uploads/"));
        // Confirming the success dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(screen.isFinishing());
        synchronized (backend.store()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : saved.entrySet()) {
                doctor.add(field.getKey(), field.getValue());
            }
        }
    }

    @Test
    public void theWebScreensLoadTheirPagesAndAnswerThePagesCalls() throws Exception {
        String token = SharedPreferencesHelper.getString(main, SharedPreferencesHelper.Field.TOKEN, "");
        Activity wallet = Host.start(new Intent(main, MyWalletActivity.class));
        WebView walletPage = wallet.findViewById(R.id.wv_content);
        // The wallet page's URL starts with the MY_WALLET base followed by the stored token.
        assertTrue(shadowOf(walletPage).getLastLoadedUrl().startsWith(NetConfig.WebViewUrl.MY_WALLET + token));
        Object bridge = shadowOf(walletPage).getJavascriptInterface("androidjs");
        // The second argument of toPresDetail picks the screen: 2 opens the online prescription
        // detail and 1 the photo one.
        bridge.getClass().getMethod("toPresDetail", String.class, String.class).invoke(bridge, "P-1", "2");
        assertEquals(OnlinePrescriptionDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        bridge.getClass().getMethod("toPresDetail", String.class, String.class).invoke(bridge, "P-2", "1");
        assertEquals(PhotoPrescriptionDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // onPageStarted is called by hand because Robolectric's WebView does not run the page;
        // after it, getAppToken must answer with the stored token.
        shadowOf(walletPage).getWebViewClient().onPageStarted(walletPage, shadowOf(walletPage).getLastLoadedUrl(), null);
        assertEquals(token, bridge.getClass().getMethod("getAppToken").invoke(bridge));

        // The doctor's card page offers sharing, which needs WeChat.
        Activity card = Host.start(new Intent(main, MyWebViewActivity.class).putExtra("title", "我的名片")
                .putExtra("url", NetConfig.WebViewUrl.MY_CARD + token));
        WebView cardPage = card.findViewById(R.id.wv_content);
        assertTrue(shadowOf(cardPage).getLastLoadedUrl().startsWith(NetConfig.WebViewUrl.MY_CARD + token));
        // The page starting, as the WebView engine reports it.
        shadowOf(cardPage).getWebViewClient().onPageStarted(cardPage, NetConfig.WebViewUrl.MY_CARD + token, null);
        // The share action on the card page ends in the install-WeChat toast, since WeChat is not
        // installed here.
        Host.tapRight(card);
        assertEquals("请先安装微信", Host.toast());

        // A patient's page asks the app to prescribe and to preview pictures.
        Activity form = Host.start(new Intent(main, MyWebViewActivity.class).putExtra("title", "问诊单")
                .putExtra("url", NetConfig.WebViewUrl.TABLE_DETAIL + token).putExtra("patient_id", "2").putExtra("patient_name", "李秀英"));
        Object page = shadowOf((WebView) form.findViewById(R.id.wv_content)).getJavascriptInterface("androidjs");
        // createMedicine shows a choice dialog; its first item starts drug type selection with the
        // patient id taken from the screen's patient_id extra.
        page.getClass().getMethod("createMedicine").invoke(page);
        Host.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        Intent prescribe = Host.nextStarted();
        assertEquals(SelectDrugTypeActivity.class.getName(), prescribe.getComponent().getClassName());
        assertEquals("2", ((ModifyDrugsOldDataEntity) prescribe.getParcelableExtra("MODIFYDRUGSOLDDATAENTITY")).getPatientId());
        // medicinalPic takes a start index and a JSON array of picture URLs; the preview must open
        // at index 1.
        page.getClass().getMethod("medicinalPic", int.class, String.class).invoke(page, 1, "[\"http://a/1.png\",\"http://a/2.png\"]");
        Intent preview = Host.nextStarted();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
    }

    @Test
    public void theProfileSavesSexBirthdayIntroductionAndAvatar() throws Exception {
        JsonObject doctor = Store.find(backend.store().doctors, "id", 1);
        JsonObject saved = doctor.deepCopy();
        // The me tab is loaded first so its name text can be watched for the reload after the
        // avatar upload.
        View tab = mine();
        Activity profile = Host.start(new Intent(main, BaseInfoActivity.class));
        View page = profile.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> "男".equals(text(page, R.id.tv_sex))));

        profile.findViewById(R.id.rl_sex).performClick();
        // Option 1 is 女, which the backend stores as sex 2.
        Host.choose(1);
        assertTrue(Host.waitFor(() -> doctor.get("sex").getAsInt() == 2));
        assertEquals("女", text(page, R.id.tv_sex));

        Host.idle(600);
        profile.findViewById(R.id.rl_birthday).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is the fifth month; the check accepts the
        // stored date with or without zero-padding.
        date.updateDate(1980, 4, 20);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> doctor.get("birthDate").getAsString().startsWith("1980-05-20")
                || "1980-5-20".equals(doctor.get("birthDate").getAsString())));

        Host.idle(100);
        profile.findViewById(R.id.rl_des).performClick();
        // The introduction screen is started for a result; its result is handed back to the
        // profile with receiveResult, after which tv_des shows the new text.
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity describe = Host.start(asked);
        ((EditText) describe.findViewById(R.id.et_des)).setText("擅长调治失眠与脾胃病。");
        Host.tapRight(describe);
        assertTrue(Host.waitFor(describe::isFinishing));
        assertEquals("擅长调治失眠与脾胃病。", doctor.get("breif").getAsString());
        shadowOf(profile).receiveResult(asked, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
        assertTrue(Host.waitFor(() -> "擅长调治失眠与脾胃病。".equals(text(page, R.id.tv_des))));

        // A new avatar from the gallery is uploaded and the me tab reloads.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The URL before the upload lets the wait tell when a new one has been stored.
        String before = doctor.get("headImgUrl").getAsString();
        // realName is changed directly in the store, so the tab showing it proves the tab reloaded
        // from the backend after the upload.
        doctor.addProperty("realName", "林清和医师");
        Host.idle(100);
        profile.findViewById(R.id.rl_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        Activity gallery = Host.start(Host.nextStarted());
        // The grid is found the same way as in certificate, and its first item is the picture
        // written above.
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(Host.waitFor(() -> !before.equals(doctor.get("headImgUrl").getAsString())));
        assertTrue(doctor.get("headImgUrl").getAsString().startsWith(backend.baseUrl() + "uploads/"));
        assertTrue(Host.waitFor(() -> "林清和医师".equals(text(tab, R.id.tv_name))));
        synchronized (backend.store()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : saved.entrySet()) {
                doctor.add(field.getKey(), field.getValue());
            }
        }
    }

    @Test
    public void weChatIsUnboundAndBindingEndsWhereWeChatIsMissing() {
        View tab = mine();
        tab.findViewById(R.id.rl_wei_xin).performClick();
        // The first tap on the bound WeChat row shows a choice; option 1 unbinds, which clears
        // unionId on the backend and shows 未绑定.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog choice = ShadowDialog.getLatestDialog();
        Host.choose(1);
        assertTrue(Host.waitFor(() -> "解绑成功".equals(Host.toast()) && "未绑定".equals(text(tab, R.id.tv_bind_status))));
        JsonObject doctor = Store.find(backend.store().doctors, "id", 1);
        assertEquals("", doctor.get("unionId").getAsString());

        Host.idle(600);
        tab.findViewById(R.id.rl_wei_xin).performClick();
        // The second tap must show a dialog other than the first; its first item, binding, ends in
        // the install-WeChat toast.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != choice));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        assertEquals("请先安装微信", Host.toast());

        // Where WeChat is installed, its user consents as 杏林春 and WeChat answers the app's
        // callback screen through the SDK's channel, with a code for that user.
        String code = backend.store().wechatAuthorize("wx-union-2");
        Host.start(weChatAnswer(code));
        assertTrue(Host.waitFor(() -> "已绑定 杏林春".equals(text(tab, R.id.tv_bind_status))));
        assertEquals("wx-union-2", doctor.get("unionId").getAsString());
        // A code is good once: WeChat refuses it again, and nothing is bound.
        Host.start(weChatAnswer(code));
        assertTrue(Host.waitFor(() -> "绑定失败".equals(Host.toast())));
        synchronized (backend.store()) {
            // unionId and nickName are set back to the bound account the tab showed at the start.
            doctor.addProperty("unionId", "wx-union-1");
            doctor.addProperty("nickName", "清和");
        }
    }

    /** Opens the area list from the row and taps the area with the name. */
    private static void chooseArea(Activity address, int row, String name) {
        Host.idle(100);
        address.findViewById(row).performClick();
        // Each area list is a screen started for a result, and its result is handed back to the
        // address screen with receiveResult.
        Intent asked = shadowOf(address).getNextStartedActivityForResult().intent;
        Activity areas = Host.start(asked);
        ListView list = areas.findViewById(R.id.lv_address);
        // Waits until the list has an adapter with rows loaded.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.galdenor.zydoctor.entity.AddressInfoEntity) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // Picking an area finishes the list screen straight away.
        assertTrue(areas.isFinishing());
        shadowOf(address).receiveResult(asked, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    /** The intent WeChat sends the app's WeChat callback screen with a sign-in code. */
    private Intent weChatAnswer(String code) {
        // The answer is the SDK's auth response put into a bundle with the message token key, then
        // sent to this package through MMessageActV2; the activity it starts must be
        // WXEntryActivity, and that intent is returned for the test to launch.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(main, args));
        Intent sent = Host.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    @Test
    public void theAddressIsChosenTopDown() {
        JsonObject doctor = Store.find(backend.store().doctors, "id", 1);
        JsonObject saved = doctor.deepCopy();
        Activity profile = Host.start(new Intent(main, BaseInfoActivity.class));
        View page = profile.getWindow().getDecorView();
        // The starting address is shown as one joined string of province, city and district.
        assertTrue(Host.waitFor(() -> "浙江省杭州市西湖区".equals(text(page, R.id.tv_address))));
        profile.findViewById(R.id.rl_address).performClick();
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity address = Host.start(asked);
        chooseArea(address, R.id.rl_province, "广东省");
        // A new province clears the lower levels, so the district must wait for a city.
        Host.idle(100);
        // After a new province, tapping the district row before a city is refused with a toast.
        address.findViewById(R.id.rl_county).performClick();
        assertEquals("请先选择城市", Host.toast());
        chooseArea(address, R.id.rl_city, "广州市");
        chooseArea(address, R.id.rl_county, "越秀区");
        Host.idle(100);
        address.findViewById(R.id.btn_sure).performClick();
        assertTrue(Host.waitFor(address::isFinishing));
        // The ids the backend stores for the chosen province, city and district, joined by spaces.
        assertEquals("3 301 30101", doctor.get("provinceId").getAsInt() + " " + doctor.get("cityId").getAsInt() + " " + doctor.get("regionId").getAsInt());
        shadowOf(profile).receiveResult(asked, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // After receiveResult the profile shows the new address as one joined string.
        assertTrue(Host.waitFor(() -> "广东省广州市越秀区".equals(text(page, R.id.tv_address))));
        synchronized (backend.store()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : saved.entrySet()) {
                doctor.add(field.getKey(), field.getValue());
            }
        }
    }

    @Test
    public void theDepartmentAndSpecialtiesAreChosen() throws Exception {
        JsonObject doctor = Store.find(backend.store().doctors, "id", 1);
        JsonObject saved = doctor.deepCopy();
        Activity profile = Host.start(new Intent(main, BaseInfoActivity.class));
        View page = profile.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> text(page, R.id.tv_office).length() > 0));

        // The department: one of department.list.
        profile.findViewById(R.id.rl_office).performClick();
        // The department list is started for a result; the chosen row is saved with the right
        // action, and the backend then stores departmentId 2.
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity offices = Host.start(asked);
        assertTrue(Host.waitFor(() -> Host.findText(offices.getWindow().getDecorView(), "中医妇科") != null));
        Host.findText(offices.getWindow().getDecorView(), "中医妇科").performClick();
        Host.tapRight(offices);
        assertTrue(Host.waitFor(offices::isFinishing));
        assertEquals(2, doctor.get("departmentId").getAsInt());
        shadowOf(profile).receiveResult(asked, shadowOf(offices).getResultCode(), shadowOf(offices).getResultIntent());

        // Specialties: toggles from disease.list plus free text.
        Host.idle(100);
        profile.findViewById(R.id.rl_good_at).performClick();
        asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity goodAt = Host.start(asked);
        assertTrue(Host.waitFor(() -> Host.findText(goodAt.getWindow().getDecorView(), "咳嗽") != null));
        ((View) Host.findText(goodAt.getWindow().getDecorView(), "咳嗽").getParent()).performClick();
        ((View) Host.findText(goodAt.getWindow().getDecorView(), "胃痛").getParent()).performClick();
        ((EditText) goodAt.findViewById(R.id.et_custom_good_at)).setText("小儿积食");
        Host.tapRight(goodAt);
        assertTrue(Host.waitFor(goodAt::isFinishing));
        // The two toggles are stored comma-joined as majorDiseaseIds 1,4, and the typed text goes
        // to selfDisease.
        assertEquals("1,4 小儿积食", doctor.get("majorDiseaseIds").getAsString() + " " + doctor.get("selfDisease").getAsString());
        synchronized (backend.store()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : saved.entrySet()) {
                doctor.add(field.getKey(), field.getValue());
            }
        }
    }

}
