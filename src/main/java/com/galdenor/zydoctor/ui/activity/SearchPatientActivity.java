/*
 * Lets a doctor search their patients by text and then either open a patient's details or, when
 * started with a prescription id, send that prescription to the chosen patient. A search starts
 * from the keyboard's search action or from the field's right-hand icon. searchPatient posts the
 * pattern, parses the reply as a map of patient lists and hands it to the adapter, showing an
 * empty-result footer when nothing matches. Item clicks take their positions from
 * adapter.getFormatData(), the list the adapter builds from that map.
 */
package com.galdenor.zydoctor.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.PatientEntity;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.SelectPatientAdapter;
import com.galdenor.zydoctor.ui.view.DrawableClickEditText;
import com.galdenor.zydoctor.ui.view.inputmethod.KeyBoardUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchPatientActivity extends DragBaseActivity {

    /**
     * Both view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.et_search)
    DrawableClickEditText et_search;
    @BindView(R.id.lv_result)
    ListView lv_result;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient);

        // The top bar's back image closes the screen without setting a result.
        findViewById(R.id.imageview_topbar_left_backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Must run before initView and initEvent, which use lv_result and et_search.
        ButterKnife.bind(this);
        // The footer is inflated once and reused; it is attached to the list only while a search
        // has returned no patients.
        footer = View.inflate(mActivity, R.layout.footer_patient_empty, null);

        // A non-empty prescriptId puts the screen into send mode, which sets the adapter's last
        // constructor flag and changes what an item click does.
        preId = getIntent().getStringExtra("prescriptId");

        ((ImageView)footer.findViewById(R.id.iv_empty)).setImageResource(R.mipmap.icon_patient_empty_search);
        initView();
        initEvent();
    }
    private String preId;
    /**
     * Starts as an empty map that the adapter receives at construction; each successful search
     * replaces this reference with the parsed reply.
     */
    private Map<String, List<PatientEntity>> patients = new HashMap<>();
    private SelectPatientAdapter adapter;
    private View footer;

    private void initView() {
        // Built after preId is read, so the send-mode flag is fixed for the adapter's lifetime.
        adapter = new SelectPatientAdapter(mActivity, null, 0, patients, !TextUtils.isEmpty(preId));
        lv_result.setAdapter(adapter);
    }
    private void initEvent() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Other editor actions fall through. The listener returns false in every case, so
                // the editor's default handling of the action still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String search = et_search.getText().toString().trim();
                    // An empty query from the keyboard also clears the shown results, while the
                    // icon path below leaves them in place.
                    if (TextUtils.isEmpty(search)) {

                        adapter.resetData(new HashMap<String, List<PatientEntity>>());
                        ToastUtils.toastTextCenter(SearchPatientActivity.this, "搜索内容不能为空");
                        KeyBoardUtils.closeKeyBoard(et_search, SearchPatientActivity.this);
                        return false;
                    }
                    searchPatient(search);
                }
                return false;
            }
        });

        // Tapping the drawable on the right of the field runs the same search as the keyboard
        // action.
        et_search.setDrawableRightListener(new DrawableClickEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                String search = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    ToastUtils.toastTextCenter(SearchPatientActivity.this, "搜索内容不能为空");
                    KeyBoardUtils.closeKeyBoard(et_search, SearchPatientActivity.this);
                    return;
                }
                searchPatient(search);
            }
        });
    }

    private void searchPatient(String pattern) {
        // The method string selects the server operation; the reply body arrives as a JSON string
        // that onSuccess parses.
        RetrofitManager.getRetrofit().searchPatient( mActivity, "ddzy.chmedicine.doctor.patient.pylist2", pattern, NetConfig.TOKEN_URL, new ZyNetCallback<String>() {

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String data) {
                KeyBoardUtils.closeKeyBoard(et_search, SearchPatientActivity.this);
                // Reassigns patients. The reply must decode to a map from keys to patient lists,
                // and a null or empty map counts as no match.
                patients = ZyApplication.gson.fromJson(data, new TypeToken<Map<String, List<PatientEntity>>>(){}.getType());
                if (patients ==  null || patients.isEmpty()) {

                    adapter.resetData(new HashMap<String, List<PatientEntity>>());
                    // The footer-count check keeps repeated empty searches from adding the footer
                    // more than once. It is added as not selectable, so it produces no item
                    // clicks.
                    if (lv_result.getFooterViewsCount() == 0) {
                        ((TextView) footer.findViewById(R.id.tv_des)).setText("没有找到符合搜索条件的患者");
                        lv_result.addFooterView(footer, null, false);
                    }
                } else {

                    adapter.resetData(patients);

                    // Removes the empty-result footer left by an earlier search that found
                    // nothing.
                    if (lv_result.getFooterViewsCount() > 0) {
                        lv_result.removeFooterView(footer);
                    }

                }
            }

            @Override
            public void onFail(boolean hasCache, int errCode, final String msg, JSONObject originalData) {
                KeyBoardUtils.closeKeyBoard(et_search, SearchPatientActivity.this);
                ToastUtils.toastTextCenter(SearchPatientActivity.this, msg);
            }
        });
    }
    @OnItemClick(R.id.lv_result)
    public void onItemClick(final int position) {
        // position indexes this list directly, because the not-selectable footer never produces an
        // item click.
        final List<PatientEntity> list = adapter.getFormatData();
        if (!TextUtils.isEmpty(preId)) {
            // In send mode a tap only opens a confirmation dialog showing the patient's avatar and
            // name; the prescription is sent from that dialog's button.
            UIUtil.showSend2PatientDialog(mActivity, list.get(position).getHeadImg(), true, list.get(position).getNoNullPaNickName(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendPreToPatient(preId, String.valueOf(list.get(position).getPatientId()));
                }
            });
        } else {
            // Outside send mode, opens the patient's detail screen with the patient id as a string
            // and 0 as the last argument.
            PatientDetailActivity.openActivity(mActivity, String.valueOf(list.get(position).getPatientId()), 0 );

        }
    }

    private void sendPreToPatient(String preId, String patId) {
        // Asks the server to bind prescription preId to patient patId.
        RetrofitManager.getRetrofit().sendPreToPatient( mActivity, "ddzy.chmedicine.prescription.bindpatient", preId, patId, NetConfig.TOKEN_URL, new ZyNetCallback() {

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object data) {
                // RESULT_OK with no data tells the caller the binding succeeded before this screen
                // closes. On failure the screen stays open and shows the message.
                setResult(RESULT_OK, null);
                finish();
            }

            @Override
            public void onFail(boolean hasCache, int errCode, final String msg, JSONObject originalData) {

                ToastUtils.toastTextCenter(SearchPatientActivity.this, msg);
            }
        });
    }
}
