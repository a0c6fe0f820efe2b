/*
 * Online prescription jobs through the real screens against the backend stand-in: writing a
 * herbal prescription (J35).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galdenor.zydoctor.ui.activity.AddDrugActivity1;
import com.galdenor.zydoctor.ui.activity.InputDoctorAdviceActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.view.TopBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.logIn().finish();
    }

    private static void tap(View topBar, String side) throws ReflectiveOperationException {
        Field button = TopBarView.class.getDeclaredField(side);
        button.setAccessible(true);
        ((View) button.get(topBar)).performClick();
    }

    /** The dosage-form screen as the patient record opens it for an online prescription. */
    private static Activity selectDrugType(String patientId, String patientName) {
        ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
        data.setMethod("online");
        data.setPatientName(patientName);
        data.setPatientId(patientId);
        data.setBackTo(com.galdenor.zydoctor.ui.activity.PatientDetailActivity.class.getCanonicalName());
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectDrugTypeActivity.class)
                .putExtra("MODIFYDRUGSOLDDATAENTITY", data));
    }

    /** Types the pinyin short code and taps the suggestion with the herb's name. */
    private static void addHerb(Activity herbs, String code, String name) {
        EditText search = herbs.findViewById(R.id.selectKeyCodeView);
        search.setText(code);
        ViewGroup strip = herbs.findViewById(R.id.ll_content);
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

    /** Taps the row's dose field, types the dose and leaves the field, which saves it. */
    private static void dose(View row, String grams) {
        EditText count = row.findViewById(R.id.et_count);
        count.requestFocus();
        count.setText(grams);
        count.clearFocus();
        Host.idle(300);
    }

    @Test
    public void anOnlineHerbalPrescriptionIsWrittenAndSubmitted() throws Exception {
        Activity types = selectDrugType("2", "李秀英");
        RecyclerView grid = types.findViewById(R.id.rv_type);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        types.findViewById(R.id.btn_sure).performClick();
        Activity herbs = Host.start(Host.nextStarted());
        assertEquals(AddDrugActivity1.class, herbs.getClass());
        addHerb(herbs, "hq", "黄芪");
        addHerb(herbs, "dg", "当归");
        ViewGroup rows = herbs.findViewById(R.id.ll_all_item);
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 2));
        dose(rows.getChildAt(0), "15");
        dose(rows.getChildAt(1), "10");
        tap(herbs.findViewById(R.id.top_bar), "rightLayout");
        Activity advice = Host.start(Host.nextStarted());
        assertEquals(InputDoctorAdviceActivity.class, advice.getClass());
        assertTrue(Host.waitFor(() -> "¥16.80".contentEquals(((TextView) advice.findViewById(R.id.tv_drug_price)).getText())));
        // The last record's patient data fill the patient row.
        assertEquals("李秀英", ((TextView) advice.findViewById(R.id.tv_patient_info_name)).getText().toString());
        assertEquals("49岁", ((TextView) advice.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("胃痛（脾胃虚寒）", ((TextView) advice.findViewById(R.id.tv_diagnose)).getText().toString());
        int before = backend.store().prescriptions.size();
        advice.findViewById(R.id.btn_sure).performClick();
        Dialog freight = ShadowDialog.getLatestDialog();
        assertEquals("药材总价低于100元患者需要支付运费，是否生成药方？", ((TextView) freight.findViewById(R.id.tv_content)).getText().toString());
        freight.findViewById(R.id.tv_sure).performClick();
        Intent[] detail = new Intent[1];
        assertTrue(Host.waitFor(() -> (detail[0] = Host.nextStarted()) != null));
        assertEquals(OnlinePrescriptionDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        JsonObject written;
        synchronized (backend.store()) {
            assertEquals(before + 1, backend.store().prescriptions.size());
            written = Store.find(backend.store().prescriptions, "presId", detail[0].getStringExtra("prescriptionId"));
        }
        assertEquals(2, written.get("patientId").getAsInt());
        assertEquals(7, written.get("number").getAsInt());
        JsonArray items = written.getAsJsonArray("items");
        assertEquals("黄芪 15, 当归 10", items.get(0).getAsJsonObject().get("prodName").getAsString() + " "
                + items.get(0).getAsJsonObject().get("showNum").getAsString() + ", " + items.get(1).getAsJsonObject().get("prodName").getAsString()
                + " " + items.get(1).getAsJsonObject().get("showNum").getAsString());
        synchronized (backend.store()) {
            backend.store().prescriptions.remove(written);
        }
    }
}
