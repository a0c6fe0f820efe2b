/*
 * Runs the herb-picking screen of a prescription flow: the doctor types a pinyin short code into a
 * search box, picks a match from a horizontal strip, and sets each chosen herb's quantity on a
 * custom keyboard. The ordered list data is the shared state, and each change to it is followed by
 * resetDrugCount and initHerbView, which rebuild the rows and restore focus. Quantities are
 * committed when a field loses focus or Done is tapped, then checked either locally or through
 * server calls, depending on the doctor title fetched in onResume. Finishing passes the list to
 * InputDoctorAdviceActivity or, in template mode, posts it on EventBus.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.GetDoctorTitle;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.holder.AddDrugProvedrecipeHolder;
import com.galdenor.zydoctor.holder.AddDrugYFHolder;
import com.galdenor.zydoctor.holder.BaseAddDrugHolder;
import com.galdenor.zydoctor.intel.OnNeedBackupDataListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.test.SlideBackLayout;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.MyScrollView;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.KeyboardUtil;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnNeedBackupDataListener so the list can be saved as a local draft and cleared later,
 * and ISlideListener so that completing a swipe-back gesture also saves that draft.
 */
public class AddDrugActivity1 extends BaseHideInputActivity implements OnNeedBackupDataListener, SlideBackLayout.ISlideListener {

