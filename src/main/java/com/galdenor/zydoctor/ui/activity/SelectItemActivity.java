/*
 * A selection screen for either the doctor's department (single choice) or their treated
 * conditions (multi-choice with free text), chosen by the "select_mode" extra. onCreate reads the
 * previous values, then initData loads the option list. When the list arrives, initView builds the
 * four-column grid with a header, plus a footer in the conditions mode. Item clicks rebuild the
 * selection summary through getSelectionToString. The top bar's confirm button joins the chosen
 * names and any custom text, then sends the IDs through commitInfo. On success the joined text
 * goes back to the caller as "result".
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.DiseaseAndOfficeEntity;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.HeaderAndFooterWrapper;
import com.galdenor.zydoctor.ui.adapter.SelectItemRecyclerViewAdapter;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 操作科室或者病症
 */

public class SelectItemActivity extends DragBaseActivity {

    @BindView(R.id.top_bar)
    TopBarView topBarView;

    @BindView(R.id.tv_des)
    TextView tv_des;//描述

    @BindView(R.id.tv_title)
    TextView tv_title;//标头

    @BindView(R.id.tv_mode)
    TextView tv_mode;//标识单选还是多选

    @BindView(R.id.rv_content)
    RecyclerView rv_content;//选项

    @BindView(R.id.et_custom_good_at)
    EditText et_custom_good_at;//自定义擅长

    @BindView(R.id.tv_count)
    TextView tv_count;//自定义个数

    @BindView(R.id.rl_header)
    RelativeLayout rl_header; //头布局

    @BindView(R.id.rl_footer)
    RelativeLayout rl_footer;//尾布局

    @BindView(R.id.tv_selection)
    TextView tv_selection;//已选择的选项

    @BindView(R.id.rl_selection)
    RelativeLayout rl_selection;//已选择的选项

    @BindView(R.id.view_point)
    View view_point;//提示点

    /**
     * Compared against "good_at_mode" and "office_mode". Any value other than "office_mode" loads
     * the disease list and submits as the conditions mode.
     */
    private String selectMode;//选择模式好擅长 还是科室

    private GridLayoutManager manager;

    private SelectItemRecyclerViewAdapter adapter;

    private HeaderAndFooterWrapper wrapperAdapter;

    /**
     * Earlier selected names from the caller. They are shown in the summary and passed to the
     * adapter to mark items as already selected.
     */
    private String last = "";

    /**
     * Earlier custom condition text from the caller, used to pre-fill the input box.
     */
    private String custom = "";

    /**
     * Replaced wholesale by the parsed server response. getSelectionToString indexes it by the
     * adapter's selected values minus one.
     */
    private List<DiseaseAndOfficeEntity> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        ButterKnife.bind(this);
        selectMode = getIntent().getStringExtra("select_mode");
        last = getIntent().getStringExtra("last");
        custom = getIntent().getStringExtra("custom");

        // Only the conditions mode shows a summary on entry. It shows the earlier names, the
        // custom text, or both joined by a comma, and the dot is hidden when both are empty.
        // TextUtils.isEmpty also treats a missing extra (null) as empty.
        if ("good_at_mode".equals(selectMode)) { //处理提示点
            if (!TextUtils.isEmpty(last) && !TextUtils.isEmpty(custom)) {
                view_point.setVisibility(View.VISIBLE);
                tv_selection.setText(last + "," + custom);
                et_custom_good_at.setText(custom);
            } else if (!TextUtils.isEmpty(last) && TextUtils.isEmpty(custom)) {
                view_point.setVisibility(View.VISIBLE);
                tv_selection.setText(last);
            } else if (TextUtils.isEmpty(last) && !TextUtils.isEmpty(custom)) {
                view_point.setVisibility(View.VISIBLE);
                tv_selection.setText(custom);
                et_custom_good_at.setText(custom);
            } else {
                view_point.setVisibility(View.GONE);
            }
        }

