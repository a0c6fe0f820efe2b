/*
 * Shows a list of proved-recipe templates fetched from the server for one drug type, and merges a
 * tapped template's drugs into the prescription passed in as JSON. Data flows from initData into
 * templateList, through the adapter, to formatData on a tap, and then to showTipsDialog. When the
 * dialog is confirmed, the merged list is returned to the host Activity as a JSON result and the
 * Activity finishes. The "back_to" argument picks the merge mode: loose drugs, or a template
 * header entry followed by its drugs.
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
import com.galdenor.zydoctor.ui.adapter.SelectTemplateProvedAdapter;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectProvedRecipeFragment extends Fragment {

    /**
     * Host Activity, set by both onAttach overloads and again in onCreateView; used for toasts,
     * the dialog and the result.
     */
    private Activity mActivity;
    private LoadingAndRetryManager manager;
    /**
     * Drug-type filter sent with the template list request, read from the "drug_type" argument.
     */
    private String drugType;
    /**
     * JSON list of AddDrugItemEntity describing the current prescription, read from the "drugs"
     * argument; it is parsed again on every tap.
     */
    private String drugs;
    @BindView(R.id.rv_template)
    RecyclerView rv_template;
    private SelectTemplateProvedAdapter adapter;
    @BindView(R.id.empty_view)
    RelativeLayout empty_view;
    @BindView(R.id.tv_empty)
    RelativeLayout tv_empty;
    @BindView(R.id.empty_info)
    TextView empty_info;
    @BindView(R.id.emptyMessage)
    TextView emptyMessage;
    /**
     * The adapter holds this same list instance, so refreshes must clear and refill it in place
     * rather than assign a new list.
     */
    private List<TemplateItemEntity> templateList = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The cast requires the host context to be an Activity, otherwise it throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to it.
        View view = View.inflate(getActivity(), R.layout.fragment_template, null);
        //初始化加载重试View
        View contentView = view.findViewById(R.id.rv_template);
        // Wraps the RecyclerView so it can switch between loading, retry and content states; the
        // retry button runs the request again.
        manager = new LoadingAndRetryManager(contentView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                ((Button) retryView.findViewById(R.id.btn_retry)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
        manager.showContent();
        unbinder = ButterKnife.bind(this, view);
        // Arguments are required: a missing bundle throws NullPointerException here, and
        // formatData reads "back_to" from the same bundle.
        Bundle bundle = getArguments();
        drugType = bundle.getString("drug_type");
        drugs = bundle.getString("drugs");

        // initView must run before initData, because the success callback uses the adapter that
        // initView creates.
        initView();
        initData();
        return view;
    }

    /**
     * 初始化页面
     */
    public void initView() {
        // The span ranges are computed from the lengths of its prefixes: the first five
        // characters, then the two characters of "新增", then the rest each get a colour.
        SpannableStringBuilder style = new SpannableStringBuilder("点击右上角新增,创建一个新的药方");
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_cc3433));
        style.setSpan(whiteSpan, 0, "点击右上角".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(greenSpan, "点击右上角".length(), "点击右上角新增".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), "点击右上角新增".length(), "点击右上角新增,创建一个新的药方".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyMessage.setText(style);
        empty_info.setText("还没有验方模版");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_template.setLayoutManager(linearLayoutManager);
        adapter = new SelectTemplateProvedAdapter(mActivity, templateList);
        rv_template.setAdapter(adapter);
        // The position indexes templateList directly, so it is only valid while the adapter shows
        // that same list.
        adapter.setOnItemClickListener(new RecyclerViewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TemplateItemEntity templateItemEntity = templateList.get(position);
                formatData(templateItemEntity);
            }
        });
    }

    /**
     * 格式化数据
     */
    private void formatData(TemplateItemEntity templateItemEntity) {
        String templateId = templateItemEntity.getTemplateId();
        String templateName = templateItemEntity.getName();
        String lack = templateItemEntity.getOutOfStock();
        List<DrugEntity> items = templateItemEntity.getItems();
        // Parsing a fresh copy on each tap means a cancelled dialog leaves no trace, and the next
        // tap starts again from the original prescription.
        List<AddDrugItemEntity> drugList = ZyApplication.gson.fromJson(drugs, new TypeToken<List<AddDrugItemEntity>>() {
        }.getType());
        String back_to = getArguments().getString("back_to");
        // Any other value of "back_to", including null, takes the template-header branch below.
        if ("addTemplate".equals(back_to)) {
            // An empty template returns silently, with no dialog and no toast.
            if (items == null || items.isEmpty()) return;
            StringBuilder duplicate = new StringBuilder();
            //最终要返回的数据
            List<AddDrugItemEntity> addedList = new ArrayList<>();
            boolean hasAdd = false;
            //模版中的药材
            for (DrugEntity templateDrug : items) {
                boolean drugExist = false;
                //药方中的药材-正常状态
                for (AddDrugItemEntity drug : drugList) {
                    if (templateDrug.getProdName().equals(drug.getDrug().getProdName())) {
                        drugExist = true;
                        if (duplicate.length() == 0) {
                            duplicate.append(templateDrug.getProdName());
                        } else {
                            duplicate.append("," + templateDrug.getProdName());
                        }
                        break;
                    }
                }
                // The break above stops at the first match, so a name that appears twice in the
                // current list is appended to the duplicate text once.
                if (drugExist) continue;
                AddDrugItemEntity item = new AddDrugItemEntity();
                item.setDrug(templateDrug);
                item.setItemNumber(templateDrug.getShowNum());
                item.setTemplateType(0);
                item.setProvedRecipeItem(false);
                item.setClose(false);
                addedList.add(item);
                hasAdd = true;
            }
            // New drugs go after the existing entries, so existing entries keep their dosages and
            // order.
            drugList.addAll(addedList);
            addedList.clear();
            showTipsDialog(templateName, lack, duplicate.toString(), drugList, hasAdd);
        } else {
            //判断重复的验方正在添加
            for (int i = 0; i < drugList.size(); i++) {
                if (drugList.get(i).getDrug().getProdName().equals(templateItemEntity.getName())) {
                    ToastUtils.toastTextCenter(mActivity, "此验方已经添加过");
                    return;
                }
            }
            if (templateItemEntity.getItems() == null || templateItemEntity.getItems().isEmpty()) return;
            // The header entry stands for the whole template as a single item with quantity "1"
            // and unit "付". Its skuId comes from templateId, which must parse as an int or
            // Integer.parseInt throws.
            DrugEntity drugEntity = new DrugEntity();
            drugEntity.setPrice(0f);
            drugEntity.setAmount(templateItemEntity.getAmount());
            drugEntity.setProdName(templateName);
            drugEntity.setShowNum("1");
            drugEntity.setLowStocks(0);
            drugEntity.setSkuId(Integer.parseInt(templateId));
            drugEntity.setUnitName("付");
            drugEntity.setWeight(0f);
            AddDrugItemEntity entity = new AddDrugItemEntity();
            entity.setTemplateType(1);
            entity.setProvedRecipeItem(false);
            entity.setDrug(drugEntity);
            entity.setItemNumber("1");
            entity.setLastCount(1);
            List<AddDrugItemEntity> list = new ArrayList<>();
            boolean hasAdd = false;
            StringBuilder duplicate = new StringBuilder();
            //判断模版中药材归属->yfList
            for (DrugEntity drug : items) {
                boolean tBelong = true;
                for (AddDrugItemEntity item : drugList) {
                    if (item.getDrug().getProdName().equals(drug.getProdName())) {
                        tBelong = false;
                        if (duplicate.length() == 0) {
                            duplicate.append(drug.getProdName());
                        } else {
                            duplicate.append("," + drug.getProdName());
                        }
                        break;
                    }
                }
                if (tBelong) {
                    AddDrugItemEntity drugItem = new AddDrugItemEntity();
                    drugItem.setDrug(drug);
                    drugItem.setItemNumber(drug.getShowNum());
                    drugItem.setTemplateType(1);
                    drugItem.setProvedRecipeItem(true);
                    drugItem.setClose(false);
                    drugItem.setpName(templateName);
                    list.add(drugItem);
                    hasAdd = true;
                }
            }
            // The header is added only when at least one drug is new, and it goes just before its
            // drugs. Example: A, B plus template T holding B and C gives A, B, T, C, with T's
            // yfList holding C.
            if (hasAdd) {
                drugList.add(entity);
                entity.setYfList(list);
                drugList.addAll(list);
            }
            showTipsDialog(templateName, lack, duplicate.toString(), drugList, hasAdd);
        }
    }

    /**
     * 显示提示框
     */
    private void showTipsDialog(String templateName, String lack, String duplicate, List<AddDrugItemEntity> drugList, boolean hasAdd) {
        // Duplicate names are appended so the user knows those drugs keep their existing dosage.
        String messageStr = "是否添加 " + templateName + " 到药方?";
        if (!TextUtils.isEmpty(duplicate)) {
            messageStr += duplicate + "药材重复,将为您保留原有剂量。";
        }
        UIUtil.showIOSDialog(mActivity, "添加药材", messageStr, "确定", "取消", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String inputStr) {
                // hasAdd is false when every template drug was already present; in that case only
                // a failure toast is shown and the Activity stays open.
                if (hasAdd) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECT_TYPE", 1);
                    intent.putExtra("TEMPLATENAME", templateName);
                    intent.putExtra("drugs", ZyApplication.gson.toJson(drugList));
                    // "lack" is passed through unchanged, and whether it is empty picks which
                    // completion toast is shown.
                    intent.putExtra("lack", lack);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    if (TextUtils.isEmpty(lack)) {
                        ToastUtils.toastTextCenter(mActivity, "药材添加完成");
                    } else {
                        ToastUtils.toastTextCenter(mActivity, "模版中部分药材无库存，其他药材其他药材已添加完成");
                    }
                    mActivity.finish();
                } else {
                    ToastUtils.toastTextCenter(mActivity, "验方中的药物都已经存在，添加失败");
                }
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            @Override
            public void onCancelButtonClick() {
            }
        });
    }

    /**
     * 获取模版列表
     */
    private void initData() {
        manager.showLoading();
        // The third argument is sent as an empty string, and the fourth and fifth carry the
        // drug-type filter and "1".
        RetrofitManager.getRetrofit().templateList(mActivity, "ddzy.chmedicine.prestemplate.list", "", drugType, "1", NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String response) {
                // Cached responses are ignored, so the loading state stays until the network
                // result arrives.
                if (isCache) {
                    return;
                }
                List<TemplateItemEntity> data = ZyApplication.gson.fromJson(response, new TypeToken<List<TemplateItemEntity>>() {
                }.getType());
                // A null or empty list shows the empty view and keeps the previous templateList
                // contents, since it is not cleared here.
                if (null != data && !data.isEmpty()) {
                    templateList.clear();
                    templateList.addAll(data);
                    adapter.notifyDataSetChanged();
                    empty_view.setVisibility(View.GONE);
                    rv_template.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                    rv_template.setVisibility(View.GONE);
                }
                manager.showContent();
            }

            @Override
            public void onFail(boolean hasCache, int errNo, String errMsg, JSONObject jo) {
                ToastUtils.toastTextCenter(mActivity, errMsg);
                // A failure shows the server message and switches to the retry view, whose button
                // calls initData again.
                manager.showRetry();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; the binding throws IllegalStateException if unbind is
        // called a second time.
        unbinder.unbind();
    }
}
