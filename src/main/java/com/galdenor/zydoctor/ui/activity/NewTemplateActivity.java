/*
 * Screen for creating, editing or viewing a herbal prescription template, where type 0 is a
 * prescription and type 1 is a formula that carries an extra fee. onCreate reads the intent,
 * unpacks any passed template JSON into fields, then requests the dosage-form list. Only when that
 * list arrives are the form fields and the drug grid filled by initView. Drug lists come back as
 * JSON strings over the default EventBus, after which checkDrugs asks the server which drugs the
 * chosen dosage form lacks and redraws the grid. A KeyboardView-based number keyboard serves the
 * fee field, and touch dispatch closes it on outside taps; saving posts the template and finishes
 * with RESULT_OK.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.entity.SaveTemplateEntity;
import com.galdenor.zydoctor.entity.TemplateItemEntity;
import com.galdenor.zydoctor.intel.MyListDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.EditTextHelper;
import com.elnora.keybord.NumberKeyBord;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Holds the template being edited in plain fields (drugList, templateId, memo, amount,
 * templateName, drugTypeId, lack) that formatData fills and that are later copied into the views;
 * when saving, the views are read again for the name, fee and memo.
 */
public class NewTemplateActivity extends DragBaseActivity {

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.et_prescription_name)
    EditText et_prescription_name;
    @BindView(R.id.btn_edit)
    Button btn_edit;
    @BindView(R.id.tv_drug_name)
    TextView tv_drug_name;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.tv_drug_type)
    TextView tv_drug_type;
    @BindView(R.id.ll_drugs)
    LinearLayout ll_drugs;
    @BindView(R.id.tv_letter_count)
    TextView tv_letter_count;
    @BindView(R.id.money)
    EditText money;
    @BindView(R.id.remarks)
    EditText remarks;
    @BindView(R.id.text)
    TextView textView;
    @BindView(R.id.extrasPrice)
    TextView extrasPrice;
    @BindView(R.id.notify_content)
    TextView notify_content;
    @BindView(R.id.beizhu)
    TextView beizhu;
    @BindView(R.id.yanfangdetail)
    TextView yanfangdetail;
    @BindView(R.id.moneyContent)
    RelativeLayout moneyContent;
    @BindView(R.id.remarksContent)
    View remarksContent;
    @BindView(R.id.mScroll)
    ScrollView mScroll;
    @BindView(R.id.kv)
    KeyboardView keyboardView;


    /**
     * Dosage-form names in server order, taken from drugTypeMap's keys; it is the option list for
     * the selection dialog, and its first entry is the default when the template has no dosage id.
     */
    private List<String> drugTypes = new ArrayList<>();
    /**
     * Maps a dosage-form display name to its id so the text shown in tv_drug_type can be turned
     * back into an id; insertion order is kept, and a repeated name keeps only the last id put.
     */
    private Map<String, Integer> drugTypeMap = new LinkedHashMap<>();
    /**
     * Current drugs of the template; onEvent replaces it wholesale, and initDrugs, checkDrugs and
     * saveTemplate read it.
     */
    private List<AddDrugItemEntity> drugList = new ArrayList<>();
    private String templateData;//模板数据
    private int new_tupe;//模板 类型 0药方 1验方
    private String templateId;//模板id 新建为null
    public static final String TEMPLATE_DATA = "templateData";
    public static final String NEW_TYPE = "new_type";
    private String memo;
    /**
     * Extra fee from a loaded template; a value of 0 or less leaves the fee field empty in
     * initView.
     */
    private float amount;
    private String templateName;
    /**
     * Dosage id from a loaded template, kept as a string and compared numerically against each
     * server item to preselect the form.
     */
    private String drugTypeId;
    /**
     * Request code used by openActivity; after a successful save the caller receives RESULT_OK
     * under this code.
     */
    public static final int SAVE_TEMPLATE = 0X23A;
    /**
     * Names of drugs the current dosage form lacks; a non-empty value adds a red warning line
     * above the drug grid.
     */
    private String lack;
    /**
     * Passed to the drug picker as its tag when the template's drug list is edited.
     */
    public static final String ADD_TEMPLATE = "addTemplate";
    private NumberKeyBord numberKeyBord;
    /**
     * Intent extra for the screen mode; only the value 1001 is acted on.
     */
    public static final String COMMAND = "command";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_template);
        ButterKnife.bind(this);
        // 1001：只读的详情模式
        if (getIntent().getIntExtra(COMMAND, -1) == 1001) {
            // In read-only mode the name is shown as plain text in yanfangdetail instead of in the
            // editable field; initView fills it later.
            yanfangdetail.setVisibility(View.VISIBLE);
            yanfangdetail.setText("");
            tv_drug_name.setVisibility(View.GONE);
            et_prescription_name.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(R.color.color_333333));
            tv_drug_type.setEnabled(false);
            tv_drug_type.setBackgroundColor(Color.WHITE);
            tv_drug_type.setCompoundDrawables(null, null, null, null);
            btn_edit.setEnabled(false);
            btn_edit.setBackgroundColor(Color.WHITE);
            money.setEnabled(false);
            money.setHintTextColor(getResources().getColor(R.color.color_333333));
            money.setBackgroundColor(Color.WHITE);
            notify_content.setVisibility(View.GONE);
            ll_drugs.setBackgroundColor(Color.WHITE);
            tv_letter_count.setVisibility(View.GONE);
            // Widens the memo to a fixed dimension and lets its height follow the text, since it
            // no longer acts as an input.
            ViewGroup.LayoutParams lp = remarks.getLayoutParams();
            lp.width = getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_670);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            remarks.setLayoutParams(lp);
            remarks.setBackgroundColor(Color.WHITE);
            remarks.setEnabled(false);
            btn_save.setVisibility(View.GONE);
        }
        // Must exist before any touch reaches dispatchTouchEvent, which queries it on every
        // ACTION_DOWN.
        numberKeyBord = new NumberKeyBord(NewTemplateActivity.this, keyboardView);
        // Pairs with the unregister in onDestroy; while registered, every String posted on the
        // default bus reaches onEvent.
        EventBus.getDefault().register(this);
        templateData = getIntent().getStringExtra(TEMPLATE_DATA);
        new_tupe = getIntent().getIntExtra(NEW_TYPE, -1);
        // formatData runs before initDrugType so that drugTypeId is already known when the dosage
        // list comes back and the matching form can be preselected.
        if (!TextUtils.isEmpty(templateData))
            formatData();
        if (new_tupe == 0) {
            tv_drug_name.setText("药方名称");
            et_prescription_name.setHint("不超过8个汉字");
            extrasPrice.setVisibility(View.GONE);
            moneyContent.setVisibility(View.GONE);
            notify_content.setVisibility(View.GONE);
            beizhu.setVisibility(View.VISIBLE);
            remarksContent.setVisibility(View.VISIBLE);
            remarks.setHint("药方的备注内容，不会向患者公开。");
        } else if (new_tupe == 1) {
            tv_drug_name.setText("验方名称");
            et_prescription_name.setHint("不超过8个汉字");
            extrasPrice.setVisibility(View.VISIBLE);
            moneyContent.setVisibility(View.VISIBLE);
            // The read-only block above already hid this notice, but this type branch would show
            // it again, so the mode is checked once more.
            if (getIntent().getIntExtra(COMMAND, -1) == 1001) {
                notify_content.setVisibility(View.GONE);
            } else {
                notify_content.setVisibility(View.VISIBLE);
            }
            remarksContent.setVisibility(View.VISIBLE);
            remarks.setHint("验方的备注内容，不会向患者公开。");
        }
        EditTextHelper.setEditTextLength(remarks, 500);
        EditTextHelper.watchTextLength(remarks, tv_letter_count, "/", 500);
        EditTextHelper.canScroll(remarks);
        initTopBar();
        initEvent();
        // Asynchronous: the name, fee, memo and drugs appear only after the dosage list has
        // loaded.
        initDrugType();
        // Limits the fee field to digits and one decimal point with at most two decimals, no other
        // digit after a lone leading zero, and no value above Integer.MAX_VALUE.
        money.setFilters(new InputFilter[]{new InputFilter() {
            private final static String POINTER = ".";//小数点
            private final static String ZERO = "0";//零字符串
            private final static int POINTER_LENGTH = 2;//小数的位数
            private Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
            private int MAX_VALUE = Integer.MAX_VALUE;


            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String sourceText = source.toString();
                String destText = dest.toString();

                // A deletion arrives with an empty source; returning "" lets the removal go
                // through unchanged.
                if (TextUtils.isEmpty(sourceText)) {
                    return "";
                }

                Matcher matcher = mPattern.matcher(source);
                //已经存在小数点的情况下，只能输入小数点和数字
                if (destText.contains(POINTER)) {
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        //如果重复输入小数点，就返回""
                        if (POINTER.equals(source.toString())) {
                            return "";
                        }
                    }
                    //验证小数位精度是否正确
                    int index = destText.indexOf(POINTER);
                    int len = dend - index;
                    if (len > POINTER_LENGTH) {
                        return dest.subSequence(dstart, dend);
                    }
                } else {
                    //没有输入小数点的情况下，有可能以0开头或者结尾
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        //以"."开始的时候
                        if (POINTER.equals(source.toString())) {
                            //文本内容为空时，不允许输入小数点
                            if (TextUtils.isEmpty(destText)) {
                                return "";
                            }
                        }
                        //以0开始的时候，再输入其他的，不允许
                        if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                            return "";
                        }
                    }
                }

                // The value is checked as if the new text were appended at the end of the current
                // text.
                double newValue = Double.parseDouble(destText + sourceText);
                if (newValue > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                }

                // For a plain insertion dstart equals dend, so this returns just the typed text.
                return dest.subSequence(dstart, dend) + sourceText;
            }
        }});
        // Every touch action opens the number keyboard; returning false still lets the field
        // handle the touch and take the cursor.
        money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyBordView();
                money.requestFocus();
                return false;
            }
        });
        // When the memo has text left to scroll, the parent chain is asked not to intercept, so
        // finger drags scroll the memo instead of mScroll. Interception is allowed again on
        // ACTION_UP.
        remarks.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.remarks && canVerticalScroll(remarks)) {
                    remarks.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        remarks.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns the passed template JSON into editing state. Each DrugEntity is wrapped as an
     * AddDrugItemEntity whose amount is its showNum, and the name loses its 【 and 】 brackets. The
     * stored out-of-stock text becomes lack, so the warning shows at first draw. A null parse
     * result leaves every field at its default.
     */
    private void formatData() {
        TemplateItemEntity templateItemEntity = ZyApplication.gson.fromJson(templateData, TemplateItemEntity.class);
        if (templateItemEntity != null) {
            List<AddDrugItemEntity> list = new ArrayList<>();
            if (templateItemEntity.getItems() != null)
                for (DrugEntity drugEntity : templateItemEntity.getItems()) {
                    AddDrugItemEntity addDrugItemEntity = new AddDrugItemEntity();
                    addDrugItemEntity.setDrug(drugEntity);
                    addDrugItemEntity.setItemNumber(drugEntity.getShowNum());
                    list.add(addDrugItemEntity);
                }
            drugList.addAll(list);

            templateId = templateItemEntity.getTemplateId();
            memo = templateItemEntity.getMemo();
            amount = templateItemEntity.getAmount();
            templateName = templateItemEntity.getName().replace("【", "").replace("】", "");
            drugTypeId = templateItemEntity.getDosageId();
            lack = templateItemEntity.getOutOfStock();
        }
    }

    /**
     * Copies the loaded state into the views and draws the drugs; in the shown code it is called
     * only from the dosage-list callback. The name field gets emojiFilter plus an 8-character
     * length limit, and the cursor moves to the end of the prefilled name.
     */
    private void initView() {
        InputFilter.LengthFilter zyNameFilter = new InputFilter.LengthFilter(8);

        et_prescription_name.setFilters(new InputFilter[]{emojiFilter, zyNameFilter});

        et_prescription_name.setText(templateName);
        et_prescription_name.setSelection(et_prescription_name.getText().length());
        yanfangdetail.setText(templateName);
        money.setText(amount > 0 ? UIUtil.float2Money(amount) : "");
        // In read-only mode a missing or empty memo is shown as 无 rather than left blank.
        if (getIntent().getIntExtra(COMMAND, -1) == 1001 && (memo == null || TextUtils.isEmpty(memo))) {
            remarks.setText("无");
        } else
            remarks.setText(memo);
        initDrugs();
    }

    /**
     * Replaces the drug list with any posted String that parses as a JSON list of
     * AddDrugItemEntity, then rechecks the list against the current dosage form, which also
     * redraws the grid. A null parse result leaves the list unchanged.
     */
    @Subscribe
    public void onEvent(String message) {
        List<AddDrugItemEntity> drugEntityList = ZyApplication.gson.fromJson(message, new TypeToken<List<AddDrugItemEntity>>() {
        }.getType());
        if (drugEntityList != null) {
            drugList.clear();
            drugList.addAll(drugEntityList);
            checkDrugs();
        }
    }

    private void initEvent() {
        tv_drug_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrugTypeDialog();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drug picker needs a dosage-form id, so it opens only once a form name is
                // shown; the current drug list goes with it as JSON.
                String s = tv_drug_type.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    int typeId = drugTypeMap.get(s);
                    // Only reports an error through TCAgent; the picker still opens afterwards.
                    if (ZyApplication.getDrugType(11) == null) {
                        TCAgent.onError(NewTemplateActivity.this, new Exception(NewTemplateActivity.this.getClass().getName()));
                    }
                    AddDrugActivity1.openActivityForResult(mActivity, typeId, ZyApplication.gson.toJson(drugList), ADD_TEMPLATE);
                } else {
                    ToastUtils.toastTextCenter(NewTemplateActivity.this, "请选择剂型");
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_prescription_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    if (new_tupe == 1) {
                        ToastUtils.toastTextCenter(NewTemplateActivity.this, "验方名称不能为空");
                    } else
                        ToastUtils.toastTextCenter(NewTemplateActivity.this, "请输入药方名字");
                    return;
                } else {
                    Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{0,8}$");// 最多八个汉字
                    Matcher m = p.matcher(name);
                    boolean result = m.matches();
                    if (new_tupe == 1 && !result) {
                        ToastUtils.toastTextCenter(NewTemplateActivity.this, "验方名称仅支持汉字");
                        return;
                    }
                }
                String drugType = tv_drug_type.getText().toString().trim();
                if (TextUtils.isEmpty(drugType)) {
                    ToastUtils.toastTextCenter(NewTemplateActivity.this, "请选择剂型");
                    return;
                }
                if (drugList == null || drugList.isEmpty()) {
                    ToastUtils.toastTextCenter(NewTemplateActivity.this, "请添加药材");
                    return;
                }
                String mon = money.getText().toString();
                // An empty fee counts as 0. Example: "10000.01" parses above 10000 and blocks the
                // save, while "10000" passes.
                float i = Float.parseFloat(TextUtils.isEmpty(mon) ? "0" : mon);
                if (i > 10000) {
                    ToastUtils.toastTextCenter(NewTemplateActivity.this, "验方附加金额最大不超过10000.00元");
                    return;
                }
                saveTemplate(name, drugType);
            }
        });
    }

    /**
     * Builds the save request. Each drug becomes "skuId-itemNumber", the dosage name shown is
     * mapped back to its id, and templateId stays null for a template that was not loaded. The fee
     * is set only for type 1. On success the screen finishes with RESULT_OK; on failure the server
     * message is shown and the screen stays open.
     */
    private void saveTemplate(String name, String drugType) {
        SaveTemplateEntity saveTemplateEntity = new SaveTemplateEntity();
        saveTemplateEntity.setTemplateId(templateId);
        List<String> list = new ArrayList<>();
        for (AddDrugItemEntity addDrugItemEntity : drugList) {
            list.add(addDrugItemEntity.getDrug().getSkuId() + "-" + addDrugItemEntity.getItemNumber());
        }
        saveTemplateEntity.setItems(list);
        saveTemplateEntity.setDosageId(String.valueOf(drugTypeMap.get(drugType)));
        saveTemplateEntity.setName(name);
        saveTemplateEntity.setTemplateType(new_tupe);
        saveTemplateEntity.setMemo(remarks.getText().toString());
        if (new_tupe == 1) {
            if (TextUtils.isEmpty(money.getText().toString())) {
                saveTemplateEntity.setAmount(0);
            } else
                saveTemplateEntity.setAmount(Float.parseFloat(money.getText().toString()));
        }
        String jsonObject = ZyApplication.gson.toJson(saveTemplateEntity);
        RetrofitManager.getRetrofit().saveTemplate(mActivity, "ddzy.chmedicine.prestemplate.save", jsonObject, NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object obj) {
                ToastUtils.toastTextCenter(NewTemplateActivity.this, "保存成功");
                NewTemplateActivity.this.setResult(RESULT_OK);
                NewTemplateActivity.this.finish();
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject json) {
                ToastUtils.toastTextCenter(NewTemplateActivity.this, msg);
            }
        });
    }


    /**
     * Fills drugTypeMap and drugTypes from the server list, selects the saved form or else the
     * first one, then calls initView. Cached responses are skipped, so only a fresh response fills
     * the screen, and an empty list leaves the views unfilled.
     */
    private void initDrugType() {
        RetrofitManager.getRetrofit().getDrugType(mActivity, "ddzy.chmedicine.dosage.list", NetConfig.TOKEN_URL, "1,2", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String obj) {
                if (isCache)
                    return;
                List<DrugType> drugTypes = ZyApplication.gson.fromJson(obj, new TypeToken<List<DrugType>>() {
                }.getType());
                if (drugTypes != null && !drugTypes.isEmpty()) {
                    ZyApplication.formatDrugTypeMap(drugTypes);
                    for (DrugType item : drugTypes) {
                        drugTypeMap.put(item.getName(), item.getId());
                        // Preselects the form whose id equals the loaded drugTypeId;
                        // Integer.valueOf throws if drugTypeId is not numeric.
                        if (!TextUtils.isEmpty(drugTypeId) && Integer.valueOf(drugTypeId).intValue() == item.getId()) {
                            tv_drug_type.setText(item.getName());
                        }
                    }
                    NewTemplateActivity.this.drugTypes.addAll(drugTypeMap.keySet());
                    if (TextUtils.isEmpty(drugTypeId))
                        tv_drug_type.setText(NewTemplateActivity.this.drugTypes.get(0));
                    initView();
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject json) {
                ToastUtils.toastTextCenter(NewTemplateActivity.this, msg);
            }
        });
    }

    /**
     * Opens a list of drugTypes with the current form marked. Picking a different form triggers
     * checkDrugs so the missing-drug warning matches the new form; picking the same form changes
     * nothing further.
     */
    private void showDrugTypeDialog() {
        String type = tv_drug_type.getText().toString().trim();
        DialogsUtils.showStrListDialog(mActivity, "选择剂型", "请选择想要的剂型", type, drugTypes, new MyListDialogClickListener() {
            @Override
            public void onSureButtonClick(int position, String data) {
                String s1 = tv_drug_type.getText().toString().trim();
                tv_drug_type.setText(data);
                if (!data.equals(s1)) {
                    checkDrugs();
                }
            }

            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {

            }
        });
    }

    /**
     * Sends each drug as "skuId-prodName", with the dosage id, in a hand-built body shaped
     * {items:[...],dosageId:N}. A checkResult of 2 sets lack to goodsNames, any other result
     * clears it, and the grid is redrawn either way. On failure lack and the grid stay as they
     * were.
     */
    private void checkDrugs() {

        String drugType = tv_drug_type.getText().toString().trim();
        List<String> params = new ArrayList<>();
        for (AddDrugItemEntity addDrugItemEntity : drugList) {
            params.add(addDrugItemEntity.getDrug().getSkuId() + "-" + addDrugItemEntity.getDrug().getProdName());
        }
        String s = ZyApplication.gson.toJson(params);
        StringBuffer param = new StringBuffer();
        param.append("{").append("items:").append(s).append(",").append("dosageId:").append(drugTypeMap.get(drugType)).append("}");
        Logger.e(param.toString());
        RetrofitManager.getRetrofit().checkTemplateDrugsExit(mActivity, "ddzy.chmedicine.prestemplate.checksku", param.toString(), NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject obj) {
                int checkResult = obj.optInt("checkResult");
                if (checkResult == 2) {
                    lack = obj.optString("goodsNames", "");
                } else {
                    lack = "";
                }
                initDrugs();
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject json) {
            }
        });
    }

    /**
     * Shows the missing-drug message in a dialog and at the top of ll_drugs, reusing the first
     * child if it is already a TextView and otherwise inserting a red one at index 0.
     */
    private void showTips(String data) {
        UIUtil.showIOSDialog(mActivity, "提示", "当前剂型缺少 " + data, "确定", "", true, null);
        //展示提示语信息 缺少药材
        View childAt = ll_drugs.getChildAt(0);
        if (childAt instanceof TextView) {
            ((TextView) childAt).setText("当前剂型缺少药材 " + data);
        } else {
            TextView tv = new TextView(mActivity);
            tv.setText("当前剂型缺少药材 " + data);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(0, UIUtil.dip2px(12), 0, 0);
            tv.setTextColor(UIUtil.getColor(R.color.color_cc3433));
            ll_drugs.addView(tv, 0);
        }
    }

    /**
     * Title depends on mode and type: detail titles in read-only mode, new-item titles otherwise;
     * any type other than 0 gets the type 1 title.
     */
    private void initTopBar() {
        if (getIntent().getIntExtra(COMMAND, -1) == 1001) {
            if (new_tupe == 0)
                topBarView.setCenterText("药方详情");
            else
                topBarView.setCenterText("验方详情");
        } else {
            if (new_tupe == 0)
                topBarView.setCenterText("新增模版");
            else
                topBarView.setCenterText("新增验方");
        }
        topBarView.setLeftView(true, true);
    }

    /**
     * Starts this screen for a result under SAVE_TEMPLATE. The context must be a BaseActivity or
     * the cast throws. A tag of 1001 opens read-only mode, and a null templateData opens an empty
     * new template.
     */
    public static void openActivity(Context context, String templateData, int new_type, int tag) {
        Intent intent = new Intent(context, NewTemplateActivity.class);
        intent.putExtra(TEMPLATE_DATA, templateData);
        intent.putExtra(NEW_TYPE, new_type);
        if (tag == 1001) {
            intent.putExtra(COMMAND, 1001);
        }
        ((BaseActivity) context).startActivityForResult(intent, SAVE_TEMPLATE);
    }

    /**
     * Rebuilds ll_drugs from drugList. An empty list shows a grey placeholder 130dp high.
     * Otherwise an optional red lack line comes first, then rows of two drugs, each showing name
     * and amount with unit, with price and chapter icons hidden.
     */
    private void initDrugs() {
        if (drugList == null || drugList.isEmpty()) {
            ll_drugs.setVisibility(View.VISIBLE);
            ll_drugs.removeAllViews();
            TextView textView = new TextView(mActivity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            textView.setText("暂无药材");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(130));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(lp);
            ll_drugs.addView(textView);
            return;
        }
        ll_drugs.setVisibility(View.VISIBLE);
        ll_drugs.removeAllViews();
        if (!TextUtils.isEmpty(lack)) {
            TextView tv = new TextView(mActivity);
            tv.setPadding(0, UIUtil.dip2px(12), 0, 0);
            tv.setText("当前剂型缺少药材 " + lack);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(UIUtil.getColor(R.color.color_cc3433));
            ll_drugs.addView(tv);
        }
        // The number of rows is the list size divided by two, rounded up.
        int count = drugList.size() % 2 == 0 ? drugList.size() / 2 : drugList.size() / 2 + 1;
        for (int i = 0; i < count; i++) {
            int num;
            // Only the last row of an odd-sized list holds one drug. Example with 5 drugs: count
            // is 3, rows 0 and 1 show indices 0–1 and 2–3, and row 2 gets num 5 % 2 = 1, showing
            // index 4 with the second slot hidden.
            if ((i + 1) * 2 <= drugList.size())
                num = 2;
            else
                num = drugList.size() % 2;
            View view = View.inflate(mActivity, R.layout.item_prescription_detail_temp, null);
            TextView tv_drug_name1 = view.findViewById(R.id.tv_drug_name1);
            TextView tv_drug_name2 = view.findViewById(R.id.tv_drug_name2);
            TextView tv_drug_weight1 = view.findViewById(R.id.tv_drug_weight1);
            TextView tv_drug_weight2 = view.findViewById(R.id.tv_drug_weight2);
            LinearLayout ll_drug2 = view.findViewById(R.id.ll_drug2);
            TextView tv_price1 = view.findViewById(R.id.tv_price1);
            TextView tv_price2 = view.findViewById(R.id.tv_price2);
            ImageView iv_chapter1 = view.findViewById(R.id.iv_chapter1);
            ImageView iv_chapter2 = view.findViewById(R.id.iv_chapter2);
            if (num == 2) {
                tv_drug_name1.setText(drugList.get(i * 2).getDrug().getProdName());
                tv_drug_weight1.setText(drugList.get(i * 2).getItemNumber() + drugList.get(i * 2).getDrug().getUnitName());
                tv_drug_name2.setText(drugList.get(i * 2 + 1).getDrug().getProdName());
                tv_drug_weight2.setText(drugList.get(i * 2 + 1).getItemNumber() + drugList.get(i * 2 + 1).getDrug().getUnitName());
                ll_drug2.setVisibility(View.VISIBLE);
            } else {
                tv_drug_name1.setText(drugList.get(i * 2).getDrug().getProdName());
                tv_drug_weight1.setText(drugList.get(i * 2).getItemNumber() + drugList.get(i * 2).getDrug().getUnitName());
                ll_drug2.setVisibility(View.GONE);
            }
            tv_price1.setVisibility(View.GONE);
            tv_price2.setVisibility(View.GONE);
            iv_chapter1.setVisibility(View.GONE);
            iv_chapter2.setVisibility(View.GONE);
            ll_drugs.addView(view);
        }
    }

    /**
     * A down-tap outside both the focused EditText and the number keyboard, while the keyboard is
     * up, calls hideKeyboard and consumes the tap so it does not also reach the view beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev) && isInputMethod(ev)) {
                if (numberKeyBord.isKeyBordShow()) {
                    numberKeyBord.hideKeyboard();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True when the focused view is an EditText and the touch lies outside its window bounds. The
     * bounds are exclusive, so a touch exactly on an edge counts as outside; any other focus
     * returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * True when the number keyboard is showing and the touch is outside it. The keyboard area is
     * the full display width from its left edge, down its measured height. With the keyboard
     * hidden this returns false; with no keyboardView bound it returns true.
     */
    private boolean isInputMethod(MotionEvent event) {
        if (!numberKeyBord.isKeyBordShow()) {
            return false;
        }
        if (keyboardView != null) {
            int[] location = {0, 0};
            keyboardView.getLocationInWindow(location);
            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            int left = location[0],
                    top = location[1],
                    bottom = top + keyboardView.getMeasuredHeight(),
                    right = left + displayWidth;
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom) {
                if (numberKeyBord.isKeyBordShow()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Scrolls mScroll so the fee field sits a fixed gap above where the keyboard will appear, then
     * hands money to numberKeyBord and makes its confirm key call hideKeyboard.
     */
    public void showKeyBordView() {
        Rect r = new Rect();
        //DecorView是window中的最顶层view，可以从window中通过getDecorView获取到DecorView。
        //通过DecorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
        View decorView = getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
        int[] location = {0, 0};
        int height = UIUtil.getViewHeight(keyboardView);
        money.getLocationInWindow(location);
        int resourceId = getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20);   //输入框与键盘之间的间距
        int moneyTop = location[1];
        //定义出Key的topY坐标
        int keyTop = screenHeight - height;
        View itemView = money;
        int top = keyTop - itemView.getHeight() - resourceId;
        //输入框会被键盘遮挡时向上滚动
        if (top < moneyTop) {
            mScroll.scrollBy(0, moneyTop - top);
        }

        numberKeyBord.showKeyBord(money);
        numberKeyBord.setOnKeyClickListener(new NumberKeyBord.KeyBordListener() {
            @Override
            public void onKeyClickListener(String string) {

            }

            @Override
            public void onSureClickListener(EditText editText, String text) {
                numberKeyBord.hideKeyboard();
            }
        });
        numberKeyBord.hideSoftInput();
    }

    /**
     * Tells whether the memo can still scroll in either direction. Example: content 800 high and a
     * view 400 high with padding 20 and 20 give extent 360 and difference 440, so scrollY 0
     * returns true because 0 < 439. When the content fits, the difference is zero or negative and
     * scrollY 0 gives false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

}
