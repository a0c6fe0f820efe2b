/*
 * Template jobs through the real screens against the backend stand-in: managing prescription
 * templates and proved recipes (J39) and filling a prescription from one (J38).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.activity.TemplateActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the template screens end to end in Robolectric against the backend that Host.backend()
 * starts, and checks both the views and the JSON records in backend.store(). Each test starts
 * after setUp has logged in. Screens are opened with Host.start on the intents the app asked for,
 * and their results are handed back by hand with receiveResult. names and herbs read the visible
 * template list and the herb rows as space-joined text. pickHerb and fillFrom replay herb picking
 * and template filling. Store records a test changes are put back at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    /**
     * Replaced in every setUp; the tests read and change its store directly, taking the store's
     * lock when they write to it.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
        // Only the login matters here: the activity logIn returns is finished at once, and each
        // test starts its own screen.
        Host.logIn().finish();
    }


    /** The names the list shows. */
    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // Reads only the rows currently attached to the RecyclerView, not the whole adapter; a row
        // without tv_template_name shows as "?".
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_template_name);
            out.append(name == null ? "?" : name.getText()).append(' ');
        }
        // trim drops the space after the last name. Two rows give "四君子汤 补中益气", and an empty list
        // gives "".
        return out.toString().trim();
    }



    /** On the herb screen: the herb by its pinyin code, its dose, then 完成. */
    private static void pickHerb(Activity herbs, String code, String name, String grams) throws ReflectiveOperationException {
        // Typing the code fills the suggestion strip. The next wait requires the strip's first
        // entry to be exactly the expected herb, so the click picks that herb.
        Host.type(herbs, herbs.findViewById(R.id.selectKeyCodeView), code);
        ViewGroup strip = herbs.findViewById(R.id.ll_content);
        assertTrue(Host.waitFor(() -> strip.getChildCount() > 0 && name.contentEquals(((TextView) strip.getChildAt(0)).getText())));
        strip.getChildAt(0).performClick();
        ViewGroup rows = herbs.findViewById(R.id.ll_all_item);
        assertTrue(Host.waitFor(() -> rows.getChildCount() > 0));
        // The herb just picked is the last row of ll_all_item, so its dose goes into that row's
        // et_count.
        Host.type(herbs, rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.et_count), grams);
        Host.press(herbs, -3);
        // Leaves the herb screen. Callers then wait on the editor's ll_drugs to see the herb.
        Host.tapRight(herbs);
    }

    @Test
    public void aTemplateIsCreatedListedAndDeleted() throws Exception {
        Activity templates = Host.start(new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class));
        // The first visit shows the guide on the proved-recipe tab, once.
        assertTrue(Host.waitFor(() -> templates.getWindow().getDecorView().findViewById(R.id.cancle_button) != null));
        // The guide is added to the window's decor view, not to the content view, so its cancel
        // button is looked up there.
        templates.getWindow().getDecorView().findViewById(R.id.cancle_button).performClick();
        RecyclerView list = templates.findViewById(R.id.rv_template);
        // Before anything is added, the list is expected to show 四君子汤 and nothing else.
        assertTrue(Host.waitFor(() -> "四君子汤".equals(names(list))));

        Host.tapRight(templates);
        // The intent is kept in asked so the editor's result can later be passed back to the list
        // with receiveResult.
        Intent asked = shadowOf(templates).getNextStartedActivityForResult().intent;
        Activity editor = Host.start(asked);
        // The 新增模版 title shows that the editor opened for a new template rather than for editing.
        assertEquals("新增模版", ((TextView) editor.findViewById(R.id.top_bar).findViewById(R.id.textview_topbar_center_text)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_prescription_name)).setText("补中益气");
        TextView form = editor.findViewById(R.id.tv_drug_type);
        // Goes on to btn_edit only after the editor has filled in the drug form, which arrives
        // after the screen starts.
        assertTrue(Host.waitFor(() -> form.getText().length() > 0));
        editor.findViewById(R.id.btn_edit).performClick();
        pickHerb(Host.start(Host.nextStarted()), "hq", "黄芪", "30");
        ViewGroup drugs = editor.findViewById(R.id.ll_drugs);
        assertTrue(Host.waitFor(() -> drugs.getChildCount() > 0));
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.waitFor(() -> "保存成功".equals(Host.toast()) && editor.isFinishing()));
        // Hands the editor's result code back to the list with no data. After this the list is
        // expected to show the new name.
        shadowOf(templates).receiveResult(asked, shadowOf(editor).getResultCode(), null);
        assertTrue(Host.waitFor(() -> names(list).contains("补中益气")));
        JsonObject made = Store.find(backend.store().templates, "name", "补中益气");
        // The stored items must be exactly one "id-dose" entry, ending in the 30 typed in
        // pickHerb.
        assertEquals("[\"102-30\"]", made.getAsJsonArray("items").toString());

        // Swiped left, the row offers 删 除, which asks first.
        int row = names(list).split(" ")[0].equals("补中益气") ? 0 : 1;
        View item = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        float y = item.getY() + item.getHeight() / 2f;
        // A synthetic swipe at the row's vertical middle: down at x=300, then five moves of 50 px
        // each, 20 ms apart, ending at x=50, then up at 120 ms. This is a 250 px drag to the left.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, 300 - 50 * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y, 0));
        // The menu slides open as the screen draws its frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty draws with 16 ms idles, about 640 ms, advance the menu's opening animation. The
        // offscreen bitmap only gives draw a canvas.
        for (int frame = 0; frame < 40; frame++) {
            Host.idle(16);
            list.draw(canvas);
        }
        ((View) Host.findText(item, "删 除").getParent()).performClick();
        // 删 除 only asks; nothing is removed until the dialog's sureButton is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
        assertTrue(Host.waitFor(() -> "四君子汤".equals(names(list))));
        // Store.find returning null shows the backend record itself was deleted, not just the row.
        assertNull(Store.find(backend.store().templates, "name", "补中益气"));

        // A tapped row opens for editing; the saved change replaces the template.
        View tapped = Host.findText(list.getChildAt(0), "四君子汤");
        // Climbs from the name text to the first ancestor with a click listener, because the row
        // container, not the text, handles the tap.
        while (!tapped.hasOnClickListeners()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        asked = shadowOf(templates).getNextStartedActivityForResult().intent;
        Activity edit = Host.start(asked);
        EditText memo = edit.findViewById(R.id.remarks);
        assertEquals("益气健脾", memo.getText().toString());
        memo.setText("益气健脾，和胃");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.waitFor(edit::isFinishing));
        // The saved change must land on the record with id 1, so editing replaces the existing
        // template instead of adding one.
        JsonObject changed = Store.find(backend.store().templates, "id", 1);
        assertEquals("益气健脾，和胃", changed.get("memo").getAsString());
        // Puts the memo back under the store's lock so later tests see the value the first
        // assertion expects.
        synchronized (backend.store()) {
            changed.addProperty("memo", "益气健脾");
        }
    }


    /** The herb screen of an online 饮片 prescription without a patient. */
    private static Activity herbScreen() {
        ModifyDrugsOldDataEntity data = new ModifyDrugsOldDataEntity();
        // Online method, with no patient set on the entity.
        data.setMethod("online");
        Activity types = Host.start(new Intent(RuntimeEnvironment.getApplication(), SelectDrugTypeActivity.class)
                .putExtra("MODIFYDRUGSOLDDATAENTITY", data));
        RecyclerView grid = types.findViewById(R.id.rv_type);
        // Waits for more than one drug type to load before confirming the default choice with
        // btn_sure.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        types.findViewById(R.id.btn_sure).performClick();
        return Host.start(Host.nextStarted());
    }

    /** From the herb screen's 模版 button, the template list, and the template at the position tapped. */
    private static void fillFrom(Activity herbs, int position, String... prompt) {
        herbs.findViewById(R.id.tv_template).performClick();
        Intent asked = shadowOf(herbs).getNextStartedActivityForResult().intent;
        Activity select = Host.start(asked);
        RecyclerView list = select.findViewById(R.id.rv_template);
        // A view holder exists only once the row at that adapter position has been bound.
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(prompt[0], ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals(prompt[1], Host.toast());
        // Both the select screen's result code and its result intent are handed back to the herb
        // screen, as the system would deliver them.
        shadowOf(herbs).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * Joins each row's name and dose, for example "甘草 3 人参 9" for two rows. A row missing either
     * view throws NullPointerException.
     */
    private static String herbs(Activity herbs) {
        ViewGroup rows = herbs.findViewById(R.id.ll_all_item);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_drug_name)).getText()).append(' ')
                    .append(((EditText) rows.getChildAt(i).findViewById(R.id.et_count)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void aTemplateFillsThePrescriptionKeepingDosesAndReportingMissingHerbs() throws Exception {
        Activity herbs = herbScreen();
        // 甘草 is added first at dose 3, so the template's 甘草 collides with it.
        Host.type(herbs, herbs.findViewById(R.id.selectKeyCodeView), "gc");
        ViewGroup strip = herbs.findViewById(R.id.ll_content);
        assertTrue(Host.waitFor(() -> strip.getChildCount() > 0));
        strip.getChildAt(0).performClick();
        ViewGroup rows = herbs.findViewById(R.id.ll_all_item);
        Host.type(herbs, rows.getChildAt(0).findViewById(R.id.et_count), "3");
        Host.press(herbs, -3);

        // Because of that duplicate, the prompt names 甘草 and says its original dose is kept.
        fillFrom(herbs, 0, "是否添加 四君子汤 到药方?甘草药材重复,将为您保留原有剂量。", "药材添加完成");
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 4));
        // Four rows: 甘草 keeps the 3 typed earlier, and the template's 人参, 白术 and 茯苓 follow at 9
        // each.
        assertEquals("甘草 3 人参 9 白术 9 茯苓 9", herbs(herbs));

        // With 白术 off sale, the template adds the others and says some are missing.
        JsonObject gone = Store.find(backend.store().products, "skuId", 107);
        synchronized (backend.store()) {
            // Product 107 is taken off sale under the store's lock and put back at the end of the
            // test.
            gone.addProperty("onSale", false);
        }
        // A new herb screen with no herbs yet, so the prompt has no duplicate clause.
        Activity fresh = herbScreen();
        fillFrom(fresh, 0, "是否添加 四君子汤 到药方?", "模版中部分药材无库存，其他药材其他药材已添加完成");
        // 白术 is left out, and 甘草 now takes the template's dose of 6 because no earlier dose was
        // there to keep.
        assertTrue(Host.waitFor(() -> "人参 9 茯苓 9 甘草 6".equals(herbs(fresh))));
        synchronized (backend.store()) {
            gone.addProperty("onSale", true);
        }
    }

    @Test
    public void aTemplateIsViewedReadOnly() {
        Activity herbs = herbScreen();
        herbs.findViewById(R.id.tv_template).performClick();
        Activity select = Host.start(shadowOf(herbs).getNextStartedActivityForResult().intent);
        RecyclerView list = select.findViewById(R.id.rv_template);
        assertTrue(Host.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        // The row's detail button opens the template for viewing instead of filling it in.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail).performClick();
        Activity view = Host.start(shadowOf(select).getNextStartedActivityForResult().intent);
        assertEquals("药方详情", ((TextView) view.findViewById(R.id.top_bar).findViewById(R.id.textview_topbar_center_text)).getText().toString());
        assertEquals("四君子汤", ((EditText) view.findViewById(R.id.et_prescription_name)).getText().toString());
        // With btn_save hidden, the 药方详情 screen cannot save changes.
        assertEquals(View.GONE, view.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void provedRecipesTakeAChineseNameAndAnExtraFeeOfAtMost10000() throws Exception {
        Activity templates = Host.start(new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class));
        View guide = templates.getWindow().getDecorView().findViewById(R.id.cancle_button);
        // The guide may not appear on this visit, so it is closed only if its button is present.
        if (guide != null) {
            guide.performClick();
        }
        // btn_wdyf switches to the proved-recipe tab, whose list is expected to hold only 当归补血汤.
        templates.findViewById(R.id.btn_wdyf).performClick();
        assertTrue(Host.waitFor(() -> "当归补血汤".equals(names(templates.findViewById(R.id.rv_template)))));
        // The notice shows on this tab until closed; closed, it stays closed.
        View notice = templates.findViewById(R.id.notify_content);
        assertEquals(View.VISIBLE, notice.getVisibility());
        templates.findViewById(R.id.notify_close).performClick();
        templates.findViewById(R.id.btn_yfmb).performClick();
        assertTrue(Host.waitFor(() -> "四君子汤".equals(names(templates.findViewById(R.id.rv_template)))));
        templates.findViewById(R.id.btn_wdyf).performClick();
        // Switching away and back leaves the closed notice hidden.
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(Host.waitFor(() -> "当归补血汤".equals(names(templates.findViewById(R.id.rv_template)))));

        Host.tapRight(templates);
        Intent asked = shadowOf(templates).getNextStartedActivityForResult().intent;
        Activity editor = Host.start(asked);
        // Adding from this tab opens the editor as 新增验方 rather than 新增模版.
        assertEquals("新增验方", ((TextView) editor.findViewById(R.id.top_bar).findViewById(R.id.textview_topbar_center_text)).getText().toString());
        TextView form = editor.findViewById(R.id.tv_drug_type);
        assertTrue(Host.waitFor(() -> form.getText().length() > 0));
        editor.findViewById(R.id.btn_edit).performClick();
        pickHerb(Host.start(Host.nextStarted()), "dg", "当归", "10");
        assertTrue(Host.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_drugs)).getChildCount() > 0));
        // The name takes at most eight characters.
        EditText name = editor.findViewById(R.id.et_prescription_name);
        name.setText("十个汉字的养血验方名");
        // Ten characters were set but eight were kept, so the field caps the name's length.
        assertEquals(8, name.length());
        // Each entry is a name, an extra fee and the expected toast. "Gui" fails the Chinese-only
        // rule. 10000.01 is over the cap, while exactly 10000 is accepted, so the limit includes
        // 10000.
        String[][] tries = {{"Gui", "", "验方名称仅支持汉字"}, {"养血方", "10000.01", "验方附加金额最大不超过10000.00元"}, {"养血方", "10000", "保存成功"}};
        for (String[] entry : tries) {
            ((EditText) editor.findViewById(R.id.et_prescription_name)).setText(entry[0]);
            ((EditText) editor.findViewById(R.id.money)).setText(entry[1]);
            editor.findViewById(R.id.btn_save).performClick();
            // On failure, the assertion message is the toast that was expected.
            assertTrue(entry[2], Host.waitFor(() -> entry[2].equals(Host.toast())));
        }
        shadowOf(templates).receiveResult(asked, shadowOf(editor).getResultCode(), null);
        assertTrue(Host.waitFor(() -> names(templates.findViewById(R.id.rv_template)).contains("养血方")));
        synchronized (backend.store()) {
            JsonObject made = Store.find(backend.store().templates, "name", "养血方");
            assertEquals(10000, made.get("amount").getAsInt());
            // Removes the new record inside the same lock so the proved-recipe list is back to its
            // seeded content.
            backend.store().templates.remove(made);
        }
    }
}