    @BindView(R.id.sv_all_item)
    MyScrollView sv_all_item;
    @BindView(R.id.ll_all_item)
    LinearLayout ll_all_item;
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.tv_selected_count)
    TextView tv_selected_count;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;
    @BindView(R.id.hsv)
    HorizontalScrollView hsv;
    /**
     * Pinyin short-code search box; it shares the custom keyboard with the quantity fields, and
     * its tag is set to -1 so that saveData ignores it.
     */
    @BindView(R.id.selectKeyCodeView)
    public EditText selectKeyCodeView;
    /**
     * Custom keyboard view driven by KeyboardUtil; onKeyDown checks its visibility so that Back
     * first closes it before any exit prompt.
     */
    @BindView(R.id.kv)
    KeyboardView kv;
    @BindView(R.id.view_line)
    View view_line;
    /**
     * Swipe-back indicator; it is hidden whenever no SlideBackLayout is attached in onCreate.
     */
    @BindView(R.id.huakuai)
    ImageView huakuai;
    @BindView(R.id.tv_template)
    TextView tv_template;
    /**
     * Row holding the search suggestions; it starts hidden and is hidden again after a herb is
     * added.
     */
    @BindView(R.id.ll_hsv)
    LinearLayout ll_hsv;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;


    /**
     * Ordered rows of the prescription. A template parent (templateType 1, not a proved-recipe
     * item) is followed by its children (templateType 1, proved-recipe item true), and each
     * child's pName equals the parent's prodName. Each entry also caches its row holder so
     * rebuilds reuse the same views.
     */
    private List<AddDrugItemEntity> data = new ArrayList<>();
    /**
     * Results of the latest search; they are replaced on every successful requestDrugs call and
     * read by the suggestion click handler.
     */
    private List<DrugEntity> drugs = new ArrayList<>();

    /**
     * Dosage form id; it is set from the launch entity and overridden by reused prescription data
     * or old draft data, in that order.
     */
    private int drugType;
    private String drugTypeName;
    /**
     * Prescription being prescribed again, if any; its items seed data, and its item list is
     * rewritten with the final quantities before the next screen opens.
     */
    private PrescriptionDetailEntity preDetail;
    /**
     * JSON of a ModifyDrugsOldDataEntity when an earlier edit is resumed; when it is non-empty,
     * gotoNext and onSaveData take their "old data" branches.
     */
    private String oldData;
    private ModifyDrugsOldDataEntity oldDataEntity;
    private String patientName;
    private String patientId;

    private KeyboardUtil mKeyboardUtil;
    private String backTo;
    /**
     * Main-thread handler used by resetFocus to delay focus requests until the current focus
     * change has finished.
     */
    private Handler mHandler = new Handler();
    public String currentInquirySheet_Name;
    public String currentInquirySheet_Age;
    public int currentInquirySheet_Sex;
    /**
     * Set while a row is being deleted so the focus listeners skip their save-and-validate work as
     * views are torn down.
     */
    private boolean isDel = false;

    /**
     * Both stay -1 unless a reused prescription supplies them; they are passed unchanged to the
     * next screen and into drafts.
     */
    public int diagnosisMergePres = -1;
    public int diagnosisFee = -1;
    private EditText lastEditView;//最后一个获取焦点的EditText引用
    /**
     * Null until the onResume request succeeds; while null, every check path shows a "some
     * requests failed" toast instead of continuing. limitJudge 0 selects the local check methods
     * and any other value selects the server-backed _no_use methods.
     */
    private GetDoctorTitle getDoctorTitle;

    /**
     * Copied from old draft data; the draft stores it so a resumed edit keeps the same swipe-back
     * choice.
     */
    private boolean showHuakuai = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drug);
        ButterKnife.bind(this);
        // The scroll area's cap is the window height minus the top bar, the selected-count line
        // and fixed gaps of 45dp and 21dp. For example, with a 1920px window, a 144px top bar, a
        // 60px count line and 3x density, the cap is 1920-144-135-63-60 = 1518px.
        int tobViewHeight = UIUtil.getViewHeight(topBarView);
        int tvselecviewheight = UIUtil.getViewHeight(tv_selected_count);
        int scrollviewheight = UIUtil.getWindowHeight() - tobViewHeight - UIUtil.dip2px(45) - UIUtil.dip2px(21) - tvselecviewheight;
        sv_all_item.sestMaxHeight(scrollviewheight);
        // Registers this activity under its simple name so later steps can close it with
        // ZyApplication.destroyActivity.
        ZyApplication.addDestroyActivity(this, AddDrugActivity1.class.getSimpleName());
        // All three launch helpers put this parcelable, so it is assumed present; it carries
        // patient details and the backTo target.
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        drugType = modifyDrugsOldDataEntity.getDrugType();
        patientId = modifyDrugsOldDataEntity.getPatientId();
        patientName = modifyDrugsOldDataEntity.getPatientName();
        backTo = modifyDrugsOldDataEntity.getBackTo();
        currentInquirySheet_Name = modifyDrugsOldDataEntity.getPatientName();
        currentInquirySheet_Age = modifyDrugsOldDataEntity.getPatientAge();
        currentInquirySheet_Sex = modifyDrugsOldDataEntity.getPatientSex();
        // A non-empty "drugs" extra replaces the initial empty list with the already selected
        // rows.
        String drugs = getIntent().getStringExtra("drugs");
        if (!TextUtils.isEmpty(drugs)) {
            Type type = new TypeToken<List<AddDrugItemEntity>>() {
            }.getType();
            data = ZyApplication.gson.fromJson(drugs, type);
        }
        // When a prescription is reused, its items replace whatever came in through the "drugs"
        // extra, and its dosage overrides drugType.
        preDetail = getIntent().getParcelableExtra("reusedData");
        if (preDetail != null) {
            diagnosisFee = preDetail.getDiagnosisFee();
            diagnosisMergePres = preDetail.getDiagnosisMergePres();
            drugType = preDetail.getDosageId();
            drugTypeName = preDetail.getDosageName();
            //再开一次
            List<DrugEntity> drugEntities = preDetail.getItems();
            if (drugEntities != null && !drugEntities.isEmpty()) {
                data.clear();
                // Each item is copied into a new DrugEntity rather than reused. Quantities in
                // grams ("克") keep their decimal text; other units are truncated to whole numbers,
                // so a showNum of 3.7 becomes "3".
                for (DrugEntity tempDrugEntity : drugEntities) {
                    AddDrugItemEntity addDrugItemEntity = new AddDrugItemEntity();
                    DrugEntity drugEntity = new DrugEntity();
                    drugEntity.setProdName(tempDrugEntity.getProdName());
                    drugEntity.setPrice(tempDrugEntity.getPrice());
                    drugEntity.setYfId(tempDrugEntity.getYfId());
                    if ("克".equals(tempDrugEntity.getUnitName())) {
                        drugEntity.setShowNum(String.valueOf(tempDrugEntity.getShowNum()) + "");
                    } else {
                        drugEntity.setShowNum((int) Float.parseFloat(String.valueOf(tempDrugEntity.getShowNum())) + "");
                    }
                    drugEntity.setSkuId(tempDrugEntity.getSkuId());
                    drugEntity.setUnitName(tempDrugEntity.getUnitName());
                    addDrugItemEntity.setDrug(drugEntity);
                    if ("克".equals(tempDrugEntity.getUnitName())) {
                        addDrugItemEntity.setItemNumber(String.valueOf(tempDrugEntity.getShowNum()) + "");
                    } else {
                        addDrugItemEntity.setItemNumber(
                                (int) Float.parseFloat(String.valueOf(tempDrugEntity.getShowNum())) + "");
                    }
                    data.add(addDrugItemEntity);
                    // A non-zero yfId marks a template parent. Its skuId is swapped for the yfId,
                    // and its children are looked up in yfMap by the yfId text and appended
                    // directly after it, each tagged with pName equal to the parent name so later
                    // scaling, closing and deleting can find them.
                    if (tempDrugEntity.getYfId() != 0) {
                        addDrugItemEntity.setTemplateType(1);
                        addDrugItemEntity.setProvedRecipeItem(false);
                        addDrugItemEntity.getDrug().setSkuId(addDrugItemEntity.getDrug().getYfId());
                        ArrayList<DrugEntity> yfs = (ArrayList<DrugEntity>) preDetail.getYfMap().get(String.valueOf(tempDrugEntity.getYfId()));
                        for (int yfI = 0; yfI < yfs.size(); yfI++) {
                            DrugEntity tempyfDrugEntity = yfs.get(yfI);
                            AddDrugItemEntity yfItemEntity = new AddDrugItemEntity();
                            yfItemEntity.setDrug(tempyfDrugEntity);
                            yfItemEntity.setTemplateType(1);
                            yfItemEntity.setProvedRecipeItem(true);
                            yfItemEntity.setpName(tempDrugEntity.getProdName());
                            if ("克".equals(tempyfDrugEntity.getUnitName())) {
                                yfItemEntity.setItemNumber(String.valueOf(tempyfDrugEntity.getShowNum()) + "");
                            } else {
                                yfItemEntity.setItemNumber((int) Float.parseFloat(String.valueOf(tempyfDrugEntity.getShowNum())) + "");
                            }
                            data.add(yfItemEntity);
                        }
                    }
                }
            }
        }
        // Old draft data overrides the dosage id and name set above, and also whether the
        // swipe-back indicator is shown.
        oldData = getIntent().getStringExtra("oldData");
        if (!TextUtils.isEmpty(oldData)) {
            oldDataEntity = ZyApplication.gson.fromJson(oldData, ModifyDrugsOldDataEntity.class);
            drugType = oldDataEntity.getDrugType();
            drugTypeName = oldDataEntity.getDrugTypeName();
            showHuakuai = oldDataEntity.isShowHuakuai();
        }
        // Swipe-back is attached only outside template mode, when no reused prescription is
        // present and the old data does not hide the indicator. The back target is the chat
        // screen, the class named by backTo when backTo starts with the app package, or
        // MainActivity otherwise.
        if ("addTemplate".equals(backTo)) {
            huakuai.setVisibility(View.GONE);
        } else {
            if (preDetail != null) {
                // Also recorded on preDetail, which is serialized into drafts and passed to the
                // next screen.
                preDetail.setShowHuakuai(false);
                huakuai.setVisibility(View.GONE);
            } else {
                if (oldDataEntity != null && !oldDataEntity.isShowHuakuai()) {
                    huakuai.setVisibility(View.GONE);
                } else {
                    if ("chat".equals(backTo)) {
                        new SlideBackLayout(this).attach2Activity(this, this).setBackActivity(ChatActivity.class.getName());
                    } else if (backTo != null && backTo.startsWith("com.galdenor.zydoctor")) {
                        new SlideBackLayout(this).attach2Activity(this, this).setBackActivity(backTo);
                    } else {
                        new SlideBackLayout(this).attach2Activity(this, this).setBackActivity(MainActivity.class.getName());
                    }
                }
            }
        }
        // The name from the dosage registry takes precedence over any name carried in the extras.
        if (ZyApplication.getDrugType(drugType) != null) {
            drugTypeName = ZyApplication.getDrugType(drugType).getName();
        }
        // Without a dosage name the screen closes at once, because resetDrugCount uses the name's
        // length to place its colour spans.
        if (drugTypeName == null) {
            finish();
            return;
        }
        initTopBar();
        initKeyboardUtil();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume; a failed request leaves the previous value, or null on first
        // entry, so checks stay blocked until a request succeeds.
        RetrofitManager.getRetrofit().getDoctorTitle(this, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String doctorTitle) {
                getDoctorTitle = ZyApplication.gson.fromJson(doctorTitle, new TypeToken<GetDoctorTitle>() {
                }.getType());
            }

            @Override
            public void onFail(boolean hasCache, int resultCode, String message, JSONObject result) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showBack();
    }

    /**
     * With rows present, the user must confirm before leaving; with none, the local draft is
     * cleared (outside template mode) and the screen closes directly.
     */
    public void showBack() {
        if (data.size() > 0) {
            confirmExit();
        } else {
            if (!"addTemplate".equals(backTo)) {
                ProcessPresent.clearLocalData(this);
            }
            finish();
        }
    }

    private void initTopBar() {
        topBarView.setCenterText("选择药材");
        topBarView.setLeftText("取消");
        topBarView.setLineVisible(true);
        topBarView.setLeftTextColorRes(R.color.color_cc3433);
        // The "取消" (cancel) text on the left runs the same exit path as Back.
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBack();
            }
        });
        topBarView.setRightText("完成");
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        // "完成" (done) first commits the quantity being edited in any row, then hands off to
        // rightButttonCheckData.
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ll_all_item != null && ll_all_item.getChildCount() > 0) {
                    for (int viewIndex = 0; viewIndex < ll_all_item.getChildCount(); viewIndex++) {
                        View itemView = ll_all_item.getChildAt(viewIndex);
                        if (itemView != null) {
                            // Each child view's count field is tagged with its index in data.
                            final EditText et_count = itemView.findViewById(R.id.et_count);
                            final int dataIndex = et_count != null ? (Integer) et_count.getTag() : viewIndex;
                            final AddDrugItemEntity addDrugItemEntity = data.get(dataIndex);
                            if (et_count != null) {
                                // An invalid quantity stops the whole Done action with a toast and
                                // puts focus back on the field 100ms later.
                                if (!CommonUtil.isUsefulCount(et_count.getText().toString())) {
                                    ToastUtils.toastTextCenter(AddDrugActivity1.this, "请输入有效的数值");
                                    if (!et_count.hasFocus()) {
                                        resetFocus(et_count, 100);
                                        Logger.t("wjs_wjs").i(et_count.getText().toString() + "获取焦点-2001");
                                    }
                                    return;
                                }
                                // The button is disabled for 500ms so that a double tap cannot
                                // start the check twice.
                                v.setEnabled(false);
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                    }
                                }, 500);
                                // Only the field that still has focus needs committing; the others
                                // were saved when they lost focus.
                                if (et_count.hasFocus()) {
                                    et_count.clearFocus();
                                    String text = et_count.getText().toString();
                                    // For a template parent, a whole-number entry rescales every
                                    // child as child / lastCount * new. For example, with
                                    // lastCount 2, a child at 10 and a new value of 3, the child
                                    // becomes 15. A lastCount of -1 skips scaling and also leaves
                                    // the parent's stored number unchanged.
                                    if (addDrugItemEntity.getTemplateType() == 1 && !addDrugItemEntity.isProvedRecipeItem()) {
                                        if (text.matches("\\d+") && addDrugItemEntity.getLastCount() != -1) {
                                            int a = Integer.parseInt(text);
                                            boolean isOutbound = false;
                                            //判断是否有超过最大值的yf,若有,提示无效
                                            for (int b = 0; b < data.size(); b++) {
                                                AddDrugItemEntity temp = data.get(b);
                                                if (temp.getTemplateType() == 1 && temp.isProvedRecipeItem() && data.get(dataIndex).getDrug().getProdName().equals(temp.getpName())) {
                                                    String itemNumber = temp.getItemNumber();
                                                    if (TextUtils.isEmpty(itemNumber)) {
                                                        return;
                                                    }
                                                    float c = 0;
                                                    if (addDrugItemEntity.getLastCount() != 0) {
                                                        float oldanum = 1.0f * Float.parseFloat(itemNumber) / addDrugItemEntity.getLastCount();
                                                        c = a * oldanum;
                                                    }
                                                    if (c > 999.99) {
                                                        isOutbound = true;
                                                    }
                                                }
                                            }
                                            if (isOutbound) {
                                                ToastUtils.toastTextCenter(mActivity, "请输入有效的数值");
                                                return;
                                            }
                                            //关联数值全部更新
                                            for (int c = 0; c < data.size(); c++) {
                                                AddDrugItemEntity temp = data.get(c);
                                                if (temp.getTemplateType() == 1 && temp.isProvedRecipeItem() && data.get(dataIndex).getDrug().getProdName().equals(temp.getpName())) {
                                                    String itemNumber = temp.getItemNumber();
                                                    if (TextUtils.isEmpty(itemNumber)) {
                                                        return;
                                                    }
                                                    float aNum = 0;
                                                    if (addDrugItemEntity.getLastCount() == 0) {
                                                        aNum = 0;
                                                    } else {
                                                        float oldanum = 1.0f * Float.parseFloat(itemNumber) / addDrugItemEntity.getLastCount();
                                                        aNum = a * oldanum;
                                                    }
                                                    if (aNum > 1) {

                                                    } else {
                                                        aNum = 1;
                                                    }
                                                    String shownum = UIUtil.float2Weight2(aNum);
                                                    temp.setItemNumber(shownum);
                                                    temp.getDrug().setShowNum(shownum);
                                                }
                                            }
                                            // The parent's lastCount is updated last, so it
                                            // becomes the base for the next rescale.
                                            data.get(dataIndex).setItemNumber(text);
                                            data.get(dataIndex).getDrug().setShowNum(text);
                                            data.get(dataIndex).setLastCount((int) Float.parseFloat(text));
                                        }
                                    } else {
                                        data.get(dataIndex).setItemNumber(text);
                                        data.get(dataIndex).getDrug().setShowNum(text);
                                    }


                                }

                            }


                        }

                    }
                }
                // Runs even when no row had focus, so Done always reaches the final check.
                rightButttonCheckData();
            }
        });
    }

    /**
     * Re-reads the last focused field because its text may not have been saved yet. That field
     * carries its entity under tag_key1. Then the full list is checked and, if it passes, the next
     * screen opens.
     */
    public void rightButttonCheckData() {
        eventStatistics(mActivity, "选择药材-完成");
        if (data != null && !data.isEmpty()) {
            if (lastEditView != null) {
                String currentText = lastEditView.getText().toString().trim();
                if (!CommonUtil.isUsefulCount(currentText)) {
                    ToastUtils.toastTextCenter(this, "请输入有效的数值");
                    resetFocus(lastEditView, 100);
                    Logger.t("wjs_wjs").i(lastEditView.getText().toString() + "获取焦点-2002");
                    return;
                }
                AddDrugItemEntity addDrugItemEntity = (AddDrugItemEntity) lastEditView.getTag(R.id.tag_key1);
                addDrugItemEntity.setItemNumber(currentText);//注此处再次获取最后一次焦点的EditText中数据保存到AddDrugItemEntity中
            }
            // limitJudge 0 goes straight to the local path; any other value first runs the server
            // incompatibility check for the whole list.
            if (getDoctorTitle != null) {
                if (getDoctorTitle.getLimitJudge() == 0) {
                    checkDrugsIncompatibilityOnGoNext(lastEditView);
                    Logger.t("wjs_wjs").i("4000");
                } else {
                    checkDrugsIncompatibilityOnGoNext_no_use(lastEditView);
                }
            } else {
                ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
            }
        } else {
            ToastUtils.toastTextCenter(this, "请选择药材");
        }
    }

    private void initKeyboardUtil() {
        selectKeyCodeView.setBackgroundResource(R.color.color_f0f0f0);
        selectKeyCodeView.setMaxLines(1);
        // Tag -1 is the marker saveData uses to ignore this box.
        selectKeyCodeView.setTag(-1);
        selectKeyCodeView.setTextColor(UIUtil.getColor(R.color.color_333333));
        selectKeyCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        selectKeyCodeView.setPadding(UIUtil.dip2px(20), 0, UIUtil.dip2px(20), 0);
        selectKeyCodeView.setHint("请输入药材拼音简码");
        selectKeyCodeView.setHintTextColor(UIUtil.getColor(R.color.color_b4b4b4));
        ll_hsv.setVisibility(View.GONE);
        // KeyboardUtil gets the scroll view, the suggestion row and the divider so it can lay them
        // out around the custom keyboard.
        mKeyboardUtil = new KeyboardUtil(this, selectKeyCodeView, kv, sv_all_item, ll_hsv, view_line, new KeyboardUtil.OnKeyClickListener() {
            long currentTime = 0;

            @Override
            public void onKeyClickListener(String str, boolean isDel) {

            }

            @Override
            public void onSureClickListener(EditText et_count, String str, boolean isFinish) {
                // Presses of the keyboard's confirm key within 500ms of the last accepted press
                // are dropped.
                if ((System.currentTimeMillis() - currentTime) < 500) {
                    return;
                }
                currentTime = System.currentTimeMillis();
                mKeyboardUtil.hideSoftInput();
                mKeyboardUtil.hideKeyboard();
                // Clearing focus fires the row's focus-loss listener, which saves and checks the
                // value. lastEditView is then reset so the next tap is treated as a fresh
                // selection.
                et_count.clearFocus();
                lastEditView = null;
            }
        });
    }

    /**
     * Called with the row's EditText, whose tag is its index in data. Ordinary herbs and template
     * children store the value and run the quantity check at once. Template parents rescale their
     * children after a 500ms delay, using the same rules as the Done button, and also refresh the
     * children's visible fields.
     */
    public void saveData(final EditText currentEditText, final String result, boolean isFinish) {
        Integer position = (Integer) currentEditText.getTag();
        if (position == -1) {
            return;
        }
        if (!CommonUtil.isUsefulCount(result)) {
            ToastUtils.toastTextCenter(this, "请输入有效的数值");
            resetFocus(currentEditText, 100);
            Logger.t("wjs_wjs").i(currentEditText.getText().toString() + "获取焦点-2003");
            return;
        }
        final int tag = position;
        // An index past the end of data, for example from a row that was just removed, only closes
        // the keyboards.
        if (tag >= data.size()) {
            mKeyboardUtil.hideKeyboard();
            mKeyboardUtil.hideSoftInput();
            return;
        }
        // The condition reduces to "this row is not a template parent", so ordinary herbs and
        // template children are saved here directly.
        if (!(data.get(tag).getTemplateType() == 1 && (data.get(tag).getTemplateType() != 1 || !data.get(tag).isProvedRecipeItem()))) {
            data.get(tag).setItemNumber(result);
            if (getDoctorTitle != null) {
                if (getDoctorTitle.getLimitJudge() == 0) {
                    checkDrugsExcess(currentEditText, true, false);
                    Logger.t("wjs_wjs").i("3001_TOP");
                } else {
                    checkDrugsExcess_no_use(currentEditText, true, false);
                    Logger.t("wjs_wjs").i("3001_BOTTOM");
                }
            } else {
                ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
            }
            return;
        }
        // Parents accept only whole numbers, and a lastCount of -1 turns off scaling completely.
        if (!result.matches("\\d+") || data.get(tag).getLastCount() == -1) {
            return;
        }
        // Delayed by 500ms so the focus change that called saveData finishes before children are
        // rewritten and the list is rebuilt.
        currentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                int a = Integer.parseInt(result);
                boolean isOutbound = false;
                //判断是否有超过最大值的yf,若有,提示无效
                for (int b = 0; b < data.size(); b++) {
                    AddDrugItemEntity temp = data.get(b);
                    if (temp.getTemplateType() == 1 && temp.isProvedRecipeItem() && data.get(tag).getDrug().getProdName().equals(temp.getpName())) {
                        String itemNumber = temp.getItemNumber();
                        if (TextUtils.isEmpty(itemNumber)) {
                            return;
                        }
                        float c = 0;
                        if (data.get(tag).getLastCount() != 0) {
                            float oldanum = 1.0f * Float.parseFloat(itemNumber) / data.get(tag).getLastCount();
                            c = a * oldanum;
                        }
                        if (c > 999.99) {
                            isOutbound = true;
                        }
                    }
                }
                if (isOutbound) {
                    ToastUtils.toastTextCenter(mActivity, "请输入有效的数值");
                    // When the limit is exceeded, focus returns to the parent field and nothing is
                    // written.
                    currentEditText.requestFocus();
                    Logger.t("wjs_wjs").i(currentEditText.getText().toString() + "获取焦点-110");
                    return;
                }
                //关联数值全部更新
                for (int c = 0; c < data.size(); c++) {
                    AddDrugItemEntity temp = data.get(c);
                    if (temp.getTemplateType() == 1 && temp.isProvedRecipeItem() && data.get(tag).getDrug().getProdName().equals(temp.getpName())) {
                        String itemNumber = temp.getItemNumber();
                        if (TextUtils.isEmpty(itemNumber)) {
                            return;
                        }
                        float aNum = 0;
                        if (data.get(tag).getLastCount() == 0) {
                            aNum = 0;
                        } else {
                            float oldanum = 1.0f * Float.parseFloat(itemNumber) / data.get(tag).getLastCount();
                            aNum = a * oldanum;
                        }
                        if (aNum > 1) {

                        } else {
                            aNum = 1;
                        }
                        String shownum = UIUtil.float2Weight2(aNum);
                        temp.setItemNumber(shownum);
                        temp.getDrug().setShowNum(shownum);
                        // Child rows that are already built also show the new value, because a
                        // rebuild may not follow if the check later fails.
                        if (temp.getHolder() != null) {
                            temp.getHolder().et_count.setText(shownum);
                        }
                    }
                }
                data.get(tag).setItemNumber(result);
                data.get(tag).getDrug().setShowNum(result);
                data.get(tag).setLastCount((int) Float.parseFloat(result));
                if (getDoctorTitle != null) {
                    if (getDoctorTitle.getLimitJudge() == 0) {
                        checkDrugsExcess(currentEditText, true, false);
                    } else {
                        checkDrugsExcess_no_use(currentEditText, true, false);
                        Logger.t("wjs_wjs").i("3002");
                    }
                } else {
                    ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
                }
            }
        }, 500);
    }

    /**
     * Wires the search box and template button, then builds the rows. A rebuild with no remembered
     * field and no scroll reset ends with focus in the search box.
     */
    private void initView() {
        resetDrugCount();
        selectKeyCodeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mKeyboardUtil != null) {
                    // Touching the search box opens the custom keyboard in non-numeric mode and
                    // suppresses the system soft input. Returning false lets the EditText still
                    // handle the touch.
                    mKeyboardUtil.showKeyboard(selectKeyCodeView, false);
                }
                mKeyboardUtil.hideSoftInput();
                return false;
            }
        });
        selectKeyCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus in the search box forgets the last quantity field, so the touch rules
                    // in initHerbView treat the next row tap as fresh.
                    lastEditView = null;//置空记住最后键盘被点击的输入框
                    if (mKeyboardUtil != null) {
                        mKeyboardUtil.showKeyboard(selectKeyCodeView, false);
                    }
                }
                mKeyboardUtil.hideSoftInput();
            }
        });
        selectKeyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-blank change fires a new search; there is no debounce, and only a
                // response for the current text replaces the suggestion list.
                String str = s.toString().trim();
                if (str.length() >= 1) {
                    requestDrugs(str);
                }
            }
        });
        // Both branches wire the same action: open template selection with the current list as
        // JSON and the same backTo.
        if ("addTemplate".equals(backTo)) {
            tv_template.setVisibility(View.VISIBLE);
            tv_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectTemplateActivity.openActivity(mActivity, String.valueOf(drugType), ZyApplication.gson.toJson(data), backTo);
                }
            });
        } else {
            tv_template.setVisibility(View.VISIBLE);
            tv_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectTemplateActivity.openActivity(mActivity, String.valueOf(drugType), ZyApplication.gson.toJson(data), backTo);
                }
            });
        }
        Logger.t("wjs_wjs").i("更新视图吗9001");
        initHerbView(false, 0, false, false);
    }

    /**
     * Rebuilds all rows from data. resetScrollY with a positive scrollY drops the remembered field
     * and restores that scroll offset. isAdd moves focus to the last row. isHasFocus closes both
     * keyboards at the end. Cached holders are reused, so each row keeps its view and any text not
     * yet saved.
     */
    private void initHerbView(boolean resetScrollY, int scrollY, boolean isAdd, boolean isHasFocus) {
        if (resetScrollY && scrollY > 0) {
            if (lastEditView != null) {
                lastEditView.clearFocus();
                lastEditView = null;
            }
            sv_all_item.scrollTo(0, scrollY);
        }
        // Focus listeners are detached before removeAllViews, because removing a focused view
        // fires focus loss, which would otherwise save, validate and possibly rebuild again in the
        // middle of this rebuild.
        for (int i = 0; i < data.size(); i++) {
            BaseAddDrugHolder baseAddDrugHolder = data.get(i).getHolder();
            if (baseAddDrugHolder != null) {
                baseAddDrugHolder.et_count.setOnFocusChangeListener(null);
            }
        }
        String s = lastEditView == null ? "null" : lastEditView.hasFocus() + "";
        Logger.t("wjs_wjs").i("更新视图：" + s);
        ll_all_item.removeAllViews();
        // i indexes data. drugIndex numbers only top-level rows (ordinary herbs and template
        // parents) for display, so children do not change the numbering.
        for (int i = 0, drugIndex = 0; i < data.size(); i++) {
            AddDrugItemEntity addDrugItemEntity = data.get(i);
            // Template children are shown only while their parent is expanded; a closed child has
            // no view, so child positions in ll_all_item stop matching data indexes.
            if (addDrugItemEntity.getTemplateType() == 1 && addDrugItemEntity.isProvedRecipeItem()) {
                if (!addDrugItemEntity.isClose()) {
                    final AddDrugProvedrecipeHolder holder;
                    if (data.get(i).getHolder() == null) {
                        holder = new AddDrugProvedrecipeHolder(this);
                        holder.setDrugsData(data.get(i));
                        data.get(i).setHolder(holder);
                    } else {
                        holder = (AddDrugProvedrecipeHolder) data.get(i).getHolder();
                    }
                    if (i == data.size() - 1) {
                        holder.showLineEnd();
                    } else {
                        holder.hideLineEnd();
                    }
                    // The tag carries the data index that saveData and the delete handler read.
                    holder.et_count.setTag(i);
                    holder.et_count.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            EditText et_count = ((EditText) v);
                            et_count.setSelection(et_count.getText().length());
                            // On touch down: with no remembered field, focus moves here. If the
                            // remembered field has text, focus moves from it to here. If it is
                            // empty, focus is forced back to it and the touch is consumed, so a
                            // field cannot be left blank by tapping elsewhere.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (lastEditView == null) {
                                    if (!holder.et_count.hasFocus()) {
                                        holder.et_count.requestFocus();
                                        Logger.t("wjs_wjs").i(holder.et_count.getText().toString() + "获取焦点-111");
                                        if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                            mKeyboardUtil.showKeyboard(holder.et_count, true);
                                        }
                                    }
                                    return false;
                                } else {
                                    String currentEditText = et_count.getText().toString();
                                    String lastEditText = lastEditView.getText().toString();
                                    if (lastEditView != null && !TextUtils.isEmpty(lastEditView.getText())) {
                                        lastEditView.clearFocus();
                                        if (!holder.et_count.hasFocus()) {
                                            holder.et_count.requestFocus();
                                            Logger.t("wjs_wjs").i(holder.et_count.getText().toString() + "获取焦点-112");
                                        }
                                        if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                            mKeyboardUtil.showKeyboard(holder.et_count, true);
                                        }
                                        return false;
                                    } else {
                                        holder.et_count.clearFocus();
                                        lastEditView.requestFocus();
                                        Logger.t("wjs_wjs").i(lastEditView.getText().toString() + "获取焦点-113");
                                        if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                            mKeyboardUtil.showKeyboard(lastEditView, true);
                                        }
                                        mKeyboardUtil.hideSoftInput();
                                    }
                                }
                            }
                            // Moves and other non-down events are consumed as well, so the
                            // EditText never handles them itself.
                            return true;
                        }
                    });
                    int provedIndex = i;
                    holder.et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (v == null) return;
                            EditText editText = (EditText) v;
                            // Gaining focus shows the numeric custom keyboard and hides the system
                            // one. Losing focus validates, stores the text on the entity and runs
                            // the quantity check, unless a delete is in progress.
                            if (hasFocus) {
                                lastEditView = editText;
                                data.get(provedIndex).setHasFocus(true);
                                if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                    mKeyboardUtil.showKeyboard(editText, true);
                                    mKeyboardUtil.hideSoftInput();
                                }
                            } else {
                                if (!isDel) {
                                    lastEditView = editText;
                                    data.get(provedIndex).setHasFocus(false);
                                    String str = editText.getText().toString().trim();
                                    if (!CommonUtil.isUsefulCount(str)) {
                                        ToastUtils.toastTextCenter(AddDrugActivity1.this, "请输入有效的数值");
                                        resetFocus(holder.et_count, 100);
                                        Logger.t("wjs_wjs").i(holder.et_count.getText().toString() + "获取焦点-2004");
                                        return;
                                    }
                                    AddDrugItemEntity addDrugItemEntity = (AddDrugItemEntity) editText.getTag(R.id.tag_key1);
                                    addDrugItemEntity.setItemNumber(str);
                                    addDrugItemEntity.getDrug().setShowNum(str);
                                    if (getDoctorTitle != null) {
                                        if (getDoctorTitle.getLimitJudge() == 0) {
                                            checkDrugsExcess(editText, false, false);
                                        } else {
                                            checkDrugsExcess_no_use(editText, false, false);
                                            Logger.t("wjs_wjs").i("3003");
                                        }
                                    } else {
                                        ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
                                    }
                                }
                                mKeyboardUtil.hideSoftInput();
                            }
                        }
                    });
                    ll_all_item.addView(holder.holderView);
                }
            } else {
                // Ordinary herbs and template parents share this row type, which adds a delete
                // button and an expand/collapse check box.
                final AddDrugYFHolder holder;
                if (data.get(i).getHolder() == null) {
                    holder = new AddDrugYFHolder(this);
                    data.get(i).setHolder(holder);
                } else {
                    holder = (AddDrugYFHolder) data.get(i).getHolder();
                }
                holder.setDrugData(addDrugItemEntity, ++drugIndex);
                if (i == data.size() - 1) {
                    holder.shewEndLine();
                } else {
                    holder.hideEndLine();
                }
                holder.et_count.setTag(i);
                final int dddd = i;
                // Same focus rules as child rows, plus cursor toggling. On focus loss the value is
                // saved and then passed to saveData, which handles parent rescaling and the
                // checks.
                holder.et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (isDel) return;
                        if (v == null) return;
                        EditText editText = (EditText) v;
                        if (hasFocus) {
                            lastEditView = editText;//键盘被点击后,最后选择的编辑框
                            data.get(dddd).setHasFocus(true);//标记获取焦点
                            holder.et_count.setCursorVisible(true);
                            Logger.t("wjs_wjs").i(holder.et_count.getText().toString() + "获取的焦点");
                            if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                mKeyboardUtil.showKeyboard(editText, true);
                                mKeyboardUtil.hideSoftInput();
                            }
                        } else {
                            holder.et_count.setCursorVisible(false);
                            Logger.t("wjs_wjs").i(holder.et_count.getText().toString() + "失去的焦点");
                            if (!isDel) {
                                lastEditView = editText;//最后一个点击失去焦点的编辑框
                                data.get(dddd).setHasFocus(false);//标记失去焦点
                                String currentText = editText.getText().toString().trim();
                                if (!CommonUtil.isUsefulCount(currentText)) {
                                    ToastUtils.toastTextCenter(AddDrugActivity1.this, "请输入有效的数值");
                                    resetFocus(editText, 100);
                                    Logger.t("wjs_wjs").i(editText.getText().toString() + "获取焦点-2005");
                                    return;
                                }
                                AddDrugItemEntity addDrugItemEntity = (AddDrugItemEntity) editText.getTag(R.id.tag_key1);
                                addDrugItemEntity.setItemNumber(currentText);
                                addDrugItemEntity.getDrug().setShowNum(currentText);
                                saveData(editText, editText.getText().toString().trim(), true);
                            }
                            mKeyboardUtil.hideSoftInput();
                        }
                    }
                });
                final AddDrugYFHolder yfHolder = holder;
                // Same touch rules as child rows: an empty remembered field takes focus back and
                // the touch is consumed.
                holder.et_count.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        EditText et_count = ((EditText) v);
                        et_count.setSelection(et_count.getText().length());
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (lastEditView == null) {
                                if (!yfHolder.et_count.hasFocus()) {
                                    Logger.t("wjs_wjs").i(yfHolder.et_count.getText().toString() + "请求获取焦点-1");
                                    yfHolder.et_count.requestFocus();
                                    if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                        mKeyboardUtil.showKeyboard(yfHolder.et_count, true);
                                    }
                                }
                                return false;
                            } else {
                                String currentEditText = et_count.getText().toString();
                                String lastEditText = lastEditView.getText().toString();
                                if (lastEditView != null && !TextUtils.isEmpty(lastEditView.getText())) {
                                    lastEditView.clearFocus();
                                    if (!yfHolder.et_count.hasFocus()) {
                                        Logger.t("wjs_wjs").i(yfHolder.et_count.getText().toString() + "请求获取焦点-2");
                                        yfHolder.et_count.requestFocus();
                                        if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                            mKeyboardUtil.showKeyboard(yfHolder.et_count, true);
                                        }
                                    }
                                    return false;
                                } else {
                                    yfHolder.et_count.clearFocus();
                                    lastEditView.requestFocus();
                                    Logger.t("wjs_wjs").i(lastEditView.getText().toString() + "获取焦点-3");
                                    if (mKeyboardUtil != null && data != null && !data.isEmpty()) {
                                        mKeyboardUtil.showKeyboard(lastEditView, true);
                                    }
                                    mKeyboardUtil.hideSoftInput();
                                }
                            }
                        }
                        return true;
                    }
                });
                holder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs with the focus listeners suppressed and detached, so
                        // tearing down the focused row does not save or validate anything.
                        isDel = true;
                        //监听器全部删除
                        for (int i = 0; i < data.size(); i++) {
                            BaseAddDrugHolder baseAddDrugHolder = data.get(i).getHolder();
                            if (baseAddDrugHolder != null) {
                                baseAddDrugHolder.et_count.setOnFocusChangeListener(null);
                            }
                        }
                        ll_all_item.removeAllViews();
                        int index = (Integer) yfHolder.et_count.getTag();
                        AddDrugItemEntity indexEntity = data.get(index);
                        String pName = indexEntity.getDrug().getProdName();
                        // Children are matched by pName and removed from the end backwards, so
                        // removals do not shift the indexes still to be visited. The parent is
                        // removed last, by reference.
                        for (int i = data.size() - 1; i >= 0; i--) {
                            AddDrugItemEntity temp = data.get(i);
                            if (temp.getTemplateType() == 1 && temp.isProvedRecipeItem() && temp.getpName().equals(pName)) {
                                data.remove(i);
                            }
                        }
                        data.remove(indexEntity);
                        resetDrugCount();
                        // Every branch rebuilds with the scroll reset to the top. The boolean only
                        // decides whether the keyboards are closed afterwards, which happens when
                        // the custom keyboard was not showing.
                        if (data.size() > 0) {
                            if (mKeyboardUtil.isKeyBordShow()) {
                                Logger.t("wjs_wjs").i("更新视图吗9002");
                                initHerbView(true, 0, false, false);
                            } else {
                                Logger.t("wjs_wjs").i("更新视图吗9003");
                                initHerbView(true, 0, false, true);
                            }
                        } else {
                            Logger.t("wjs_wjs").i("更新视图吗9004");
                            initHerbView(true, 0, false, false);
                        }
                        // With nothing left, focus goes back to the search box, both now and again
                        // after 200ms, so the next herb can be typed at once.
                        if (data == null || data.isEmpty()) {
                            selectKeyCodeView.setFocusable(true);
                            selectKeyCodeView.setFocusableInTouchMode(true);
                            selectKeyCodeView.requestFocus();
                            resetFocus(selectKeyCodeView, 200);
                            Logger.t("wjs_wjs").i(selectKeyCodeView.getText().toString() + "获取焦点-2005");
                        }
                        if (mKeyboardUtil.isKeyBordShow()) {
                            mKeyboardUtil.hideKeyboard();
                            mKeyboardUtil.hideSoftInput();
                        }
                        isDel = false;
                        lastEditView = null;
                    }
                });

                // Toggles the parent's closed flag and sets each child to the parent's new state,
                // then rebuilds at the current scroll offset so the list does not jump.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentScrollY = sv_all_item.getScrollY();
                        boolean isClose = data.get(dddd).isClose();
                        for (int i = 0; i < data.size(); i++) {
                            if (dddd == i) {
                                if (isClose) {
                                    data.get(i).setClose(false);
                                } else {
                                    data.get(i).setClose(true);
                                }
                            } else if ((data.get(i).getTemplateType() == 1 && data.get(i).isProvedRecipeItem() && data.get(dddd).getDrug().getProdName().equals(data.get(i).getpName()))) {
                                data.get(i).setClose(!isClose);
                            }
                        }
                        resetDrugCount();
                        Logger.t("wjs_wjs").i("更新视图吗9005");
                        initHerbView(true, currentScrollY, true, true);
                    }
                });
                ll_all_item.addView(holder.holderView);
            }
        }
        Logger.t("wjs_wjs").i("isAdd:" + isAdd + " clearFocus:" + isHasFocus);
        // Focus after a rebuild: the remembered field regains it. Otherwise, if no scroll reset
        // was requested, it goes to the newest row's count after an add, or to the search box.
        if (lastEditView != null){
            if (!lastEditView.hasFocus()){
                lastEditView.requestFocus();
            }
        }else {
            if (!resetScrollY) {
                if (isAdd) {
                    if (ll_all_item.getChildCount() > 0) {
                        ll_all_item.getChildAt(ll_all_item.getChildCount() - 1).findViewById(R.id.et_count).requestFocus();
                        Logger.t("wjs_wjs").i(((EditText) ll_all_item.getChildAt(ll_all_item.getChildCount() - 1).findViewById(R.id.et_count)).getText().toString() + "获取焦点-4");
                    }
                } else {
                    inputDrugsEditTextRequestFocus();
                }
            }
        }
        if (isHasFocus) {
            mKeyboardUtil.hideKeyboard();
            mKeyboardUtil.hideSoftInput();
        }
    }

    public void lastEditViewRequestFocus() {
        if (lastEditView != null) {
            lastEditView.requestFocus();
        }
    }

    /**
     * Forgets the remembered field and puts focus in the search box with the custom keyboard in
     * non-numeric mode.
     */
    private void inputDrugsEditTextRequestFocus() {
        lastEditView = null;
        if (selectKeyCodeView != null) {
            selectKeyCodeView.setFocusable(true);
            selectKeyCodeView.setFocusableInTouchMode(true);
            selectKeyCodeView.requestFocus();
        }

        if (mKeyboardUtil != null) {
            mKeyboardUtil.showKeyboard(selectKeyCodeView, false);
            mKeyboardUtil.hideSoftInput();
        }
    }

    private void requestDrugs(final String keyword) {
        rl_progress.setVisibility(View.VISIBLE);
        String ydfl = "";
        // The extra filter value "3" is sent only for dosage id 7; every other dosage sends an
        // empty string.
        if (drugType == 7) {
            ydfl = "3";
        }
        RetrofitManager.getRetrofit().getDrugs(mActivity, "ddzy.chmedicine.product.query", NetConfig.TOKEN_URL, keyword, ydfl, drugType, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String o) {
                if (!keyword.equals(selectKeyCodeView.getText().toString().trim())) {
                    rl_progress.setVisibility(View.GONE);
                    return;
                }
                Type type = new TypeToken<List<DrugEntity>>() {
                }.getType();
                drugs = ZyApplication.gson.fromJson(o, type);
                initHsv();
                rl_progress.setVisibility(View.GONE);
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                rl_progress.setVisibility(View.GONE);
                ToastUtils.toastTextCenter(AddDrugActivity1.this, s);
            }
        });
    }

    private void initHsv() {
        ll_content.removeAllViews();
        // One clickable TextView per result, with its DrugEntity stored as the tag.
        for (int i = 0; i < drugs.size(); i++) {
            final TextView tv = new TextView(this);
            tv.setText(drugs.get(i).getProdName());
            tv.setTag(drugs.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(UIUtil.dip2px(20), 0, 0, 0);
            tv.setLayoutParams(params);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tempText = tv.getText().toString().trim();
                    // A herb is a duplicate when any row has the same skuId. Template parents
                    // carry their yfId as skuId, so they are compared by that id.
                    for (AddDrugItemEntity tempAddDrugItemEntity : data) {
                        if (tempAddDrugItemEntity.getDrug().getSkuId() == ((DrugEntity) tv.getTag()).getSkuId()) {
                            ToastUtils.toastTextCenter(AddDrugActivity1.this, tempText + "重复了");
                            return;
                        }
                    }
                    DrugEntity entity = null;
                    // The herb to add is the result stored on the tapped view's tag.
                    for (DrugEntity drugEntity : drugs) {
                        if (drugEntity == tv.getTag()) {
                            entity = drugEntity;
                            break;
                        }
                    }
                    if (entity != null) {
                        if (getDoctorTitle != null) {
                            if (getDoctorTitle.getLimitJudge() == 0) {
                                checkDrugsIncompatibility(entity);
                            } else {
                                checkDrugsIncompatibility_no_use(entity);
                            }
                        } else {
                            ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
                        }
                    }
                }
            });
            ll_content.addView(tv);
        }
    }

    /**
     * In template mode the list goes back on EventBus; for dosage id 7 the server first confirms
     * every herb exists in that dosage. Otherwise the advice screen opens, with or without old
     * data, and the earlier activities in the flow are closed before this one finishes.
     */
    private void gotoNext() {
        if ("addTemplate".equals(backTo)) {
            if (drugType == 7) {
                checkDrugs();
            } else {
                EventBus.getDefault().post(ZyApplication.gson.toJson(data));
                finish();
            }
        } else {
            if (TextUtils.isEmpty(oldData)) {
                // Re-read from the intent so the next screen gets the same launch entity, with its
                // patient details.
                ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
                InputDoctorAdviceActivity.openActivity(mActivity, ZyApplication.gson.toJson(data), drugType, ZyApplication.gson.toJson(preDetail), patientName, patientId, backTo, modifyDrugsOldDataEntity, currentInquirySheet_Name, currentInquirySheet_Age, currentInquirySheet_Sex, null, diagnosisMergePres, diagnosisFee);
            } else {
                InputDoctorAdviceActivity.openActivity(mActivity, ZyApplication.gson.toJson(data), oldData, backTo, currentInquirySheet_Name, currentInquirySheet_Age, currentInquirySheet_Sex, diagnosisMergePres, diagnosisFee);
            }
            ZyApplication.destroyActivity(InputPatientInfoActivity.class.getSimpleName());
            ZyApplication.destroyActivity(SelectDrugTypeActivity.class.getSimpleName());
            ZyApplication.destroyActivity(OnlinePrescriptionDetailActivity.class.getSimpleName());
            ZyApplication.destroyActivity(PhotoPrescriptionDetailActivity.class.getSimpleName());
            finish();
        }
    }

    private void checkDrugs() {
        // Each id is "skuId-name", for example "123-当归"; the payload is written by hand as
        // {items:[...],dosageId:N}.
        List<String> ids = new ArrayList<>();
        for (AddDrugItemEntity e : data) {
            ids.add(e.getDrug().getSkuId() + "-" + e.getDrug().getProdName());
        }
        String sids = ZyApplication.gson.toJson(ids);
        String input = "{items:" + sids + ",dosageId:" + drugType + "}";
        Logger.e(input);
        RetrofitManager.getRetrofit().checkTemplateDrugsExit(mActivity, "ddzy.chmedicine.prestemplate.checksku", input, NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject o) {
                // checkResult 2 means some goods are missing for this dosage, so a dialog lists
                // goodsNames and the screen stays open. Any other result posts the list and
                // closes. Failures are silent.
                if (o.optInt("checkResult") == 2) {
                    String str = o.optString("goodsNames", "");
                    UIUtil.showIOSDialog(mActivity, "提示", "当前剂型缺少 " + str, "确定", "", true, null);
                } else {
                    EventBus.getDefault().post(ZyApplication.gson.toJson(data));
                    finish();
                }
            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {

            }
        });
    }

    /**
     * Counts ordinary herbs and template children, closed children included, but not template
     * parents, since a parent's herbs are its children.
     */
    private void resetDrugCount() {
        int selectCount = 0;
        for (int i = 0; i < data.size(); i++) {
            AddDrugItemEntity addDrugItemEntity = data.get(i);
            if (addDrugItemEntity.getTemplateType() != 1 || (addDrugItemEntity.getTemplateType() == 1 && addDrugItemEntity.isProvedRecipeItem())) {
                selectCount++;
            }
        }
        String selectCountStr = String.valueOf(selectCount);
        // " 已选择 " is five characters, so the number starts at the name's length plus 5. For the
        // name "饮片" the text is "饮片 已选择 3 味药", and index 7 (the "3") is red along with the name.
        SpannableString spannableString = new SpannableString(drugTypeName + " 已选择 " + selectCountStr + " 味药");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
        spannableString.setSpan(foregroundColorSpan, 5 + drugTypeName.length(), 5 + drugTypeName.length() + selectCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)), 0, drugTypeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selected_count.setText(spannableString);
    }

    /**
     * Delayed so the request runs after the current focus change has finished, instead of being
     * undone by it.
     */
    private void resetFocus(final EditText currentEditText, int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentEditText.requestFocus();
            }
        }, delay);
    }

    /**
     * Launch for reusing a prescription; the patient's sex is copied from it onto the launch
     * entity first.
     */
    public static void openActivity(Context context, String drugs, PrescriptionDetailEntity preDetail, ModifyDrugsOldDataEntity modifyDrugsOldDataEntity) {
        Intent intent = new Intent(context, AddDrugActivity1.class);
        if (preDetail != null) {
            modifyDrugsOldDataEntity.setPatientSex(preDetail.getPatientSex());
        }
        intent.putExtra("drugs", drugs);
        intent.putExtra("reusedData", preDetail);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", modifyDrugsOldDataEntity);
        context.startActivity(intent);
    }

    /**
     * Launches with only a dosage id, the selected rows and backTo, and uses startActivity, so no
     * result is delivered back.
     */
    public static void openActivityForResult(Context context, int drugType, String drugs, String backTo) {
        Intent intent = new Intent(context, AddDrugActivity1.class);
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();
        modifyDrugsOldDataEntity.setBackTo(backTo);
        modifyDrugsOldDataEntity.setDrugType(drugType);
        intent.putExtra("drugs", drugs);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", modifyDrugsOldDataEntity);
        context.startActivity(intent);
    }

    /**
     * Launch for resuming an earlier edit; drugType comes from the old data JSON in onCreate.
     */
    public static void openActivity(Context context, String drugs, String oldData, String backTo) {
        Intent intent = new Intent(context, AddDrugActivity1.class);
        intent.putExtra("drugs", drugs);
        intent.putExtra("oldData", oldData);
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();
        modifyDrugsOldDataEntity.setBackTo(backTo);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", modifyDrugsOldDataEntity);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the custom keyboard first, then asks for confirmation if any rows exist;
        // only an empty list falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下返回键
            if (kv.getVisibility() == View.VISIBLE) {
                mKeyboardUtil.hideKeyboard();
                return true;
            } else if (data.size() > 0) {
                confirmExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void confirmExit() {
        // Confirming discards the edit: the local draft is cleared (outside template mode) and the
        // screen closes.
        UIUtil.showIOSDialog(mActivity, "取消", "是否放弃已编辑药方？", "是", "否", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String from) {
                if (!"addTemplate".equals(backTo)) {
                    ProcessPresent.clearLocalData(AddDrugActivity1.this);
                }
                mActivity.finish();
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

    @Override
    protected void onPause() {
        super.onPause();
        mKeyboardUtil.hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 580 with RESULT_OK replaces every row with the "drugs" list returned by the
        // template screen. An empty list clears the rows and the count as well.
        if (requestCode == 580 && resultCode == RESULT_OK) {
            String drugs = data.getStringExtra("drugs");
            String lack = data.getStringExtra("lack");
            List<AddDrugItemEntity> list = ZyApplication.gson.fromJson(
                    drugs,
                    new TypeToken<List<AddDrugItemEntity>>() {
                    }
                            .getType());
            this.data.clear();
            this.data.addAll(list);
            if (!this.data.isEmpty()){
                Logger.t("wjs_wjs").i("更新视图吗9006");
                initHerbView(false, 0, false, false);
                resetDrugCount();
            } else {
                isDel = true;
                lastEditView = null;
                initHerbView(false, 0, false, false);
                resetDrugCount();
                isDel = false;
            }
        }
    }

    /**
     * Server-backed add path: sends the skuIds already chosen plus the new one, for example
     * [12,34,56], and adds the herb only if the server reports no incompatibility. With an empty
     * list there is nothing to conflict with, so the herb is added directly.
     */
    private void checkDrugsIncompatibility_no_use(final DrugEntity currentDrug) {
        if (!data.isEmpty()) {
            StringBuilder members = new StringBuilder();
            members.append("[");
            for (int i = 0; i < data.size(); i++) {
                AddDrugItemEntity temp = data.get(i);
                members.append(String.valueOf(temp.getDrug().getSkuId()));
                members.append(",");
            }
            members.append(currentDrug.getSkuId()).append("]");
            rl_progress.setVisibility(View.VISIBLE);
            RetrofitManager.getRetrofit().findIncompatibility(mActivity, "ddzy.chmedicine.taboo.judge", NetConfig.TOKEN_URL, members.toString(), new ZyNetCallback() {
                @Override
                public void onSuccess(boolean hasCache, boolean isCache, Object o) {
                    AddDrugItemEntity entity = new AddDrugItemEntity();
                    entity.setDrug(currentDrug);
                    data.add(entity);
                    resetDrugCount();
                    Logger.t("wjs_wjs").i("更新视图吗9007");
                    initHerbView(false, 0, true, false);
                    ll_hsv.setVisibility(View.GONE);
                    ll_content.removeAllViews();
                    selectKeyCodeView.setText("");
                    rl_progress.setVisibility(View.GONE);
                }

                @Override
                public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                    // For failure code 5042 the result text marks the conflicting part with
                    // brackets. Both brackets become spaces, so the length is unchanged and the
                    // text between them can be coloured. In "A与[B]相反", begin is 2 and end is 4, so
                    // only "B" at index 3 turns red.
                    if (i == 5042) {
                        final String result = jsonObject.optString("result");
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                int begin = result.indexOf("[");
                                int end = result.indexOf("]");
                                String subString = result.replace("[", " ").replace("]", " ");
                                ssb.append(subString);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
                                ssb.setSpan(foregroundColorSpan, begin + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                TCAgent.onError(AddDrugActivity1.this, e);
                                TCAgent.onEvent(AddDrugActivity1.this, "AddDrugActivity1 出现了异常");
                            }
                        }
                        UIUtil.showIOSDialog(mActivity, "配伍禁忌", ssb, "知道了", "", true, new MyDialogClickListener() {
                            @Override
                            public void onSureButtonClick(String from) {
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
                    } else {
                        ToastUtils.toastTextCenter(AddDrugActivity1.this, s);
                    }
                    rl_progress.setVisibility(View.GONE);
                }
            });
        } else {
            AddDrugItemEntity entity = new AddDrugItemEntity();
            entity.setDrug(currentDrug);
            data.add(entity);
            resetDrugCount();
            Logger.t("wjs_wjs").i("更新视图吗9008");
            initHerbView(false, 0, true, false);
            ll_hsv.setVisibility(View.GONE);
            ll_content.removeAllViews();
            selectKeyCodeView.setText("");
        }
    }

    /**
     * Checks the whole list for incompatibility before finishing, with commas only between ids,
     * for example [12,34]. Success moves on to the quantity check with isOnNext true, which leads
     * to gotoNext.
     */
    private void checkDrugsIncompatibilityOnGoNext_no_use(final EditText et_count) {
        StringBuilder members = new StringBuilder();
        members.append("[");
        for (int i = 0; i < data.size(); i++) {
            AddDrugItemEntity temp = data.get(i);
            members.append(String.valueOf(temp.getDrug().getSkuId()));
            if (i != data.size() - 1) {
                members.append(",");
            }
        }
        members.append("]");
        rl_progress.setVisibility(View.VISIBLE);
        RetrofitManager.getRetrofit().findIncompatibility(mActivity, "ddzy.chmedicine.taboo.judge", NetConfig.TOKEN_URL, members.toString(), new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object o) {
                if (getDoctorTitle != null) {
                    if (getDoctorTitle.getLimitJudge() == 0) {
                        checkDrugsExcess(et_count, true, true);
                    } else {
                        checkDrugsExcess_no_use(et_count, true, true);
                        Logger.t("wjs_wjs").i("3004");
                    }
                } else {
                    ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
                }

            }

            @Override
            public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                if (i == 5042) {
                    final String result = jsonObject.optString("result");
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            int begin = result.indexOf("[");
                            int end = result.indexOf("]");
                            String subString = result.replace("[", " ").replace("]", " ");
                            ssb.append(subString);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
                            ssb.setSpan(foregroundColorSpan, begin + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            TCAgent.onError(AddDrugActivity1.this, e);
                            TCAgent.onEvent(AddDrugActivity1.this, "AddDrugActivity1 有问题");
                        }
                    }
                    UIUtil.showIOSDialog(mActivity, "配伍禁忌", ssb, "知道了", "", true, new MyDialogClickListener() {

                        @Override
                        public void onSureButtonClick(String from) {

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
                } else {
                    ToastUtils.toastTextCenter(AddDrugActivity1.this, s);
                }
                rl_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Server-backed quantity check. The body is a list of "skuId-quantity" strings, for example
     * ["12-10","34-6.5"]. Success either copies the quantities and moves on, or rebuilds the rows.
     * Failure code 5043 names the first herb over its limit, clears that herb's field and focuses
     * it.
     */
    private void checkDrugsExcess_no_use(final EditText et_count, final boolean isGetFocus, final boolean isOnNext) {
        if (et_count != null) {
            Logger.t("wjs_wjs").i("current:" + et_count.hashCode());
        }
        if (data == null || data.isEmpty()) {

        } else {
            StringBuilder body = new StringBuilder();
            body.append("[");
            for (AddDrugItemEntity tempEntity : data) {
                body.append("\"").append(tempEntity.getDrug().getSkuId()).append("-");
                // A row with no quantity stops the check without sending the request or showing a
                // message.
                if (TextUtils.isEmpty(tempEntity.getItemNumber())) {
                    rl_progress.setVisibility(View.GONE);
                    return;
                }
                body.append(tempEntity.getItemNumber()).append("\"");
                int currentIndex = data.indexOf(tempEntity);
                if (currentIndex != data.size() - 1) {
                    body.append(",");
                }
            }
            body.append("]");
            rl_progress.setVisibility(View.VISIBLE);
            RetrofitManager.getRetrofit().checkExcess(mActivity, "ddzy.chmedicine.prescription.taxiclimit", NetConfig.TOKEN_URL, body.toString(), new ZyNetCallback() {
                @Override
                public void onSuccess(boolean hasCache, boolean isCache, Object o) {
                    if (isOnNext) {
                        if (preDetail != null) {
                            List<DrugEntity> setNumData = new ArrayList<>();
                            for (AddDrugItemEntity e : data) {
                                DrugEntity entity = new DrugEntity();
                                entity.setProdName(e.getDrug().getProdName());
                                entity.setPrice(e.getDrug().getPrice());
                                // Quantities are passed through Float, so "10" is stored as "10.0"
                                // on the reused prescription.
                                entity.setShowNum(String.valueOf(Float.valueOf(e.getItemNumber())));
                                entity.setSkuId(e.getDrug().getSkuId());
                                entity.setUnitName(e.getDrug().getUnitName());
                                setNumData.add(entity);
                            }
                            preDetail.setItems(setNumData);
                        }
                        gotoNext();
                    } else {
                        if (isGetFocus) {
                            Logger.t("wjs_wjs").i("更新视图吗9009");
                            // isAdd is passed as !isGetFocus, which is false whenever this runs,
                            // so focus returns to the remembered field or the search box.
                            initHerbView(false, 0, !isGetFocus, false);
                        }
                    }
                    rl_progress.setVisibility(View.GONE);
                }

                @Override
                public void onFail(boolean hasCache, int i, String s, JSONObject jsonObject) {
                    if (i == 5043) {
                        JSONArray result = jsonObject.optJSONArray("result");
                        JSONObject first = result.optJSONObject(0);
                        String name = first.optString("name");
                        String weight = first.optString("weight");
                        String number = first.optString("number");
                        // The server may report the two 牵牛子 herbs under one combined name, so it
                        // is resolved against the list: if only one is present, that one is used.
                        // If both are present, the one above 6 is chosen, the white one when both
                        // are above 6, and the black one when neither is.
                        if ("炒黑白牵牛子".equals(name)) {
                            String tempHsv = ZyApplication.gson.toJson(data);
                            if (tempHsv.contains("炒白牵牛子") && !tempHsv.contains("炒黑牵牛子")) {
                                name = "炒白牵牛子";
                            } else if (!tempHsv.contains("炒白牵牛子") && tempHsv.contains("炒黑牵牛子")) {
                                name = "炒黑牵牛子";
                            } else if (tempHsv.contains("炒白牵牛子") && tempHsv.contains("炒黑牵牛子")) {
                                Map<String, AddDrugItemEntity> map = new HashMap<>();
                                for (int i1 = 0; i1 < data.size(); i1++) {
                                    if ("炒白牵牛子".equals(data.get(i1).getDrug().getProdName())) {
                                        map.put("炒白牵牛子", data.get(i1));
                                    }
                                    if ("炒黑牵牛子".equals(data.get(i1).getDrug().getProdName())) {
                                        map.put("炒黑牵牛子", data.get(i1));
                                    }
                                }
                                if (Float.valueOf(map.get("炒白牵牛子").getItemNumber()) > 6 && Float.valueOf(map.get("炒黑牵牛子").getItemNumber()) <= 6) {
                                    name = "炒白牵牛子";
                                } else if (Float.valueOf(map.get("炒白牵牛子").getItemNumber()) <= 6 && Float.valueOf(map.get("炒黑牵牛子").getItemNumber()) > 6) {
                                    name = "炒黑牵牛子";
                                } else if (Float.valueOf(map.get("炒白牵牛子").getItemNumber()) > 6 && Float.valueOf(map.get("炒黑牵牛子").getItemNumber()) > 6) {
                                    name = "炒白牵牛子";
                                } else {
                                    name = "炒黑牵牛子";
                                }
                            }
                        }
                        Logger.t("wjs_wjs").i("start");
                        // Restores every visible row's text from the stored quantities. position
                        // counts only rows that have views, skipping closed children, so it tracks
                        // ll_all_item rather than data.
                        for (int index = 0, position = 0; index < data.size(); index++) {
                            if (data.get(index).getDrug().getProdName().equals(name)) {
                                if (data.get(index).getTemplateType() == 1 && data.get(index).isProvedRecipeItem() && data.get(index).isClose()) {
                                    continue;
                                }
                                ((EditText) ll_all_item.getChildAt(position).findViewById(R.id.et_count)).setText(UIUtil.subZeroAndDot(data.get(index).getItemNumber()));
                            } else {
                                if (data.get(index).getTemplateType() == 1 && data.get(index).isProvedRecipeItem() && data.get(index).isClose()) {
                                    continue;
                                }
                                ((EditText) ll_all_item.getChildAt(position).findViewById(R.id.et_count)).setText(UIUtil.subZeroAndDot(data.get(index).getItemNumber()));
                            }
                            position++;
                        }
                        int startPosition = 0;
                        // Finds the first visible row of the flagged herb, empties its field and
                        // its stored quantity (children keep theirs), refocuses it after 100ms and
                        // asks KeyboardUtil to adjust the layout for that index.
                        for (int index = 0; index < data.size(); index++) {
                            if (data.get(index).getDrug().getProdName().equals(name)) {
                                if (data.get(index).getTemplateType() == 1 && data.get(index).isProvedRecipeItem() && data.get(index).isClose()) {
                                    continue;
                                }
                                final EditText next = (EditText) ll_all_item.getChildAt(startPosition).findViewById(R.id.et_count);
                                next.setText("");
                                if (data.get(index).getTemplateType() != 1 || !data.get(index).isProvedRecipeItem()) {
                                    data.get(index).setItemNumber("");
                                }
                                resetFocus(next,100);
                                Logger.t("wjs_wjs").i(next.getText().toString() + "获取焦点-2000");
                                mKeyboardUtil.resetLayout(index);
                                break;
                            } else {
                                if (data.get(index).getTemplateType() == 1 && data.get(index).isProvedRecipeItem() && data.get(index).isClose()) {
                                    continue;
                                }
                                startPosition++;
                            }
                        }
                        Logger.t("wjs_wjs").i("end");
                        try {
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            // The dialog reads "<name> <weight>g 超出了用量上限", with the weight part
                            // coloured from just after the name to the end of the text built so
                            // far.
                            ssb.append(name + " ");
                            ssb.append(weight + "g ");
                            ssb.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)), name.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append("超出了用量上限");
                            UIUtil.showIOSDialog(mActivity, "药材超量", ssb, "知道了", "", true, new MyDialogClickListener() {

                                @Override
                                public void onSureButtonClick(String from) {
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
                        } catch (Exception e) {
                            TCAgent.onError(AddDrugActivity1.this, e);
                            TCAgent.onEvent(AddDrugActivity1.this, "AddDrugActivity1报错");
                        }
                    } else {
                        ToastUtils.toastTextCenter(AddDrugActivity1.this, s);
                    }
                    rl_progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Local quantity check used when limitJudge is 0; it does no validation. On finish it copies
     * quantities into the reused prescription and proceeds. Otherwise it rebuilds the rows after
     * 100ms so the current focus change finishes first.
     */
    public void checkDrugsExcess(final EditText et_count, final boolean isGetFocus, final boolean isOnNext) {
        if (isOnNext) {
            if (preDetail != null) {
                List<DrugEntity> setNumData = new ArrayList<>();
                for (AddDrugItemEntity e : data) {
                    DrugEntity entity = new DrugEntity();
                    entity.setProdName(e.getDrug().getProdName());
                    entity.setPrice(e.getDrug().getPrice());
                    entity.setShowNum(String.valueOf(Float.valueOf(e.getItemNumber())));
                    entity.setSkuId(e.getDrug().getSkuId());
                    entity.setUnitName(e.getDrug().getUnitName());
                    setNumData.add(entity);
                }
                preDetail.setItems(setNumData);
            }
            gotoNext();
        } else {
            et_count.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isGetFocus) {
                        Logger.t("wjs_wjs").i("更新视图吗9010");
                        initHerbView(false, 0, !isGetFocus, false);
                    }
                }
            }, 100);
        }
    }

    /**
     * Local add path used when limitJudge is 0: the herb is appended without any incompatibility
     * check, focus goes to the new row, and the search box and suggestion row are cleared.
     */
    public void checkDrugsIncompatibility(DrugEntity entity) {
        AddDrugItemEntity addDrugItemEntity = new AddDrugItemEntity();
        addDrugItemEntity.setDrug(entity);
        data.add(addDrugItemEntity);
        resetDrugCount();
        Logger.t("wjs_wjs").i("更新视图吗9011");
        initHerbView(false, 0, true, false);
        ll_hsv.setVisibility(View.GONE);
        ll_content.removeAllViews();
        selectKeyCodeView.setText("");
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * Local finishing path. No incompatibility check runs, so it only repeats the limitJudge check
     * and goes on to the quantity step with isOnNext true.
     */
    public void checkDrugsIncompatibilityOnGoNext(EditText et_count) {
        if (getDoctorTitle != null) {
            if (getDoctorTitle.getLimitJudge() == 0) {
                checkDrugsExcess(et_count, true, true);
            } else {
                checkDrugsExcess_no_use(et_count, true, true);
                Logger.t("wjs_wjs").i("3000");
            }
        } else {
            ToastUtils.toastTextCenter(AddDrugActivity1.this, "部分接口请求异常,请返回上级页面重试");
        }
    }

    /**
     * Template mode keeps no draft. Otherwise the draft is saved in one of two forms: with the old
     * data string, or with the reused prescription and the launch entity, matching the two ways
     * gotoNext opens the next screen.
     */
    @Override
    public void onSaveData() {
        if ("addTemplate".equals(backTo)) {
            return;
        }
        if (oldData != null) {
            ProcessPresent.saveAddDrugOldInfoIntent(this, "OLD", ZyApplication.gson.toJson(data), oldData, currentInquirySheet_Name, currentInquirySheet_Age, currentInquirySheet_Sex, diagnosisMergePres, diagnosisFee);
        } else {
            ModifyDrugsOldDataEntity oldInquirySheetData = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
            ProcessPresent.saveAddDrugInfoIntent(this, "PREDETAIL", ZyApplication.gson.toJson(data), drugType, ZyApplication.gson.toJson(preDetail), patientName, patientId, backTo, oldInquirySheetData, currentInquirySheet_Name, currentInquirySheet_Age, currentInquirySheet_Sex, diagnosisMergePres, diagnosisFee);
        }

    }

    public void recoverData() {

    }

    /**
     * Clears the local draft unless in template mode, the same rule the exit paths follow.
     */
    @Override
    public void onCleanData() {
        if (!"addTemplate".equals(backTo)) {
            ProcessPresent.clearLocalData(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSlideStart() {

    }

    /**
     * A completed swipe-back leaves without the confirm dialog, so the current list is saved as a
     * draft instead.
     */
    @Override
    public void onSlideComplete() {
        onSaveData();
    }

    @Override
    public void onSlideCancel() {

    }

    @Override
    public void onSliding(float percent) {

    }
}