        initData();
        initTopBarView();
    }

    private void initData() {
        // The request key picks which server list to load. The department list is used only for
        // "office_mode"; every other mode gets the disease list.
        String requestKey = "office_mode".equals(selectMode) ? "ddzy.chmedicine.department.list" : "ddzy.chmedicine.disease.list";
        RetrofitManager.getRetrofit().getSectorOrDiseaseList(mActivity, requestKey, NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String data) {
                // The response string is parsed as a JSON array of entities. initView runs only
                // after this, so the adapter and grid exist only once the list has loaded.
                SelectItemActivity.this.data = ZyApplication.gson.fromJson(data, new TypeToken<List<DiseaseAndOfficeEntity>>() {
                }.getType());
                initView();

            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String errorMsg, JSONObject jsonAll) {
                ToastUtils.toastTextCenter(SelectItemActivity.this, errorMsg);
            }
        });
    }

    private void initTopBarView() {
        if ("good_at_mode".equals(selectMode)) {
            topBarView.setCenterText("擅长主治");
        } else {
            topBarView.setCenterText("所在科室");
        }

        topBarView.setRightText("确定");
        topBarView.setLeftText("取消");
        topBarView.setLeftView(false, true);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter == null) {
                    return;
                }
                // Passing false makes every name end with "，". For names A and C this gives
                // "A，C，".
                String selection = getSelectionToString(false);
                StringBuilder selectionInfoStringBuilder = new StringBuilder(selection);
                String customGoodAt = et_custom_good_at.getText().toString().trim();
                // With no custom text, only a trailing ASCII comma is dropped here. Otherwise the
                // custom text is appended, so "A，C，" plus "X" becomes "A，C，X".
                if (TextUtils.isEmpty(customGoodAt)) {
                    if (selectionInfoStringBuilder.lastIndexOf(",") == selectionInfoStringBuilder.length() - 1 && selectionInfoStringBuilder.length() > 0) {
                        selectionInfoStringBuilder.deleteCharAt(selectionInfoStringBuilder.length() - 1);
                    }
                } else {
                    selectionInfoStringBuilder.append(customGoodAt);
                }

                String selectionInfo = selectionInfoStringBuilder.toString();
                // Strips one trailing full-width comma or dot. With no custom text, "A，C，" becomes
                // "A，C".
                if (selectionInfo.endsWith("，") || selectionInfo.endsWith(".")) { //去掉尾部的分隔符
                    selectionInfo = selectionInfo.substring(0, selectionInfo.length() - 1);
                }

                int workType;
                String idOne = "";
                String idTwo = "";
                String disease = "";
                // workType 4 submits one department ID. workType 5 submits the condition IDs
                // together with the raw custom text under a second parameter name.
                if ("office_mode".equals(selectMode)) { //所在科室
                    idOne = NetConfig.Params.departmentId;
                    workType = 4;
                } else {//擅长主治
                    idOne = NetConfig.Params.majorDiseaseIds;
                    idTwo = NetConfig.Params.selfDisease;
                    disease = customGoodAt;
                    workType = 5;
                }

                String selectItemId = adapter.getSelectItemIds();

                commitInfo(workType, idOne, selectItemId, idTwo, disease, selectionInfo);
            }
        });
    }

    /**
     * Saves the single field on the server. Only after a successful save does it return
     * "selection" to the caller with RESULT_OK and close the screen. A failure just shows the
     * error message and leaves the screen open.
     */
    private void commitInfo(int workType, String idOne, String selectItemId, String idTwo, String disease, final String selection) {
        RetrofitManager.getRetrofit().commitUserInfo(mActivity, "ddzy.chmedicine.doctor.base.single.save", workType, idOne, selectItemId, idTwo, disease, NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String data) {
                Intent intent = SelectItemActivity.this.getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("result", selection);
                intent.putExtras(bundle);
                SelectItemActivity.this.setResult(RESULT_OK, intent);
                SelectItemActivity.this.finish();
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String errorMsg, JSONObject jsonAll) {
                ToastUtils.toastTextCenter(SelectItemActivity.this, errorMsg);
            }
        });

    }

    private void initView() {
        // Four options per row.
        manager = new GridLayoutManager(this, 4);
        rv_content.setLayoutManager(manager);
        adapter = new SelectItemRecyclerViewAdapter(mActivity, data, "good_at_mode".equals(selectMode),last);
        wrapperAdapter = new HeaderAndFooterWrapper<>(adapter);
        // The wrapper, not the inner adapter, is refreshed, because the wrapper is what the
        // RecyclerView displays. The summary uses the dotted form, so A and C show as "A，C.".
        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                wrapperAdapter.notifyDataSetChanged();
                String selection = getSelectionToString(true);
                tv_selection.setText(selection);
            }
        });

        if ("good_at_mode".equals(selectMode)) { //擅长主治
            tv_des.setText("请选择您擅长治疗的病症");
            tv_title.setText("擅长治疗");
            tv_mode.setText("多选");
            rl_selection.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the footer is detached from its layout before
            // the wrapper takes it. The parent check keeps this from running twice. The footer
            // holds the custom input, so it appears only in the conditions mode.
            if (rl_footer.getParent() != null) {
                ((RelativeLayout) rl_footer.getParent()).removeView(rl_footer);
                rl_footer.setVisibility(View.VISIBLE);
                wrapperAdapter.addFootView(rl_footer);
            }
        } else {//所在科室
            tv_des.setText("请选择1个您所在或擅长的科室");
            tv_title.setText("您的科室");
            tv_mode.setText("单选");
            rl_selection.setVisibility(View.GONE);
        }

        // The header is moved into the list the same way, in both modes.
        if (rl_header.getParent() != null) {
            ((RelativeLayout) rl_header.getParent()).removeView(rl_header);
            rl_header.setVisibility(View.VISIBLE);
            wrapperAdapter.addHeaderView(rl_header);
        }
        rv_content.setAdapter(wrapperAdapter);

    }

    /**
     * 将已经被选择的选项转换成字符串
     */
    private String getSelectionToString(boolean isDot) {
        // Also toggles the hint dot: hidden when nothing is selected, shown otherwise. With isDot
        // true, the entry found last in the list ends with "." and all others with "，". Values
        // [1,3] over names A,B,C give "A，C.".
        List<Integer> list = adapter.getSelectedItem();
        if (list == null || list.isEmpty()) {
            view_point.setVisibility(View.GONE);
            return "";
        }
        view_point.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer ids : list) {
            stringBuilder.append(data.get(ids - 1).getName());
            if (isDot && list.indexOf(ids) == list.size() - 1) {
                stringBuilder.append(".");
            } else {
                stringBuilder.append("，");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 监听自定义输入框的输入回调
     */
    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = R.id.et_custom_good_at)
    public void afterTextChange(Editable s) {
        // Shows the count as, for example, "37/100". Reaching 100 characters only shows a toast;
        // this callback does not cut the text.
        tv_count.setText(s.length() + "/100");
        if (s.length() >= 100) {
            ToastUtils.toastTextCenter(SelectItemActivity.this, "最多可输入100字");
        }
    }
}
