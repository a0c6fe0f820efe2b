/*
 * Patient jobs through the real screens against the backend stand-in: searching patients (J28) and
 * a patient's remark name (J31).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.SearchPatientActivity;
import com.galdenor.zydoctor.ui.view.TopBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientTest {

    @Before
    public void setUp() {
        Host.backend();
        Host.logIn().finish();
    }

    private static void search(Activity screen, String text) {
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsPatientsAndOpensTheirRecord() {
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchPatientActivity.class));
        ListView results = screen.findViewById(R.id.lv_result);
        search(screen, "李");
        assertTrue(Host.waitFor(() -> results.getAdapter().getCount() == 1 && results.getFooterViewsCount() == 0));
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent record = Host.nextStarted();
        assertEquals(PatientDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("2", record.getStringExtra("patientId"));

        search(screen, "无此人");
        assertTrue(Host.waitFor(() -> results.getFooterViewsCount() == 1));
        assertEquals("没有找到符合搜索条件的患者", ((TextView) results.findViewById(R.id.tv_des)).getText().toString());

        search(screen, "  ");
        assertEquals("搜索内容不能为空", Host.toast());
    }

    @Test
    public void theRemarkNameFollowsItsLengthRule() throws Exception {
        BackendServer backend = Host.backend();
        Activity record = Host.start(new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class)
                .putExtra("patientId", "2"));
        TextView name = record.findViewById(R.id.tv_patient_name);
        assertTrue(Host.waitFor(() -> name.getText().length() > 0));
        java.lang.reflect.Field right = TopBarView.class.getDeclaredField("rightLayout");
        right.setAccessible(true);
        ((View) right.get(record.findViewById(R.id.top_bar))).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));

        String[] typed = {"老李头子很长", "老李"};
        String[] toasts = {"请输入4个字以内的汉字或8个字母以内的英文", "备注名修改成功"};
        for (int i = 0; i < typed.length; i++) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button_1).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_diagnose_price)).setText(typed[i]);
            input.findViewById(R.id.btn_sure).performClick();
            String toast = toasts[i];
            assertTrue(toast, Host.waitFor(() -> toast.equals(Host.toast())));
        }
        assertEquals("老李", name.getText().toString());
        synchronized (backend.store()) {
            assertEquals("老李", Store.find(backend.store().relations, "id", 12).get("paNickName").getAsString());
            Store.find(backend.store().relations, "id", 12).addProperty("paNickName", "");
        }
    }
}
