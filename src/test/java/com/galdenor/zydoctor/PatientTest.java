/*
 * Patient jobs through the real screens against the backend stand-in: searching patients (J28).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.SearchPatientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
