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
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.UploadPrescriptionActivity;
import com.google.gson.JsonObject;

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

    private BackendServer backend;

    @Before
    public void setUp() throws IOException {
        backend = Host.backend();
        Host.logIn().finish();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Photos of paper prescriptions in the phone's gallery.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"rx1.png", "rx2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The next screen the app asks for of the given class, waited for; others on the way are passed. */
    private static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        assertTrue(Host.waitFor(() -> {
            for (Intent next = Host.nextStarted(); next != null; next = Host.nextStarted()) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The upload screen, reached as the patient record's 开处方 → 拍照开方 reaches it. */
    private static Activity upload(String patientId, String patientName) {
        ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
        data.setMethod("photo");
        data.setPatientName(patientName);
        data.setPatientId(patientId);
        data.setBackTo(PatientDetailActivity.class.getCanonicalName());
        Activity types = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectDrugTypeActivity.class)
                .putExtra("MODIFYDRUGSOLDDATAENTITY", data));
        RecyclerView grid = types.findViewById(R.id.rv_type);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        types.findViewById(R.id.btn_sure).performClick();
        return Host.start(started(UploadPrescriptionActivity.class));
    }

    /** Taps the photo slot and picks the gallery's picture at the position. */
    private static void addFromGallery(Activity upload, int slot, int picture) {
        Host.idle(100);
        upload.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_second_item).performClick();
        Activity gallery = Host.start(Host.nextStarted());
        GridView pictures = findGrid(gallery.getWindow().getDecorView());
        pictures.performItemClick(pictures.getChildAt(picture), picture, picture);
        Host.idle(100);
    }

    /** Taps the photo slot, 拍摄, and the phone's camera app takes the photo. */
    private static void addFromCamera(Activity upload, int slot) throws IOException {
        Host.idle(100);
        upload.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        Activity picker = Host.start(shadowOf(upload).getNextStartedActivityForResult().intent);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(upload).receiveResult(new Intent(upload, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle(100);
    }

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
        return ((View) upload.findViewById(slot).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPhotoPrescriptionIsUploadedWithUpToThreePhotos() throws IOException {
        Activity upload = upload("2", "李秀英");
        assertEquals("李秀英", ((TextView) upload.findViewById(R.id.tv_patient_info_name)).getText().toString());
        upload.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择要上传的图片", Host.toast());

        addFromGallery(upload, R.id.iv_img_prescription_1, 0);
        addFromGallery(upload, R.id.iv_img_prescription_2, 1);
        assertTrue(shown(upload, R.id.iv_img_prescription_3));
        addFromCamera(upload, R.id.iv_img_prescription_3);
        // Three photos are the most: no slot is left for another.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.view_del3).getVisibility());
        upload.findViewById(R.id.view_del3).performClick();
        assertEquals(View.GONE, upload.findViewById(R.id.view_del3).getVisibility());

        Host.idle(100);
        upload.findViewById(R.id.btn_sure).performClick();
        Intent detail = started(PhotoPrescriptionDetailActivity.class);
        synchronized (backend.store()) {
            JsonObject written = Store.find(backend.store().prescriptions, "presId", detail.getStringExtra("prescriptionId"));
            assertEquals(2, written.get("patientId").getAsInt());
            assertEquals(2, written.getAsJsonArray("presImages").size());
            backend.store().prescriptions.remove(written);
        }
    }
}
