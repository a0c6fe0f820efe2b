/*
 * Online prescription jobs through the real screens against the backend stand-in: writing a
 * herbal prescription (J35).
 */
package com.galdenor.zydoctor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galdenor.zydoctor.ui.activity.AddDrugActivity1;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.activity.InputDoctorAdviceActivity;
import com.galdenor.zydoctor.ui.activity.MAPBAPActivity;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.SignatureActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    /**
     * Taken from Host in setUp. Tests change its store only under its lock and remove or restore
     * their changes before they return.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        // The login screen is finished so it does not stay on top of the screens each test starts.
        Host.logIn().finish();
    }


    /** The dosage-form screen as the patient record opens it for an online prescription. */
    private static Activity selectDrugType(String patientId, String patientName) {
        // The "online" method, patient fields and backTo class travel in the
        // MODIFYDRUGSOLDDATAENTITY extra. Null patient data give the refusal case.
        ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
        data.setMethod("online");
        data.setPatientName(patientName);
        data.setPatientId(patientId);
        data.setBackTo(PatientDetailActivity.class.getCanonicalName());
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectDrugTypeActivity.class)
                .putExtra("MODIFYDRUGSOLDDATAENTITY", data));
    }



    /** Types the pinyin short code on the herb keyboard and taps the suggestion with the herb's name. */
    private static void addHerb(Activity herbs, String code, String name) {
        // Suggestions appear as TextViews in ll_content. Their text is compared with contentEquals
        // because getText returns a CharSequence.
        Host.type(herbs, herbs.findViewById(R.id.selectKeyCodeView), code);
        ViewGroup strip = herbs.findViewById(R.id.ll_content);
        // The wait comes first because the suggestions fill in asynchronously; the loop after it
        // clicks the first exact match.
        assertTrue(Host.waitFor(() -> {
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (name.contentEquals(((TextView) strip.getChildAt(i)).getText())) {
                    return true;
                }
            }
            return false;
        }));
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (name.contentEquals(((TextView) strip.getChildAt(i)).getText())) {
                strip.getChildAt(i).performClick();
                return;
            }
        }
    }

    /** Taps the row's dose field, types the dose on the number keyboard and confirms it, which saves it. */
    private static void dose(View row, String grams) {
        // The row's context is its activity, which Host.type and Host.press need in order to reach
        // the screen's keyboard.
        Activity screen = (Activity) row.getContext();
        Host.type(screen, row.findViewById(R.id.et_count), grams);
        Host.press(screen, -3);
    }

    /**
     * From the dosage form (饮片) through the herbs, each given as pinyin code, name and dose, to
     * the advice screen once it is priced.
     */
    private static Activity advice(String patientId, String patientName, String... herbs) throws ReflectiveOperationException {
        // Grid position 1 is the default form that most tests use.
        return advice(1, patientId, patientName, herbs);
    }

    /** As above, with the dosage form at the grid's position (1 饮片, 4 膏方, 8 中成药). */
    private static Activity advice(int form, String patientId, String patientName, String... herbs) throws ReflectiveOperationException {
        Activity types = selectDrugType(patientId, patientName);
        RecyclerView grid = types.findViewById(R.id.rv_type);
        // Waits for the holder at that position, not just the adapter, because the click needs a
        // laid-out item view.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(form) != null));
        grid.findViewHolderForAdapterPosition(form).itemView.performClick();
        types.findViewById(R.id.btn_sure).performClick();
        Activity herbScreen = Host.start(Host.nextStarted());
        assertEquals(AddDrugActivity1.class, herbScreen.getClass());
        ViewGroup rows = herbScreen.findViewById(R.id.ll_all_item);
        // herbs is read as triples of code, name and dose, so it must hold whole triples. added is
        // 1 for the first triple and 2 for the second. The wait makes sure row added-1 exists
        // before its dose is typed.
        for (int i = 0; i < herbs.length; i += 3) {
            addHerb(herbScreen, herbs[i], herbs[i + 1]);
            int added = i / 3 + 1;
            assertTrue(Host.waitFor(() -> rows.getChildCount() == added));
            dose(rows.getChildAt(added - 1), herbs[i + 2]);
        }
        // The top bar's rightLayout is the confirm action that moves on to the advice screen.
        Host.tap(herbScreen.findViewById(R.id.top_bar), "rightLayout");
        Activity advice = Host.start(Host.nextStarted());
        assertEquals(InputDoctorAdviceActivity.class, advice.getClass());
        // Priced, and the incompatibility and dose checks that follow are done (the content shows again).
        TextView price = advice.findViewById(R.id.tv_drug_price);
        View content = advice.findViewById(R.id.sv_content);
        assertTrue(Host.waitFor(() -> price.getText().length() > 0 && content.getVisibility() == View.VISIBLE));
        return advice;
    }


    @Test
    public void anOnlineHerbalPrescriptionIsWrittenAndSubmitted() throws Exception {
        Activity advice = advice("2", "李秀英", "hq", "黄芪", "15", "dg", "当归", "10");
        assertEquals("¥16.80", ((TextView) advice.findViewById(R.id.tv_drug_price)).getText().toString());
        // The last record's patient data fill the patient row.
        assertEquals("李秀英", ((TextView) advice.findViewById(R.id.tv_patient_info_name)).getText().toString());
        assertEquals("49岁", ((TextView) advice.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("胃痛（脾胃虚寒）", ((TextView) advice.findViewById(R.id.tv_diagnose)).getText().toString());
        // The size is taken before submitting; the check under the lock then proves exactly one
        // prescription was added.
        int before = backend.store().prescriptions.size();
        advice.findViewById(R.id.btn_sure).performClick();
        Dialog freight = ShadowDialog.getLatestDialog();
        // The freight dialog appears because the herb total falls below the threshold the dialog
        // text names.
        assertEquals("药材总价低于100元患者需要支付运费，是否生成药方？", ((TextView) freight.findViewById(R.id.tv_content)).getText().toString());
        freight.findViewById(R.id.tv_sure).performClick();
        Intent detail = Host.started(OnlinePrescriptionDetailActivity.class);
        JsonObject written;
        synchronized (backend.store()) {
            assertEquals(before + 1, backend.store().prescriptions.size());
            written = Store.find(backend.store().prescriptions, "presId", detail.getStringExtra("prescriptionId"));
        }
        assertEquals(2, written.get("patientId").getAsInt());
        // The test never sets the dose count, so 7 is the number the advice screen submits by
        // default.
        assertEquals(7, written.get("number").getAsInt());
        JsonArray items = written.getAsJsonArray("items");
        // The stored items keep the order in which the herbs were added.
        assertEquals("黄芪 15, 当归 10", items.get(0).getAsJsonObject().get("prodName").getAsString() + " "
                + items.get(0).getAsJsonObject().get("showNum").getAsString() + ", " + items.get(1).getAsJsonObject().get("prodName").getAsString()
                + " " + items.get(1).getAsJsonObject().get("showNum").getAsString());
        synchronized (backend.store()) {
            backend.store().prescriptions.remove(written);
        }
    }

    @Test
    public void incompatibleHerbsNeedTheDoctorsSignature() throws Exception {
        // This pair of herbs makes the advice screen show the incompatibility note.
        Activity advice = advice("2", "李秀英", "gc", "甘草", "6", "hz", "海藻", "10");
        View note = advice.findViewById(R.id.content_pwjj);
        assertTrue(Host.waitFor(() -> note.getVisibility() == View.VISIBLE));
        // Submitting before signing only shows a toast and sends nothing.
        advice.findViewById(R.id.btn_sure).performClick();
        assertEquals("超量或配伍禁忌需要签字。", Host.toast());
        Host.idle(100);
        advice.findViewById(R.id.iv_signature).performClick();
        Activity sign = Host.start(shadowOf(advice).getNextStartedActivityForResult().intent);
        Host.idle(100);
        // Confirming an empty signature shows a toast and leaves the signature screen open.
        sign.findViewById(R.id.btn_sure).performClick();
        assertEquals("请您签字确认", Host.toast());
        Host.idle(100);
        Host.sign(sign);
        ShadowActivity signed = shadowOf(sign);
        // The signature screen finishes with result code 10086, which receiveResult passes on to
        // the advice screen unchanged.
        assertEquals(10086, signed.getResultCode());
        shadowOf(advice).receiveResult(new Intent(advice, SignatureActivity.class), signed.getResultCode(), signed.getResultIntent());
        JsonObject written = submit(advice);
        synchronized (backend.store()) {
            // signImgUrl points at the backend's base URL, which shows the signature was uploaded
            // before the prescription was submitted.
            assertTrue(written.get("signImgUrl").getAsString().startsWith(backend.baseUrl()));
            backend.store().prescriptions.remove(written);
        }
    }

    @Test
    public void anEmptyHerbListAndMissingPatientDataAreRefused() throws Exception {
        // With null patient data, the herb screen still refuses to confirm an empty herb list, and
        // that check comes first.
        Activity types = selectDrugType(null, null);
        RecyclerView grid = types.findViewById(R.id.rv_type);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        types.findViewById(R.id.btn_sure).performClick();
        Activity herbs = Host.start(Host.nextStarted());
        Host.tap(herbs.findViewById(R.id.top_bar), "rightLayout");
        assertEquals("请选择药材", Host.toast());

        // The advice screen shows the unfilled placeholder, and submitting opens a dialog asking
        // for patient data.
        Activity advice = advice(null, null, "hq", "黄芪", "15");
        assertEquals("姓名：未填写", ((TextView) advice.findViewById(R.id.tv_patient_info_name)).getText().toString());
        advice.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写患者信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        // The patient row opens the patient form, whose rules come first.
        Host.idle(100);
        advice.findViewById(R.id.rl_patient_base_info).performClick();
        Activity form = Host.start(shadowOf(advice).getNextStartedActivityForResult().intent);
        // Each row holds name, age and the expected toast. A one-character name fails, age 130
        // fails, and the last row, with null, passes and closes the form.
        String[][] typed = {{"王", "36", "姓名格式不正确"}, {"王芳", "130", "年龄格式不正确"}, {"王芳", "36", null}};
        for (String[] entry : typed) {
            ((EditText) form.findViewById(R.id.et_patient_name)).setText(entry[0]);
            ((EditText) form.findViewById(R.id.et_age)).setText(entry[1]);
            ((EditText) form.findViewById(R.id.et_diagnosis)).setText("气血两虚");
            Host.tap(form.findViewById(R.id.top_bar), "rightLayout");
            // Only the failing rows produce a toast to check; the valid row finishes the form
            // instead.
            if (entry[2] != null) {
                assertEquals(entry[2], Host.toast());
            }
        }
        assertTrue(form.isFinishing());
        // The form's result is relayed by hand, and the advice screen fills its patient row from
        // it.
        shadowOf(advice).receiveResult(new Intent(advice, form.getClass()), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("王芳", ((TextView) advice.findViewById(R.id.tv_patient_info_name)).getText().toString());
        assertEquals("36岁", ((TextView) advice.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("气血两虚", ((TextView) advice.findViewById(R.id.tv_diagnose)).getText().toString());
    }

    @Test
    public void anOverLimitDoseNeedsTheDoctorsSignature() throws Exception {
        // A single herb at a dose of 30 makes the over-limit note appear.
        Activity advice = advice("2", "李秀英", "fz", "附子", "30");
        View note = advice.findViewById(R.id.content_pwjj);
        assertTrue(Host.waitFor(() -> note.getVisibility() == View.VISIBLE));
        advice.findViewById(R.id.btn_sure).performClick();
        assertEquals("超量或配伍禁忌需要签字。", Host.toast());
    }

    /** Submits the advice screen, confirming its dialog, and returns the prescription the stand-in stored. */
    private JsonObject submit(Activity advice) {
        // Confirms whichever dialog the submit opens, then finds the stored record by the detail
        // intent's prescriptionId.
        Host.idle(100);
        advice.findViewById(R.id.btn_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent detail = Host.started(OnlinePrescriptionDetailActivity.class);
        synchronized (backend.store()) {
            return Store.find(backend.store().prescriptions, "presId", detail.getStringExtra("prescriptionId"));
        }
    }

    /** The seeded online prescription of 李秀英 (claimed, shipped). */
    private JsonObject seeded() {
        synchronized (backend.store()) {
            for (JsonObject p : backend.store().prescriptions) {
                // ptype 2 means online, patientId 2 is the patient, and an all-digit presId skips
                // records that tests add, such as P-send.
                if (p.get("ptype").getAsInt() == 2 && p.get("patientId").getAsInt() == 2 && p.get("presId").getAsString().matches("\\d+")) {
                    return p;
                }
            }
        }
        throw new AssertionError("no seeded online prescription");
    }

    /** The online prescription's detail screen, once loaded; its list's header and footer. */
    private static View[] detail(String presId, String backTo) {
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), OnlinePrescriptionDetailActivity.class)
                .putExtra("prescriptionId", presId).putExtra("back_to", backTo));
        ListView list = screen.findViewById(R.id.lv_drugs);
        // Waits for more than two rows and a filled patient name in row 0, because the header and
        // footer are rows of the same ListView.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_patient_name)).getText().length() > 0));
        return new View[]{list.getAdapter().getView(0, null, list), list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)};
    }

    @Test
    public void theDetailShowsItsTabsHidesThePriceAndOpensItsPages() {
        JsonObject p = seeded();
        String presId = p.get("presId").getAsString();
        synchronized (backend.store()) {
            // The pharmacy has dispensed and shipped it.
            JsonObject shipped = p.getAsJsonArray("statusList").get(0).getAsJsonObject().deepCopy();
            shipped.addProperty("bizStatus", 7);
            shipped.addProperty("bizStatusDipName", "已发货");
            shipped.addProperty("logisUrl", "http://logistics.example/track?no=1");
            p.getAsJsonArray("statusList").add(shipped);
            // Together with resultImgUrl, this gives the result row a page to open, which is
            // checked below.
            p.addProperty("sendToDoctor", 2);
            p.addProperty("resultImgUrl", backend.baseUrl() + "img/result.png");
        }
        View[] parts = detail(presId, "detail");
        Activity screen = (Activity) parts[0].getContext();
        assertEquals("李秀英", ((TextView) parts[0].findViewById(R.id.tv_patient_name)).getText().toString());
        CompoundButton hide = parts[1].findViewById(R.id.switch_hide);
        // Toggling to 1 and then 0 checks both directions against the store and leaves priceHide
        // at 0 afterwards.
        for (int hidden : new int[]{1, 0}) {
            parts[1].findViewById(R.id.rl_switch).performClick();
            assertTrue(Host.waitFor(() -> hide.isChecked() == (hidden == 1)));
            assertEquals(hidden, p.get("priceHide").getAsInt());
        }
        parts[0].findViewById(R.id.rl_regulate_result).performClick();
        Intent result = Host.nextStarted();
        assertEquals("调剂结果", result.getStringExtra("title"));
        assertEquals(backend.baseUrl() + "img/result.png", result.getStringExtra("url"));

        screen.findViewById(R.id.btn_wdyf).performClick();
        ListView list = screen.findViewById(R.id.lv_drugs);
        // Waits until every adapter row has a child view, so getChildAt on the last position
        // returns the logistics row.
        assertTrue(Host.waitFor(() -> list.getChildCount() == list.getAdapter().getCount()));
        list.getChildAt(list.getAdapter().getCount() - 1).performClick();
        Intent logistics = Host.nextStarted();
        assertEquals("物流信息", logistics.getStringExtra("title"));
        assertEquals("http://logistics.example/track?no=1", logistics.getStringExtra("url"));
        // Undoes each change made to the seeded record above.
        synchronized (backend.store()) {
            p.getAsJsonArray("statusList").remove(p.getAsJsonArray("statusList").size() - 1);
            p.remove("sendToDoctor");
            p.remove("resultImgUrl");
        }
    }

    @Test
    public void aPrescriptionIsSentByQrCodeFromThePatientLibraryOrBackToTheChat() {
        // The copy has patientId 0, so it has no patient yet and can be sent to one.
        JsonObject unsent = seeded().deepCopy();
        unsent.addProperty("presId", "P-send");
        unsent.addProperty("patientId", 0);
        unsent.addProperty("isRead", 1);
        synchronized (backend.store()) {
            backend.store().prescriptions.add(unsent);
        }
        View[] parts = detail("P-send", "detail");
        Activity screen = (Activity) parts[0].getContext();
        View send = parts[1].findViewById(R.id.btn_send);
        send.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_third).performClick();
        // With WeChat not installed, the third share option only shows a toast.
        assertEquals("请先安装微信", Host.toast());
        send.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_first).performClick();
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
        // Glide places the loaded QR image in a TransitionDrawable. Layer 1 being a GlideDrawable
        // shows that the load has finished.
        assertTrue(Host.waitFor(() -> qr.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) qr.getDrawable()).getDrawable(1) instanceof GlideDrawable));
        send.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_second).performClick();
        ListView[] patients = new ListView[1];
        // The patient list is looked up inside the wait because it appears only after the option
        // is chosen, and it must show 5 patients.
        assertTrue(Host.waitFor(() -> (patients[0] = screen.findViewById(R.id.lv_patient)) != null
                && patients[0].getAdapter() != null && patients[0].getAdapter().getCount() == 5));
        // Picking position 2 and sending assigns that patient, and the store then records
        // patientId 2 on the prescription.
        patients[0].performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        assertTrue(Host.waitFor(() -> "发送成功".equals(Host.toast())));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_patient).getVisibility());
        assertEquals(2, unsent.get("patientId").getAsInt());

        // From the chat, the send dialog opens by itself and the card goes back to the chat.
        unsent.addProperty("isRead", 1);
        // Opened with back_to "chat", the detail shows its send dialog by itself, and sending
        // returns to ChatActivity.
        detail("P-send", "chat");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        assertEquals(ChatActivity.class.getName(), Host.started(ChatActivity.class).getComponent().getClassName());
        synchronized (backend.store()) {
            backend.store().prescriptions.remove(unsent);
            // Resets relation 14's seen flag as well as removing the copy, which puts the store
            // back to its seeded state.
            Store.find(backend.store().relations, "id", 14).addProperty("seen", false);
        }
    }

    @Test
    public void aPrescriptionIsReusedUnlessADrugIsGone() throws Exception {
        View[] parts = detail(seeded().get("presId").getAsString(), "detail");
        Activity screen = (Activity) parts[0].getContext();
        // The top bar's right action reuses the prescription and reopens the herb screen with its
        // four drugs.
        Host.tap(screen.findViewById(R.id.top_bar), "rightLayout");
        Activity herbs = Host.start(Host.started(AddDrugActivity1.class));
        ViewGroup rows = herbs.findViewById(R.id.ll_all_item);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 4));
        assertEquals("15", ((EditText) rows.getChildAt(0).findViewById(R.id.et_count)).getText().toString());

        // Product 107 is one of the prescription's drugs. Taking it off sale makes the second
        // reuse fail with a dialog.
        JsonObject gone = Store.find(backend.store().products, "skuId", 107);
        synchronized (backend.store()) {
            gone.addProperty("onSale", false);
        }
        Host.tap(screen.findViewById(R.id.top_bar), "rightLayout");
        // The dialog is awaited rather than read at once, because the on-sale check goes through
        // the backend.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        assertEquals("很抱歉，药方中有药材已下架，麻烦您重新开方。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        synchronized (backend.store()) {
            gone.addProperty("onSale", true);
        }
    }

    @Test
    public void readyMadeMedicinesAreChosenInTheCart() {
        // 23 medicines: a page of 20, then the rest when the list is scrolled to its end.
        synchronized (backend.store()) {
            // skuIds from 900 keep the copies apart from seeded products, and the cleanup removes
            // them with a single test on the id.
            for (int n = 0; n < 20; n++) {
                JsonObject more = Store.find(backend.store().products, "skuId", 203).deepCopy();
                more.addProperty("skuId", 900 + n);
                more.addProperty("prodName", "成药" + n);
                backend.store().products.add(more);
            }
        }
        Activity types = selectDrugType("2", "李秀英");
        RecyclerView grid = types.findViewById(R.id.rv_type);
        // The last form, after the header, is 中成药 (dosage form 11).
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 9
                && grid.findViewHolderForAdapterPosition(8) != null));
        grid.findViewHolderForAdapterPosition(8).itemView.performClick();
        types.findViewById(R.id.btn_sure).performClick();
        Activity cart = Host.start(Host.started(MAPBAPActivity.class));
        ListView medicines = cart.findViewById(R.id.lv_record);
        assertTrue(Host.waitFor(() -> medicines.getAdapter() != null && medicines.getAdapter().getCount() == 20));
        // Selecting row 19 puts the last loaded item on screen, so the upward pull counts as
        // load-more.
        medicines.setSelection(19);
        Host.idle(100);
        View pull = cart.findViewById(R.id.mPullToRefresh);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        // An upward drag of 400 px in two steps on the pull-to-refresh view loads the remaining 3
        // medicines.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
        assertTrue(Host.waitFor(() -> medicines.getAdapter().getCount() == 23));
        synchronized (backend.store()) {
            // The copies are removed once loaded, and the cart keeps its rows for the steps below.
            backend.store().products.removeIf(p -> p.get("skuId").getAsInt() >= 900);
        }
        medicines.setSelection(0);
        Host.idle(100);
        TextView count = cart.findViewById(R.id.drug_count), total = cart.findViewById(R.id.tv_price);
        // Two taps on row 0 and one on row 1 give a count of 3, so the count follows units rather
        // than distinct medicines. The total must contain 78.
        medicines.getChildAt(0).findViewById(R.id.image_num_right).performClick();
        medicines.getChildAt(0).findViewById(R.id.image_num_right).performClick();
        medicines.getChildAt(1).findViewById(R.id.image_num_right).performClick();
        assertTrue(Host.waitFor(() -> "3".contentEquals(count.getText())));
        assertTrue(total.getText().toString(), total.getText().toString().contains("78"));
        // One minus on row 0 brings the count down to 2.
        medicines.getChildAt(0).findViewById(R.id.image_num_left).performClick();
        assertTrue(Host.waitFor(() -> "2".contentEquals(count.getText())));

        // Clearing and confirming empties the cart, so the submit that follows only shows a toast.
        cart.findViewById(R.id.clear_drugs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        cart.findViewById(R.id.btn_submit).performClick();
        assertEquals("您还没有选择药品", Host.toast());
        // Two units of row 1 and one of row 2 make up the order that is submitted.
        medicines.getChildAt(1).findViewById(R.id.image_num_right).performClick();
        medicines.getChildAt(1).findViewById(R.id.image_num_right).performClick();
        medicines.getChildAt(2).findViewById(R.id.image_num_right).performClick();
        Host.idle(100);
        cart.findViewById(R.id.btn_submit).performClick();
        Activity advice = Host.start(shadowOf(cart).getNextStartedActivityForResult().intent);
        assertEquals(InputDoctorAdviceActivity.class, advice.getClass());
        assertEquals("李秀英", ((TextView) advice.findViewById(R.id.tv_patient_info_name)).getText().toString());
        // One 付 of 逍遥丸 ×2 and 板蓝根颗粒 ×1, priced from the catalogue and stored at shop 1.
        assertEquals("1", ((EditText) advice.findViewById(R.id.et_count)).getText().toString());
        assertTrue(((TextView) advice.findViewById(R.id.tv_total_price)).getText().toString().contains("59"));
        JsonObject written = submit(advice);
        synchronized (backend.store()) {
            // The four fields are joined into one string, so a single failure message shows all of
            // them.
            assertEquals("11 1 1 59.0", written.get("dosageId") + " " + written.get("shopId") + " " + written.get("number")
                    + " " + written.get("totalAmount"));
            StringBuilder lines = new StringBuilder();
            for (JsonElement line : written.getAsJsonArray("items")) {
                lines.append(line.getAsJsonObject().get("prodName").getAsString()).append(line.getAsJsonObject().get("showNum").getAsString()).append(' ');
            }
            assertEquals("逍遥丸2 板蓝根颗粒1 ", lines.toString());
            backend.store().prescriptions.remove(written);
        }
    }

    /** The patient record's 开处方 → 在线开方. */
    private static void prescribeOnline(Activity record) {
        // tv_first_item in the record's dialog is the online choice.
        record.findViewById(R.id.iv_go_prescription).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
    }

    /** A finger on the view: a tap, or a drag by dy pixels. */
    private static void touch(View view, float dy) {
        // Down and up share the down time t. With dy 0 no move is sent, so it is a tap; the idle
        // after a move lets a drag react before the release.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
            Host.idle(100);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void anUnfinishedPrescriptionIsKeptResumedAndDiscarded() throws Exception {
        // Opens patient 2's record and waits for the name, so its entry button works on loaded
        // data.
        Activity record = Host.start(new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class)
                .putExtra("patientId", "2"));
        assertTrue(Host.waitFor(() -> ((TextView) record.findViewById(R.id.tv_patient_name)).getText().length() > 0));
        prescribeOnline(record);
        Activity types = Host.start(Host.started(SelectDrugTypeActivity.class));
        RecyclerView grid = types.findViewById(R.id.rv_type);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        types.findViewById(R.id.btn_sure).performClick();
        Activity herbs = Host.start(Host.started(AddDrugActivity1.class));
        addHerb(herbs, "hq", "黄芪");
        dose(((ViewGroup) herbs.findViewById(R.id.ll_all_item)).getChildAt(0), "15");

        // Swiping the screen away from the left edge keeps the draft and goes back to the record.
        View decor = herbs.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The drag starts at x 5, on the left edge, and ends at 300, which finishes the screen as
        // a swipe-back.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 300, 0));
        assertTrue(herbs.isFinishing());
        assertEquals(PatientDetailActivity.class.getName(), Host.started(PatientDetailActivity.class).getComponent().getClassName());

        // Back on the record, the floating button resumes it.
        Host.leaveAndReturn(record);
        // The floating button is looked up in the decor view by the id tag_key1 rather than in the
        // record's layout.
        View button = record.getWindow().getDecorView().findViewById(R.id.tag_key1);
        touch(button, 0);
        Intent resumed = Host.started(InputDoctorAdviceActivity.class);
        assertTrue(resumed.getStringExtra("drugs").contains("黄芪"));
        // The record's own entry asks first: continue, or start again.
        prescribeOnline(record);
        // sureButton chooses to continue the draft, which again opens the advice screen with the
        // herb.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.started(InputDoctorAdviceActivity.class).getStringExtra("drugs").contains("黄芪"));

        // Dropped on the bottom strip, the draft is gone.
        touch(button, 5000);
        assertEquals(null, SharedPreferencesHelper.getString(record, "CLASS_NAME", null));
        assertEquals(null, record.getWindow().getDecorView().findViewById(R.id.tag_key1));
        prescribeOnline(record);
        // With no draft left, the entry goes straight to the dosage-form screen.
        Host.started(SelectDrugTypeActivity.class);
    }


    @Test
    public void theAdviceChoicesGoIntoThePrescriptionAndThePharmacyNoteIsKept() throws Exception {
        Activity advice = advice("2", "李秀英", "hq", "黄芪", "15");
        // Fee choice 3 shows ¥30, and feedback choice 2 is stored as saledReminderDays 7, as the
        // assertion below shows.
        advice.findViewById(R.id.rl_diagnose).performClick();
        Host.choose(3);
        assertEquals("¥30", ((TextView) advice.findViewById(R.id.tv_diagnose_price)).getText().toString());
        Host.idle(100);
        advice.findViewById(R.id.rl_feedback).performClick();
        Host.choose(2);
        // The frequency, usage and taboo options are joined into doAdvice2 in this order.
        for (int choice : new int[]{R.id.jiliang3, R.id.yongfa1, R.id.ji1}) {
            advice.findViewById(choice).performClick();
        }
        ((EditText) advice.findViewById(R.id.et_doctor_advice)).setText("注意休息");
        ((EditText) advice.findViewById(R.id.pharmacyremark)).setText("请代煎");
        JsonObject written = submit(advice);
        synchronized (backend.store()) {
            assertEquals("30 7 注意休息 请代煎", written.get("diagnosisFee").getAsInt() + " " + written.get("saledReminderDays").getAsInt()
                    + " " + written.get("doAdvice").getAsString() + " " + written.get("toPharmacyInfo").getAsString());
            assertEquals("两日1剂,饭前服用,忌生冷、辛辣。", written.get("doAdvice2").getAsString());
            backend.store().prescriptions.remove(written);
        }

        // The next prescription offers the pharmacy note as a quick phrase.
        Activity next = advice("2", "李秀英", "dg", "当归", "10");
        EditText note = next.findViewById(R.id.pharmacyremark);
        // A tap on the pharmacy note field opens a popup of earlier notes; the note submitted just
        // before is its first item.
        touch(note, 0);
        ListView phrases = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("请代煎", phrases.getAdapter().getItem(0));
        phrases.performItemClick(null, 0, 0);
        assertEquals("请代煎", note.getText().toString());
    }

    @Test
    public void theBrandPageListsThePharmaciesForThePrescription() throws Exception {
        Activity advice = advice("2", "李秀英", "hq", "黄芪", "15");
        advice.findViewById(R.id.rl_brand_detail).performClick();
        Intent request = shadowOf(advice).getNextStartedActivityForResult().intent;
        Activity brands = Host.start(request);
        ListView list = brands.findViewById(R.id.lv_brand);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // Row 1 is selected, and the result carries selectedIndex 1 even though the confirming
        // button is taken from a new view for row 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_sure).performClick();
        assertTrue(Host.waitFor(brands::isFinishing));
        assertEquals(1, shadowOf(brands).getResultIntent().getIntExtra("selectedIndex", -1));
        // The chosen pharmacy, 杏林药房 (shop 2), becomes the prescription's.
        shadowOf(advice).receiveResult(request, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        JsonObject written = submit(advice);
        synchronized (backend.store()) {
            assertEquals(2, written.get("shopId").getAsInt());
            backend.store().prescriptions.remove(written);
        }
    }

    @Test
    public void aRecordedAdviceIsUploadedWithThePrescription() throws Exception {
        // Recording needs the microphone and storage permissions granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity advice = advice("2", "李秀英", "hq", "黄芪", "15");
        advice.findViewById(R.id.voice_recorder).performClick();
        View hold = advice.findViewById(R.id.voice_recorder_button);
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button is held for more than 3.5 s of wall time, so the stored voice length is at
        // least 3.
        long start = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() - start > 3500);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // The uploaded recording's URL can be seen only through the private field yizhu_arm_url,
        // which is read by reflection until it is set.
        Field url = InputDoctorAdviceActivity.class.getDeclaredField("yizhu_arm_url");
        url.setAccessible(true);
        assertTrue(Host.waitFor(() -> {
            try {
                return url.get(advice) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        JsonObject written = submit(advice);
        synchronized (backend.store()) {
            assertTrue(written.get("doAdvice").getAsString().startsWith(backend.baseUrl() + "uploads/"));
            assertTrue(written.get("doAdviceVoiceLength").getAsInt() >= 3);
            backend.store().prescriptions.remove(written);
        }
    }

    @Test
    public void aPasteNeedsItsLeastWeightAndAddsItsPackageFee() throws Exception {
        // A single 15 g herb is below the paste's least weight, so confirming the freight dialog
        // leads to a second dialog.
        Activity advice = advice(4, "2", "李秀英", "hq", "黄芪", "15");
        Host.idle(100);
        advice.findViewById(R.id.btn_sure).performClick();
        Dialog freight = ShadowDialog.getLatestDialog();
        freight.findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "药材总量低于起订量，请调整药材总量。".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText())));
        ((EditText) advice.findViewById(R.id.et_count)).setText("70");
        TextView fee = advice.findViewById(R.id.tv_package_price);
        assertTrue(Host.waitFor(() -> "¥60.00".contentEquals(fee.getText())));
        JsonObject written = submit(advice);
        synchronized (backend.store()) {
            // The paste, at grid position 4, is stored as dosageId 3.
            assertEquals(3, written.get("dosageId").getAsInt());
            assertEquals(70, written.get("number").getAsInt());
            backend.store().prescriptions.remove(written);
        }
    }
}
