/*
 * Photo prescription and prescription record jobs through the real screens against the backend
 * stand-in: uploading a photo prescription (J37).
 */
package com.galdenor.zydoctor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PrescriptionRecordActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.UploadPrescriptionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.model.PictureExternalPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPrescriptionTest {

    /**
     * Taken from Host in setUp. Its store is the data the app's requests read and write, so each
     * edit is made under its lock and each test removes or restores what it changed.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws IOException {
        backend = Host.backend();
        // The login screen is finished so it does not stay on top of the screens each test starts.
        Host.logIn().finish();
        // Granted up front so the camera and gallery paths open without passing through the
        // permission request screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Photos of paper prescriptions in the phone's gallery.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Two 60×80 PNGs are written so the gallery grid has pictures at positions 0 and 1, which
        // addFromGallery picks.
        for (String name : new String[]{"rx1.png", "rx2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }


    /** The upload screen, reached as the patient record's 开处方 → 拍照开方 reaches it. */
    private static Activity upload(String patientId, String patientName) {
        // The "photo" method and the backTo class travel in the MODIFYDRUGSOLDDATAENTITY extra.
        // Passing null id and name gives the case with no patient data that the first test checks
        // last.
        ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
        data.setMethod("photo");
        data.setPatientName(patientName);
        data.setPatientId(patientId);
        data.setBackTo(PatientDetailActivity.class.getCanonicalName());
        Activity types = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectDrugTypeActivity.class)
                .putExtra("MODIFYDRUGSOLDDATAENTITY", data));
        RecyclerView grid = types.findViewById(R.id.rv_type);
        // Waits until the dosage-form list has loaded more than one item, so the sure button acts
        // on a loaded list.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        types.findViewById(R.id.btn_sure).performClick();
        // The upload screen is started from the intent that the form screen launched, which
        // Host.started checks against the expected class.
        return Host.start(Host.started(UploadPrescriptionActivity.class));
    }

    /** Taps the photo slot and picks the gallery's picture at the position. */
    private static void addFromGallery(Activity upload, int slot, int picture) {
        // Lets pending UI work run before the slot is tapped, so the slot's dialog opens from a
        // settled screen.
        Host.idle(100);
        upload.findViewById(slot).performClick();
        // tv_second_item is the gallery choice in the slot's dialog; addFromCamera taps
        // tv_first_item instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        Activity gallery = Host.start(Host.nextStarted());
        GridView pictures = findGrid(gallery.getWindow().getDecorView());
        // The same index is passed as position and id, so picture 0 is the gallery grid's first
        // child.
        pictures.performItemClick(pictures.getChildAt(picture), picture, picture);
        Host.idle(100);
    }

    /** Taps the photo slot, 拍摄, and the phone's camera app takes the photo. */
    private static void addFromCamera(Activity upload, int slot) throws IOException {
        Host.idle(100);
        upload.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        // The slot starts a picker for a result, and the picker in turn asks the camera for a
        // capture. Both legs are replayed by hand here.
        Activity picker = Host.start(shadowOf(upload).getNextStartedActivityForResult().intent);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A bitmap is written to the EXTRA_OUTPUT uri as a camera app would, so the picker finds a
        // file there when it gets RESULT_OK.
        try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        // The picker's own result code and data are passed back to the upload screen, which
        // completes the chain without a real camera.
        shadowOf(upload).receiveResult(new Intent(upload, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle(100);
    }

    /**
     * Searches the view tree depth first and returns the first GridView it meets, or null when the
     * tree holds none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shown(Activity upload, int slot) {
        // A slot counts as shown when its parent container is visible; the slot view's own
        // visibility is not checked.
        return ((View) upload.findViewById(slot).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPhotoPrescriptionIsUploadedWithUpToThreePhotos() throws IOException {
        Activity upload = upload("2", "李秀英");
        assertEquals("李秀英", ((TextView) upload.findViewById(R.id.tv_patient_info_name)).getText().toString());
        // With no photo chosen, submitting only shows a toast and sends nothing.
        upload.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择要上传的图片", Host.toast());

        addFromGallery(upload, R.id.iv_img_prescription_1, 0);
        addFromGallery(upload, R.id.iv_img_prescription_2, 1);
        // The third slot's container becomes visible only once the first two slots hold photos.
        assertTrue(shown(upload, R.id.iv_img_prescription_3));
        addFromCamera(upload, R.id.iv_img_prescription_3);
        // Three photos are the most: no slot is left for another.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.view_del3).getVisibility());
        // Deleting the third photo hides its delete button, which leaves two photos; the stored
        // presImages size of 2 below relies on this.
        upload.findViewById(R.id.view_del3).performClick();
        assertEquals(View.GONE, upload.findViewById(R.id.view_del3).getVisibility());

        // A fee of 30 from the fee list.
        Host.idle(100);
        upload.findViewById(R.id.rl_diagnose).performClick();
        Host.choose(3);
        upload.findViewById(R.id.btn_sure).performClick();
        Intent detail = Host.started(PhotoPrescriptionDetailActivity.class);
        // The detail screen's prescriptionId extra is the key for finding the record the backend
        // stored.
        JsonObject written = Store.find(backend.store().prescriptions, "presId", detail.getStringExtra("prescriptionId"));
        assertEquals(2, written.get("patientId").getAsInt());
        assertEquals(2, written.getAsJsonArray("presImages").size());
        assertEquals(30, written.get("diagnosisFee").getAsInt());
        // The new record is removed under the store's lock so later tests see only the seeded
        // data.
        synchronized (backend.store()) {
            backend.store().prescriptions.remove(written);
        }
        // Without patient data it is refused.
        Activity next = upload(null, null);
        addFromGallery(next, R.id.iv_img_prescription_1, 0);
        Host.idle(100);
        next.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写患者信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /** The seeded photo prescription (王小明's, not yet priced). */
    private JsonObject seededPhoto() {
        synchronized (backend.store()) {
            for (JsonObject p : backend.store().prescriptions) {
                // ptype 1 marks a photo prescription. An all-digit presId picks a seeded record
                // and skips ids such as the P-rec- ones that tests add.
                if (p.get("ptype").getAsInt() == 1 && p.get("presId").getAsString().matches("\\d+")) {
                    return p;
                }
            }
        }
        throw new AssertionError("no seeded photo prescription");
    }

    /**
     * back_to is set to "detail". A filled patient name shows the detail request has returned and
     * the screen is populated.
     */
    private static Activity photoDetail(String presId) {
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), PhotoPrescriptionDetailActivity.class)
                .putExtra("prescriptionId", presId).putExtra("back_to", "detail"));
        assertTrue(Host.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_patient_name)).getText().length() > 0));
        return detail;
    }

    @Test
    public void thePhotoDetailPreviewsItsPhotosHidesThePriceAndIsSigned() throws Exception {
        JsonObject p = seededPhoto();
        // A deep copy is taken before any edit. The end of the test puts every field back from it,
        // so other tests see the seeded record unchanged.
        JsonObject saved = p.deepCopy();
        synchronized (backend.store()) {
            JsonObject second = new JsonObject();
            second.addProperty("small", backend.baseUrl() + "img/rx2.png");
            second.addProperty("large", backend.baseUrl() + "img/rx2.png");
            // A second image gives the detail two photo views, so a click on index 1 can be
            // checked against the preview's position extra of 1.
            p.getAsJsonArray("presImages").add(second);
        }
        Activity detail = photoDetail(p.get("presId").getAsString());
        ViewGroup photos = detail.findViewById(R.id.ll_imgs);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Intent preview = Host.nextStarted();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));

        CompoundButton hide = detail.findViewById(R.id.switch_hide);
        Host.idle(100);
        detail.findViewById(R.id.rl_switch).performClick();
        // Waits on both the switch and the stored priceHide, so the toggle is known to have
        // reached the backend and not only the UI.
        assertTrue(Host.waitFor(() -> hide.isChecked() && p.has("priceHide") && p.get("priceHide").getAsInt() == 1));

        // The pharmacy has priced it and found an over-limit dose, which the doctor must sign for.
        synchronized (backend.store()) {
            p.addProperty("status", 2);
            // The items of the first ptype 2 record are copied in, so the priced photo
            // prescription has drug lines to show.
            p.add("items", Store.find(backend.store().prescriptions, "ptype", 2).getAsJsonArray("items").deepCopy());
            JsonArray notes = new JsonArray();
            notes.add("<font color=\"#cc3433\">附子</font>超出限量");
            p.add("tabooAndLimit", notes);
            p.addProperty("signStatus", 1);
        }
        // A new detail screen is started so the changes made to the store above are loaded.
        detail = photoDetail(p.get("presId").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_pwjj).getVisibility());
        Host.idle(100);
        detail.findViewById(R.id.iv_signature).performClick();
        Activity sign = Host.start(shadowOf(detail).getNextStartedActivityForResult().intent);
        Host.sign(sign);
        // The signature result is relayed by hand. After the upload the notes view hides and the
        // record gains a signImgSmallUrl under uploads/.
        shadowOf(detail).receiveResult(new Intent(detail, sign.getClass()), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        View notesView = detail.findViewById(R.id.ll_taboo_limit);
        assertTrue(Host.waitFor(() -> notesView.getVisibility() == View.GONE));
        assertTrue(p.get("signImgSmallUrl").getAsString().startsWith(backend.baseUrl() + "uploads/"));
        synchronized (backend.store()) {
            // The keys are copied first because removing entries from a live key set while
            // iterating it would throw.
            for (String key : new java.util.ArrayList<>(p.keySet())) {
                p.remove(key);
            }
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : saved.entrySet()) {
                p.add(field.getKey(), field.getValue());
            }
        }
    }

    /** The cards the record shows (the list's refresh header and footer aside), or 0 when it shows its empty text. */
    private static int cards(RecyclerView list) {
        // Subtracts 2 for the header and footer rows; for example, an adapter count of 12 means 10
        // cards. The result is 0 only when tv_empty exists inside the list and is actually shown.
        return list.findViewById(R.id.tv_empty) != null && list.findViewById(R.id.tv_empty).isShown() ? 0 : list.getAdapter().getItemCount() - 2;
    }

    /** Types into the search field and presses Enter. */
    private static void search(Activity record, String text) {
        record.findViewById(R.id.tv_search).performClick();
        EditText field = record.findViewById(R.id.et_search);
        field.setText(text);
        // Both a key-down and a key-up Enter event are sent, as a real key press would be, and the
        // field's handler then runs the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.idle(100);
    }

    /**
     * index is the adapter position in the filter dialog's grid. The method waits for that holder
     * to be laid out, clicks it, then confirms with tv_sure.
     */
    private static void filter(Activity record, int index) {
        record.findViewById(R.id.iv_filter).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        assertTrue(Host.waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null));
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Host.idle(100);
    }

    @Test
    public void theRecordPagesSearchesFiltersDeletesAndOpensACard() {
        synchronized (backend.store()) {
            // Ten copies of the first online record each get a distinct P-rec- id, payStatus 1 and
            // a createTime that rises with n, so P-rec-9 is the newest.
            for (int n = 0; n < 10; n++) {
                JsonObject copy = Store.find(backend.store().prescriptions, "ptype", 2).deepCopy();
                copy.addProperty("presId", "P-rec-" + n);
                copy.addProperty("payStatus", 1);
                copy.addProperty("createTime", "2025-01-1" + n + " 08:00:00");
                backend.store().prescriptions.add(copy);
            }
        }
        Activity record = Host.start(new Intent(RuntimeEnvironment.getApplication(), PrescriptionRecordActivity.class));
        RecyclerView list = record.findViewById(R.id.rv_record);
        // The first page holds 10 cards; the fling below loads the next page and brings the count
        // to 12.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && cards(list) == 10));
        // Flinging to the end loads the next page.
        long t = SystemClock.uptimeMillis();
        // The drag moves 280 px per step over ten moves and then releases 2800 px from the start.
        // That is fast enough to fling the list to its end and trigger load-more.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, 300 - 280 * step, 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300 - 2800, 200, 0));
        assertTrue(Host.waitFor(() -> cards(list) == 12));

        // The newest card is deleted after its confirmation.
        list.scrollToPosition(0);
        Host.idle(100);
        // Position 1 is the first card after the header; sorted newest first, it is P-rec-9, which
        // the store then keeps but flags as deleted.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_del).performClick();
        assertEquals("删除药方？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.waitFor(() -> "药方已删除".equals(Host.toast()) && cards(list) == 11));
        assertTrue(Store.find(backend.store().prescriptions, "presId", "P-rec-9").get("deleted").getAsBoolean());

        search(record, "王小明");
        assertTrue(Host.waitFor(() -> cards(list) == 1));
        assertEquals("搜索“王小明”，共找到1条处方。", ((TextView) record.findViewById(R.id.tv_search_result)).getText().toString());
        search(record, "无此人");
        assertTrue(Host.waitFor(() -> cards(list) == 0));
        assertEquals("没有找到与“无此人”相关的处方", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
        // Cancelling the search brings back the first unsearched page of 10 cards.
        record.findViewById(R.id.tv_cancel).performClick();
        assertTrue(Host.waitFor(() -> cards(list) == 10));

        // 已支付 (index 5) asks for list type 4, 已过期 (index 3) for type 9.
        filter(record, 5);
        assertTrue(Host.waitFor(() -> cards(list) == 1));
        // The only paid card opens the online detail screen rather than a photo one.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(OnlinePrescriptionDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        filter(record, 3);
        assertTrue(Host.waitFor(() -> cards(list) == 0));
        assertEquals("没有符合筛选条件的处方", ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
        synchronized (backend.store()) {
            // Removes every copy the test added, including the one flagged as deleted.
            backend.store().prescriptions.removeIf(p -> p.get("presId").getAsString().startsWith("P-rec-"));
        }
    }
}
