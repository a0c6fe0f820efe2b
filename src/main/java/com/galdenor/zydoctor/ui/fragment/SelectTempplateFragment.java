/*
 * Shows the prescription templates for the drug type passed in the arguments, and merges a tapped
 * template's drugs into the drug list that was passed in as JSON. onCreateView reads the two
 * arguments, binds the views, sets up the list and starts the request. initData fills
 * templateList, which the adapter shares, so a tap reads the same entity its row shows. A tap runs
 * formatData, which builds the merged list and the duplicate names. showTipsDialog then asks for
 * confirmation and, on confirm, returns the merged list to the host activity as its result and
 * finishes it.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.TemplateItemEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.RecyclerViewOnItemClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.adapter.SelectTemplateAdapter;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectTempplateFragment extends Fragment {
    /**
     * drugType is sent as a request parameter by initData. drugs is a JSON array of
     * AddDrugItemEntity that formatData parses again on every tap, so each tap starts from the
     * list that was passed in.
     */
    private String drugType, drugs;
    /**
     * The adapter holds this same list instance, so initData refills it in place with clear and
     * addAll rather than replacing it.
     */
    private List<TemplateItemEntity> templateList = new ArrayList<>();
    private SelectTemplateAdapter adapter;
    private Activity mActivity;
    @BindView(R.id.rv_template)
    RecyclerView rv_template;
    @BindView(R.id.empty_view)
    RelativeLayout empty_view;
    @BindView(R.id.tv_empty)
    RelativeLayout tv_empty;
    @BindView(R.id.empty_info)
    TextView empty_info;
    @BindView(R.id.emptyMessage)
    TextView emptyMessage;
    private Unbinder unbinder;
    /**
     * Wraps rv_template and switches it between the loading, retry and content states; it is
     * created in onCreateView before initData first runs.
     */
    LoadingAndRetryManager manager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Both onAttach overloads keep the host; this overload casts, so the host must be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View rootView = View.inflate(getActivity(), R.layout.fragment_template, null);
        // The list view is looked up directly because the ButterKnife fields are not set until
        // bind runs a few lines below.
        View responseView = rootView.findViewById(R.id.rv_template);
        //实例化
        manager = new LoadingAndRetryManager(responseView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                final Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry button reruns the same list request.
                        initData();
                    }
                });
            }
        });
        manager.showContent();
        // Binding must come before initView, which writes to the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        // The fragment must be created with arguments holding drug_type and drugs; without a
        // Bundle, getArguments returns null and the getString call throws.
        Bundle bundle = getArguments();
        drugType = bundle.getString("drug_type");
        drugs = bundle.getString("drugs");

        initView();
        initData();
        return rootView;
    }

    public void initView() {
        SpannableStringBuilder builder = new SpannableStringBuilder("点击右上角新增,创建一个新的药方");
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_cc3433));
        // The 16-character hint is coloured in three ranges: 0–5 grey, 5–7 red, which covers the
        // two characters naming the add button, and 7–16 grey.
        builder.setSpan(blackSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(styleSpan, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey span object is already attached at 0–5; setting the same object again would move
        // it, so this range gets its own grey span.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 7, "点击右上角新增,创建一个新的药方".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyMessage.setText(builder);
        empty_info.setText("还没有药方模版");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rv_template.setLayoutManager(layoutManager);
        // The adapter gets templateList itself, so notifyDataSetChanged after refilling that list
        // is enough to update the rows.
        adapter = new SelectTemplateAdapter(mActivity, templateList);
        rv_template.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes templateList directly, which holds only while the adapter
                // shows that same list.
                TemplateItemEntity entity = templateList.get(position);
                formatData(entity.getName(), entity.getOutOfStock(), entity.getItems());
            }
        });
    }

    /**
     * Merges the template's drugs into the list parsed from drugs. They are keyed by skuId in a
     * LinkedHashMap, so existing drugs keep their order and new ones are appended. A drug that is
     * already present keeps its entry and dose, and its name goes into the duplicate text. A new
     * drug is added, with getShowNum() as its item number, only when getLowStocks() is 1. For
     * example, existing skus 101 and 102 plus a template holding 102 named A, 103 with
     * getLowStocks() 1 and 104 with 0 give 101, 102, 103 and the duplicate text A.
     */
    private void formatData(String name, String lack, List<DrugEntity> mDatas) {
        List<AddDrugItemEntity> drugList = ZyApplication.gson.fromJson(drugs, new TypeToken<List<AddDrugItemEntity>>() {
        }.getType());
        // An empty or missing template item list returns before any dialog is shown, so the tap
        // does nothing.
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        Map<Integer, AddDrugItemEntity> map = new LinkedHashMap<>();
        for (AddDrugItemEntity entity : drugList) {
            // If the passed list repeats a skuId, the later entry replaces the value but the key
            // keeps its first position.
            map.put(entity.getDrug().getSkuId(), entity);
        }
        StringBuilder builder = new StringBuilder();
        for (DrugEntity entity : mDatas) {
            int skuId = entity.getSkuId();
            if (!map.containsKey(skuId)) {
                if (entity.getLowStocks() == 1) {
                    AddDrugItemEntity itemEntity = new AddDrugItemEntity();
                    itemEntity.setDrug(entity);
                    itemEntity.setItemNumber(entity.getShowNum());
                    map.put(skuId,itemEntity);
                }
            } else {
                // Names are joined with commas and no leading comma, e.g. A and then A,B.
                builder.append(builder.length() == 0 ? entity.getProdName() : "," + entity.getProdName());
            }
        }

        // The parsed list is emptied and refilled from the map values, so the result follows the
        // map's insertion order.
        drugList.clear();
        drugList.addAll(map.values());

        showTipsDialog(name, lack, builder.toString(), drugList);
    }

    /**
     * year receives the template name and phone the comma-joined duplicate names from formatData.
     * lack is the template's getOutOfStock() value and is passed through to the result unchanged.
     */
    private void showTipsDialog(String year, final String lack, String phone, final List<AddDrugItemEntity> data) {
        String prompt = "是否添加 " + year + " 到药方?";
        // The duplicate sentence is appended only when at least one of the template's drugs was
        // already in the list.
        if (!TextUtils.isEmpty(phone)) {
            prompt = prompt + phone + "药材重复,将为您保留原有剂量。";
        }
        UIUtil.showIOSDialog(mActivity, "添加药材", prompt, "确定", "取消", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String s) {
                // The result carries SELECT_TYPE 0, the merged list as JSON under drugs, and lack,
                // and is delivered to the host with RESULT_OK.
                Intent data1 = new Intent();
                data1.putExtra("SELECT_TYPE", 0);
                data1.putExtra("drugs", ZyApplication.gson.toJson(data));
                data1.putExtra("lack", lack);
                mActivity.setResult(Activity.RESULT_OK, data1);
                // Only whether lack is empty chooses between the two toasts.
                if (TextUtils.isEmpty(lack)) {
                    ToastUtils.toastTextCenter(mActivity, "药材添加完成");
                } else {
                    ToastUtils.toastTextCenter(mActivity, "模版中部分药材无库存，其他药材其他药材已添加完成");
                }
                mActivity.finish();
            }

            // Cancelling runs no code here, so the activity stays open and the passed drug list is
            // not changed.
            @Override
            public void onCancelButtonClick() {

            }

            // These two callbacks set the dialog window's soft keyboard mode to always visible or
            // to hidden.
            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void hideInputMethod(Dialog mDialog) {
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            }
        });
    }

    private void initData() {
        // The loading state stays until one of the callbacks replaces it with retry or content.
        manager.showLoading();
        RetrofitManager.getRetrofit().templateList(mActivity, "ddzy.chmedicine.prestemplate.list", "", drugType, "0", NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onFail(boolean hasCache, int error, String error_desc, JSONObject jsonObject) {
                manager.showRetry();
                ToastUtils.toastTextCenter(mActivity, error_desc);
            }

            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String result) {
                manager.showContent();
                List<TemplateItemEntity> list = ZyApplication.gson.fromJson(result, new TypeToken<List<TemplateItemEntity>>() {
                }.getType());
                // An empty result only switches visibility; templateList and the adapter keep
                // whatever they held before.
                if (list == null || list.isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                    rv_template.setVisibility(View.GONE);
                } else {
                    templateList.clear();
                    templateList.addAll(list);
                    adapter.notifyDataSetChanged();
                    empty_view.setVisibility(View.GONE);
                    rv_template.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields, and the Unbinder throws if it is called a second
        // time.
        unbinder.unbind();
    }
}
