/*
 * Patient jobs through the real screens against the backend stand-in: searching patients (J28) and
 * a patient's remark name (J31).
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.stub.server.BackendServer;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.galdenor.zydoctor.stub.server.Store;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.ui.activity.ChatActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PatientDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.SearchPatientActivity;
import com.galdenor.zydoctor.ui.activity.SelectDrugTypeActivity;
import com.galdenor.zydoctor.ui.fragment.PatientManagerFragment;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;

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

    /**
     * The backend whose store holds the data the screens load. Every test edit to the store runs
     * inside synchronized on the store object, and each test puts back what it changed so the next
     * test sees the seeded data.
     */
    private BackendServer backend;
    /**
     * The logged-in activity from Host.logIn. It hosts the patients tab and is the context for
     * every SharedPreferencesHelper read here.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from its own log-in against the same backend
        // object.
        backend = Host.backend();
        main = Host.logIn();
    }

    /** The patients tab, once its list has loaded. */
    private PatientManagerFragment patientTab() {
        // The lambda is the readiness check handed to Host.tab. The patient count text stays empty
        // until the list has loaded, so any text there marks the tab as ready.
        return (PatientManagerFragment) Host.tab(main, "患者管理", view -> ((TextView) view.findViewById(R.id.patient_count)).length() > 0);
    }

    private static String title(Fragment tab) {
        // The top bar's center text names the group the tab is showing, for example "全部患者" for all
        // patients.
        return ((TextView) tab.getView().findViewById(R.id.textview_topbar_center_text)).getText().toString();
    }

    private static String count(Fragment tab) {
        // The count is shown in parentheses, so four patients read "(4)" rather than "4".
        return ((TextView) tab.getView().findViewById(R.id.patient_count)).getText().toString();
    }

    /** Taps the title, which opens the group grid, and then the grid's cell at the position. */
    private static void pickGroupCell(Fragment tab, int position) {
        ((View) tab.getView().findViewById(R.id.textview_topbar_center_text).getParent()).performClick();
        // The grid is filled only after the title click, so the wait below needs both an adapter
        // and a laid-out holder at that position. Otherwise findViewHolderForAdapterPosition would
        // return null and the click would throw.
        RecyclerView grid = tab.getView().findViewById(R.id.mGrid);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(position) != null));
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void seen(int relId, boolean seen) {
        // Locks the store's monitor, as every store read or edit in these tests does, and flips
        // the relation's seen flag.
        synchronized (backend.store()) {
            Store.find(backend.store().relations, "id", relId).addProperty("seen", seen);
        }
    }

    /**
     * Walks the tab from all patients into the group at grid cell 1. It checks that leaving and
     * returning to the main activity keeps that group and its count of two.
     */
    @Test
    public void thePatientsTabBrowsesByGroupAndRemembersTheGroup() {
        PatientManagerFragment tab = patientTab();
        assertEquals("全部患者", title(tab));
        assertEquals("(4)", count(tab));
        ListView list = tab.getView().findViewById(R.id.lv_patient);
        // Header and footer views sit in the adapter too, so they are subtracted to leave only the
        // patient rows.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // 陈芳 is new: she heads the list and is marked read on the stand-in.
        LinearLayout fresh = tab.getView().findViewById(R.id.ll_new_patient);
        // Exactly one patient is shown in the separate new-patient strip above the list.
        assertEquals(1, fresh.getChildCount());
        assertEquals("陈芳", ((TextView) fresh.getChildAt(0).findViewById(R.id.tv_patient_name)).getText().toString());
        // The tab's load is expected to set relation 14's seen flag to true in the store. The wait
        // polls the store until that happens.
        assertTrue(Host.waitFor(() -> Store.find(backend.store().relations, "id", 14).get("seen").getAsBoolean()));
        // Puts relation 14 back to unseen, so later tests again find one new patient.
        seen(14, false);

        pickGroupCell(tab, 1);
        assertTrue(Host.waitFor(() -> "(2)".equals(count(tab))));
        assertEquals("复诊患者", title(tab));
        // Picking a cell must also hide the group grid's pop layout.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.popLayoutId).getVisibility());
        // After the round trip the tab must still show group cell 1, with its title and count of
        // two.
        Host.leaveAndReturn(main);
        assertTrue(Host.waitFor(() -> "(2)".equals(count(tab)) && "复诊患者".equals(title(tab))));
    }

    private static void search(Activity screen, String text) {
        // Fills the search field and fires the keyboard's search action through onEditorAction.
        // This reaches the editor action listener the screen registers, the same way a tap on the
        // search key would.
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }



    private static View popup() {
        // Robolectric records the last popup the application showed. This is only meaningful after
        // a tap has opened one, and it returns its content view for finding the menu buttons.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types the text into the latest input dialog and confirms it. */
    private static void enter(String text) {
        // Assumes the input dialog is the last dialog shown, which holds right after the tap that
        // opens it.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.inputText)).setText(text);
        input.findViewById(R.id.sure).performClick();
    }

    private int groupOf(int relId) {
        synchronized (backend.store()) {
            return Store.find(backend.store().relations, "id", relId).get("groupId").getAsInt();
        }
    }

    /**
     * With the seeded two groups, grid cells run 0 for all patients, 1 and 2 for the groups, and 3
     * for making a group. Tapping cell 3 and confirming a name therefore creates and selects an
     * empty group. The test then fills it with one patient, renames it and deletes it.
     */
    @Test
    public void aGroupIsCreatedFilledRenamedAndDeleted() throws Exception {
        PatientManagerFragment tab = patientTab();
        View page = tab.getView();
        pickGroupCell(tab, 3);
        enter("新组");
        assertTrue(Host.waitFor(() -> "新组".equals(title(tab)) && "(0)".equals(count(tab))));
        assertEquals("点击右上角「...」选择「添加患者」", ((TextView) page.findViewById(R.id.line_one)).getText().toString());
        // The tab saves the group it shows under this preference key, so reading it right after
        // creation gives the new group's id.
        int group = SharedPreferencesHelper.getInt(main, SharedPreferencesHelper.Field.PAINTENTMANAGERFRAGMENT_GROUPID, 0);

        // "添加患者" lists every patient with a check box; 陈芳 (the first, under C) is picked.
        Host.tap(page.findViewById(R.id.top_bar), "rightLayout");
        // The "..." menu's first button switches the tab into pick mode, with a check box on each
        // patient.
        popup().findViewById(R.id.button_1).performClick();
        ListView list = page.findViewById(R.id.lv_patient);
        // The adapter must hold five entries, and at least two children must be laid out so that
        // child 1, the first patient row, can be clicked.
        assertTrue(Host.waitFor(() -> "添加患者".equals(title(tab)) && list.getAdapter().getCount() == 5 && list.getChildCount() > 1));
        list.performItemClick(list.getChildAt(1), 1, 0);
        // A second tap on the top bar's right side confirms the picked patients and returns to the
        // group view with a count of one.
        Host.tap(page.findViewById(R.id.top_bar), "rightLayout");
        assertTrue(Host.waitFor(() -> "(1)".equals(count(tab)) && "新组".equals(title(tab))));
        // The picked patient is relation 14, which now belongs to the new group's id.
        assertEquals(group, groupOf(14));

        Host.tap(page.findViewById(R.id.top_bar), "rightLayout");
        // The menu's second button opens the rename input, and confirming "老病号" retitles the
        // group.
        popup().findViewById(R.id.button_2).performClick();
        enter("老病号");
        assertTrue(Host.waitFor(() -> "老病号".equals(title(tab))));

        // Three groups now exist, so the make-group cell has moved to 4. Cell 3 is the renamed
        // group itself, which is why it can be picked here and then deleted.
        pickGroupCell(tab, 3);
        Host.tap(page.findViewById(R.id.top_bar), "rightLayout");
        popup().findViewById(R.id.button_3).performClick();
        // The delete confirm dialog is the latest dialog, and its sure button commits the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // After deletion the tab falls back to all patients and shows a toast naming the deleted
        // group.
        assertTrue(Host.waitFor(() -> "「老病号」已删除".equals(Host.toast()) && "全部患者".equals(title(tab))));
        assertEquals(0, groupOf(14));
        // The group's row must be gone from the store, not just hidden.
        assertEquals(null, Store.find(backend.store().groups, "id", group));
        seen(14, false);
    }

    /** The patient record, once loaded. */
    private static Activity record(String patientId) {
        // The patientId extra is passed as a string. A non-empty name view marks the detail
        // request as finished.
        Activity record = Host.start(new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class)
                .putExtra("patientId", patientId));
        TextView name = record.findViewById(R.id.tv_patient_name);
        assertTrue(Host.waitFor(() -> name.getText().length() > 0));
        return record;
    }

    /** Opens the record's "..." menu and waits for it. */
    private static void menu(Activity record) throws ReflectiveOperationException {
        // The previous popup is remembered so the wait can tell the new menu apart. Without it, a
        // second menu() call would pass at once on the stale popup.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.tap(record.findViewById(R.id.top_bar), "rightLayout");
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before));
    }

    /**
     * Adds groups 903 to 910 for doctor 1, which makes ten groups. The make-group cell shifts from
     * 3 to 11, since one all-patients cell comes before the ten group cells. Tapping it is
     * refused. The record's group panel then has twelve rows, ten groups plus two more, and its
     * last row at index 11 is refused too.
     */
    @Test
    public void moreThanTenGroupsAreRefused() throws Exception {
        synchronized (backend.store()) {
            for (int n = 3; n <= 10; n++) {
                JsonObject group = new JsonObject();
                group.addProperty("id", 900 + n);
                group.addProperty("doctorId", 1);
                group.addProperty("name", "分组" + n);
                backend.store().groups.add(group);
            }
        }
        PatientManagerFragment tab = patientTab();
        pickGroupCell(tab, 11);
        assertEquals("分组数量最大为10", Host.toast());

        Activity record = record("2");
        menu(record);
        popup().findViewById(R.id.button_2).performClick();
        ListView groups = record.findViewById(R.id.mListView);
        assertTrue(Host.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 12));
        groups.performItemClick(null, 11, 11);
        assertEquals("分组数量必须小于10", Host.toast());
        synchronized (backend.store()) {
            // Every group this test added has an id above 900, so removing those restores the
            // seeded groups.
            backend.store().groups.removeIf(g -> g.get("id").getAsInt() > 900);
        }
        seen(14, false);
    }

    @Test
    public void theAddPatientDialogShowsTheQrCodeAndOpensTheCard() throws Exception {
        // The top bar's left side opens the add-patient dialog with the doctor's QR code.
        Host.tap(patientTab().getView().findViewById(R.id.top_bar), "leftLayout");
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(R.id.iv_qrcode);
        // Glide cross-fades from the placeholder to the QR code it fetched.
        assertTrue(Host.waitFor(() -> qr.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) qr.getDrawable()).getDrawable(1) instanceof GlideDrawable));
        dialog.findViewById(R.id.btn_send_card).performClick();
        Intent card = Host.nextStarted();
        // The card button must start the web view on "我的名片". Its URL is the card base URL with the
        // login token appended.
        assertEquals(MyWebViewActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("我的名片", card.getStringExtra("title"));
        assertEquals(NetConfig.WebViewUrl.MY_CARD + SharedPreferencesHelper.getString(main, SharedPreferencesHelper.Field.TOKEN, ""),
                card.getStringExtra("url"));
        // Opening the card also dismisses the dialog.
        assertTrue(!dialog.isShowing());
        seen(14, false);
    }

    /** The rows a list shows, its header and footers aside. */
    private static int rows(ListView list) {
        // A list can carry header and footer views, and rows subtracts both from the adapter
        // count.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger pulling the view up by 400 pixels. */
    private static void pullUp(View view) {
        // All four events share the down time t, as MotionEvent requires within one gesture. Event
        // times step 50 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Starts at the view's center and moves up 200 and then 400 pixels, a drag far enough to
        // count as a pull-up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /**
     * Patient 2's record pages its prescriptions. One seeded prescription plus five copies makes
     * six: page one shows five rows, page two adds the sixth, and page three adds none and toasts
     * that nothing more exists.
     */
    @Test
    public void theRecordPagesItsTwoTabsAndOpensEachRow() {
        synchronized (backend.store()) {
            JsonObject seed = Store.find(backend.store().prescriptions, "patientId", 2);
            for (int n = 0; n < 5; n++) {
                // Each copy gets its own presId and a later createTime by its last digit. Copy 4
                // gets ptype 1 and the rest get ptype 2, so the newest row opens the photo detail
                // screen and the next row opens the online one.
                JsonObject copy = seed.deepCopy();
                copy.addProperty("presId", "P-record-" + n);
                copy.addProperty("createTime", "2024-06-1" + n + " 08:00:00");
                copy.addProperty("ptype", n == 4 ? 1 : 2);
                backend.store().prescriptions.add(copy);
            }
        }
        Activity record = record("2");
        ListView list = record.findViewById(R.id.lv_prescription);
        assertTrue(Host.waitFor(() -> rows(list) == 5));
        for (int page = 2; page <= 3; page++) {
            // Scrolls to the last row and idles, since the pull-up only loads more once the list
            // sits at its bottom.
            list.setSelection(rows(list));
            Host.idle(100);
            pullUp(record.findViewById(R.id.refresh_view));
            // Both passes expect six rows, because the third page brings nothing new.
            assertTrue(Host.waitFor(() -> rows(list) == 6));
        }
        assertTrue(Host.waitFor(() -> "没有更多了".equals(Host.toast())));
        // Position 0 is taken by a header, so position 1 is the newest copy, P-record-4 with ptype
        // 1. Position 2 is P-record-3, which opens the online detail screen with its id.
        list.performItemClick(null, 1, 0);
        assertEquals(PhotoPrescriptionDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        list.performItemClick(null, 2, 0);
        Intent online = Host.nextStarted();
        assertEquals(OnlinePrescriptionDetailActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("P-record-3", online.getStringExtra("prescriptionId"));

        // The second tab lists consultation forms. Patient 2 has one, and with no footer the
        // paging tail is gone.
        record.findViewById(R.id.rl_tab_table).performClick();
        assertTrue(Host.waitFor(() -> rows(list) == 1 && list.getFooterViewsCount() == 0));
        list.performItemClick(null, 1, 0);
        Intent form = Host.nextStarted();
        assertEquals("问诊单", form.getStringExtra("title"));
        // The form URL is the table base URL, the token, and "&intgId=2", which the test expects
        // to match patient 2.
        assertEquals(NetConfig.WebViewUrl.TABLE_DETAIL + SharedPreferencesHelper.getString(main, SharedPreferencesHelper.Field.TOKEN, "")
                + "&intgId=2", form.getStringExtra("url"));
        synchronized (backend.store()) {
            // Removes only the copies, which all share the P-record- prefix.
            backend.store().prescriptions.removeIf(p -> p.get("presId").getAsString().startsWith("P-record-"));
        }
    }

    @Test
    public void searchFindsPatientsAndOpensTheirRecord() {
        // Searches by text and opens the match. A miss adds one footer holding a message, and
        // whitespace-only input is refused with a toast.
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchPatientActivity.class));
        ListView results = screen.findViewById(R.id.lv_result);
        search(screen, "李");
        // "李" matches one patient, with no footer once results are found.
        assertTrue(Host.waitFor(() -> results.getAdapter().getCount() == 1 && results.getFooterViewsCount() == 0));
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent record = Host.nextStarted();
        assertEquals(PatientDetailActivity.class.getName(), record.getComponent().getClassName());
        // The result opens the record with patient 2's id as a string extra.
        assertEquals("2", record.getStringExtra("patientId"));

        search(screen, "无此人");
        assertTrue(Host.waitFor(() -> results.getFooterViewsCount() == 1));
        assertEquals("没有找到符合搜索条件的患者", ((TextView) results.findViewById(R.id.tv_des)).getText().toString());

        search(screen, "  ");
        // Two spaces count as empty, so the screen toasts instead of searching.
        assertEquals("搜索内容不能为空", Host.toast());
    }

    /**
     * Tries a six-character remark name, which is refused with the length-rule toast. Then a
     * two-character one is accepted, shown on the record and saved on relation 12.
     */
    @Test
    public void theRemarkNameFollowsItsLengthRule() throws Exception {
        Activity record = record("2");
        TextView name = record.findViewById(R.id.tv_patient_name);
        menu(record);

        String[] typed = {"老李头子很长", "老李"};
        String[] toasts = {"请输入4个字以内的汉字或8个字母以内的英文", "备注名修改成功"};
        for (int i = 0; i < typed.length; i++) {
            popup().findViewById(R.id.button_1).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_diagnose_price)).setText(typed[i]);
            input.findViewById(R.id.btn_sure).performClick();
            String toast = toasts[i];
            // The expected toast is also the assertion message, so a failure names the step that
            // went wrong.
            assertTrue(toast, Host.waitFor(() -> toast.equals(Host.toast())));
        }
        assertEquals("老李", name.getText().toString());
        synchronized (backend.store()) {
            assertEquals("老李", Store.find(backend.store().relations, "id", 12).get("paNickName").getAsString());
            // Clears the remark name again for later tests.
            Store.find(backend.store().relations, "id", 12).addProperty("paNickName", "");
        }
    }

    /**
     * Patient 2 starts in group 1. The group panel has four rows, and index 2 moves the patient to
     * group 2. The last row at index 3 makes a group, which adds a fifth row and comes back
     * chosen.
     */
    @Test
    public void theRecordMovesThePatientToAGroupOrANewOne() throws Exception {
        Activity record = record("2");
        TextView label = record.findViewById(R.id.tv_patient_groupname);
        assertEquals("复诊患者", label.getText().toString());
        menu(record);
        popup().findViewById(R.id.button_2).performClick();
        ListView groups = record.findViewById(R.id.mListView);
        assertTrue(Host.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 4));
        groups.performItemClick(null, 2, 2);
        // Choosing a row only selects it; btn_yes sends the move.
        record.findViewById(R.id.btn_yes).performClick();
        assertTrue(Host.waitFor(() -> "分组已切换".equals(Host.toast()) && "慢病调理".equals(label.getText().toString())));
        assertEquals(2, groupOf(12));

        // The panel's last row makes a group, which comes back chosen.
        menu(record);
        popup().findViewById(R.id.button_2).performClick();
        assertTrue(Host.waitFor(() -> groups.getAdapter().getCount() == 4 && groups.getVisibility() == View.VISIBLE));
        groups.performItemClick(null, 3, 3);
        enter("药膳");
        // The new group must appear in the panel before confirming, or btn_yes would confirm the
        // old choice.
        assertTrue(Host.waitFor(() -> groups.getAdapter().getCount() == 5));
        record.findViewById(R.id.btn_yes).performClick();
        assertTrue(Host.waitFor(() -> "药膳".equals(label.getText().toString())));
        synchronized (backend.store()) {
            JsonObject made = Store.find(backend.store().groups, "name", "药膳");
            assertEquals(made.get("id").getAsInt(), groupOf(12));
            // Deletes the made group and puts relation 12 back in group 1.
            backend.store().groups.remove(made);
            Store.find(backend.store().relations, "id", 12).addProperty("groupId", 1);
        }
    }

    /**
     * Blacklisting sets relation 12's status to 2, shows the banner and hides the bottom actions.
     * The banner's cancel undoes it after a confirm, and status returns to 1.
     */
    @Test
    public void thePatientIsBlacklistedAndTakenOff() throws Exception {
        Activity record = record("2");
        View banner = record.findViewById(R.id.ll_blacklist), actions = record.findViewById(R.id.ll_bottom);
        menu(record);
        popup().findViewById(R.id.button_3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(Host.waitFor(() -> banner.getVisibility() == View.VISIBLE && actions.getVisibility() == View.GONE));
        assertEquals("李秀英已被您拉入黑名单\n他将无法购买您的咨询问诊服务", ((TextView) record.findViewById(R.id.mTextView)).getText().toString());
        assertEquals(2, Store.find(backend.store().relations, "id", 12).get("status").getAsInt());
        menu(record);
        // While blacklisted, the menu's third button offers to undo the blacklist.
        assertEquals("撤销黑名单", ((TextView) popup().findViewById(R.id.button_3)).getText().toString());

        record.findViewById(R.id.tv_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(Host.waitFor(() -> banner.getVisibility() == View.GONE && actions.getVisibility() == View.VISIBLE));
        assertEquals(1, Store.find(backend.store().relations, "id", 12).get("status").getAsInt());
    }

    /**
     * Taking patient 2 out of the store makes the detail request fail with a toast. After that,
     * blacklisting opens no confirm dialog, and a remark name never reaches the store.
     */
    @Test
    public void aRecordWhoseDetailFailedOffersNoBlacklistOrRemark() throws Exception {
        JsonObject patient;
        synchronized (backend.store()) {
            patient = Store.find(backend.store().patients, "id", 2);
            backend.store().patients.remove(patient);
        }
        try {
            Activity record = Host.start(new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class)
                    .putExtra("patientId", "2"));
            assertTrue(Host.waitFor(() -> "请求参数有误".equals(Host.toast())));
            Dialog before = ShadowDialog.getLatestDialog();
            menu(record);
            popup().findViewById(R.id.button_3).performClick();
            // The latest dialog is unchanged, so no blacklist confirm was shown.
            assertEquals(before, ShadowDialog.getLatestDialog());
            menu(record);
            popup().findViewById(R.id.button_1).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_diagnose_price)).setText("老李");
            input.findViewById(R.id.btn_sure).performClick();
            // Gives any request time to arrive before checking that the remark name stayed empty.
            Host.idle(300);
            assertEquals("", Store.find(backend.store().relations, "id", 12).get("paNickName").getAsString());
        } finally {
            synchronized (backend.store()) {
                // The finally block puts the patient back even when an assertion fails, so later
                // tests can still load patient 2.
                backend.store().patients.add(patient);
            }
        }
    }

    /**
     * Patient 3 is a private assistant's patient, so blacklisting is refused with a toast and
     * relation 13 keeps status 1.
     */
    @Test
    public void aPrivateAssistantsPatientIsNotBlacklisted() throws Exception {
        Activity record = record("3");
        menu(record);
        popup().findViewById(R.id.button_3).performClick();
        assertEquals("请勿拉黑私人医助，如有使用问题请和您的业务人员联系", Host.toast());
        assertEquals(1, Store.find(backend.store().relations, "id", 13).get("status").getAsInt());
    }

    @Test
    public void theRecordStartsAChatOrAPrescription() {
        Activity record = record("2");
        record.findViewById(R.id.iv_go_chat).performClick();
        Intent chat = Host.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat user name is the patient id with a "pa_" prefix, so patient 2 gives "pa_2".
        assertEquals("pa_2", chat.getStringExtra("userName"));
        assertEquals("2", chat.getStringExtra("patientId"));

        record.findViewById(R.id.iv_go_prescription).performClick();
        // The prescription chooser's first item starts the drug type screen, with an online method
        // for patient 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_item).performClick();
        Intent prescribe = Host.nextStarted();
        assertEquals(SelectDrugTypeActivity.class.getName(), prescribe.getComponent().getClassName());
        ModifyDrugsOldDataEntity data = prescribe.getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        assertEquals("online", data.getMethod());
        assertEquals("2", data.getPatientId());
    }

    /**
     * With the doctor's funcFlag at 0, the chat client logged out and the offline flag set,
     * tapping chat starts nothing and asks first. Confirming must turn funcFlag to 2, log the chat
     * client back in, clear the offline flag and then start the chat.
     */
    @Test
    public void withTheServiceOffTheChatAsksToOpenItFirst() {
        synchronized (backend.store()) {
            Store.find(backend.store().doctors, "id", 1).addProperty("funcFlag", 0);
        }
        EMClient.getInstance().logout(false);
        SharedPreferencesHelper.setBoolean(main, SharedPreferencesHelper.Field.IS_OFFLINE, true);
        Activity record = record("2");
        record.findViewById(R.id.iv_go_chat).performClick();
        assertEquals(null, Host.nextStarted());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.sureButton).performClick();
        // A lambda cannot assign a local variable, so the one-element array captures the intent
        // the wait finds.
        Intent[] chat = new Intent[1];
        assertTrue(Host.waitFor(() -> (chat[0] = Host.nextStarted()) != null));
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertEquals(2, Store.find(backend.store().doctors, "id", 1).get("funcFlag").getAsInt());
        assertTrue(!SharedPreferencesHelper.getBoolean(main, SharedPreferencesHelper.Field.IS_OFFLINE, true));
    }
}
