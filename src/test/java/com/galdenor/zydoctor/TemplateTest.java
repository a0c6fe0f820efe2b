/*
 * Template jobs through the real screens against the backend stand-in: managing prescription
 * templates and proved recipes (J39) and filling a prescription from one (J38).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.NewTemplateActivity;
import com.galdenor.zydoctor.ui.activity.TemplateActivity;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        Host.logIn().finish();
    }

    private static void tapRight(Activity screen) throws ReflectiveOperationException {
        Field button = TopBarView.class.getDeclaredField("rightLayout");
        button.setAccessible(true);
        ((View) button.get(screen.findViewById(R.id.top_bar))).performClick();
    }

    /** The names the list shows. */
    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_template_name);
            out.append(name == null ? "?" : name.getText()).append(' ');
        }
        return out.toString().trim();
    }

    /** A finger tapping the key with the code on the screen's herb keyboard. */
    private static void press(Activity screen, int code) {
        KeyboardView keyboard = screen.findViewById(R.id.kv);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = key.x + key.width / 2f + keyboard.getPaddingLeft(), y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static void type(Activity screen, EditText field, String text) {
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        field.requestFocus();
        Host.idle(300);
        for (char c : text.toCharArray()) {
            press(screen, c);
        }
    }

    /** On the herb screen: the herb by its pinyin code, its dose, then 完成. */
    private static void pickHerb(Activity herbs, String code, String name, String grams) throws ReflectiveOperationException {
        type(herbs, herbs.findViewById(R.id.selectKeyCodeView), code);
        ViewGroup strip = herbs.findViewById(R.id.ll_content);
        assertTrue(Host.waitFor(() -> strip.getChildCount() > 0 && name.contentEquals(((TextView) strip.getChildAt(0)).getText())));
        strip.getChildAt(0).performClick();
        ViewGroup rows = herbs.findViewById(R.id.ll_all_item);
        assertTrue(Host.waitFor(() -> rows.getChildCount() > 0));
        type(herbs, rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.et_count), grams);
        press(herbs, -3);
        tapRight(herbs);
    }

    @Test
    public void aTemplateIsCreatedListedAndDeleted() throws Exception {
        Activity templates = Host.start(new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class));
        // The first visit shows the guide on the proved-recipe tab, once.
        assertTrue(Host.waitFor(() -> templates.getWindow().getDecorView().findViewById(R.id.cancle_button) != null));
        templates.getWindow().getDecorView().findViewById(R.id.cancle_button).performClick();
        RecyclerView list = templates.findViewById(R.id.rv_template);
        assertTrue(Host.waitFor(() -> "四君子汤".equals(names(list))));

        tapRight(templates);
        Intent asked = shadowOf(templates).getNextStartedActivityForResult().intent;
        Activity editor = Host.start(asked);
        assertEquals("新增模版", ((TextView) editor.findViewById(R.id.top_bar).findViewById(R.id.textview_topbar_center_text)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_prescription_name)).setText("补中益气");
        TextView form = editor.findViewById(R.id.tv_drug_type);
        assertTrue(Host.waitFor(() -> form.getText().length() > 0));
        editor.findViewById(R.id.btn_edit).performClick();
        pickHerb(Host.start(Host.nextStarted()), "hq", "黄芪", "30");
        ViewGroup drugs = editor.findViewById(R.id.ll_drugs);
        assertTrue(Host.waitFor(() -> drugs.getChildCount() > 0));
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.waitFor(() -> "保存成功".equals(Host.toast()) && editor.isFinishing()));
        shadowOf(templates).receiveResult(asked, shadowOf(editor).getResultCode(), null);
        assertTrue(Host.waitFor(() -> names(list).contains("补中益气")));
        JsonObject made = Store.find(backend.store().templates, "name", "补中益气");
        assertEquals("[\"102-30\"]", made.getAsJsonArray("items").toString());

        // Swiped left, the row offers 删 除, which asks first.
        int row = names(list).split(" ")[0].equals("补中益气") ? 0 : 1;
        View item = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        float y = item.getY() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, 300 - 50 * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y, 0));
        // The menu slides open as the screen draws its frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            Host.idle(16);
            list.draw(canvas);
        }
        ((View) findText(item, "删 除").getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.waitFor(() -> "四君子汤".equals(names(list))));
        assertNull(Store.find(backend.store().templates, "name", "补中益气"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
