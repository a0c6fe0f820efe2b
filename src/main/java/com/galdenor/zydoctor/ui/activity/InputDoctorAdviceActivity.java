/*
 * Collects the remaining parts of a prescription (patient data, text or voice advice, dosage,
 * usage and taboo choices, fee, reminder and brand) and submits it. Setup in allNeedMethod
 * restores values from the Intent parcelable, chat extras, a reused prescription and a saved
 * draft, in that order, so later sources win. Shared fields such as count, drugType, brands,
 * brandIndex, singlePrice and singleWeight are written by network callbacks and the debounced
 * count handler and read by the price labels. Submission runs onSureClick, then lastCheckDrugs,
 * then an optional brand or package-fee refresh, then requestPrescriptionId and the presenter;
 * drafts come from saveUserData.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.BrandEntity;
import com.galdenor.zydoctor.entity.DefaultStatus;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.entity.MAPBAPBean;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.entity.SubmitPrescriptionEntity;
import com.galdenor.zydoctor.intel.GenInter;
import com.galdenor.zydoctor.intel.OnNeedBackupDataListener;
import com.galdenor.zydoctor.intel.OnSureOrCancleClick;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.MyListDialogClickListener;
import com.galdenor.zydoctor.listener.MyTbAndListDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.present.AudioPresent;
import com.galdenor.zydoctor.present.InputDoctorAdviceActivityPresent;
import com.galdenor.zydoctor.test.SlideBackLayout;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.dialog.ShowDrugDialog;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.inputmethod.QuickInputEditText;
import com.galdenor.zydoctor.ui.view.refresh.AbStrUtil;
import com.galdenor.zydoctor.utils.AndroidBug5497Workaround;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.galdenor.zydoctor.utils.DisableDoubleClickUtils;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.StringUtils;
import com.galdenor.zydoctor.utils.TopBarUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.galdenor.zydoctor.viewintel.AudioView;
import com.galdenor.zydoctor.viewintel.InputDoctorAdviceView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;
import com.elnora.dialog.ConfirmDialog;
import com.elnora.keybord.NumberKeyBord;
import com.elnora.utils.InputMethodUtils;
import com.elnora.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for two presenters: InputDoctorAdviceActivityPresent drives compatibility
 * checks, quick replies and submission, and AudioPresent drives the voice advice. It also saves
 * its draft when a slide-back completes and persists the dosage, usage and taboo checkbox choices
 * through onCheckedChanged.
 */
public class InputDoctorAdviceActivity extends BaseHideInputActivity
        implements OnNeedBackupDataListener
        , InputDoctorAdviceView, AudioView
        , CompoundButton.OnCheckedChangeListener, SlideBackLayout.ISlideListener {
    /**
     * Intent key for the drug list as a JSON array of AddDrugItemEntity. The raw string is kept in
     * strDrugs so it can be passed on unchanged when the user goes back to edit drugs.
     */
    public static final String DRUGS = "drugs";
    /**
     * Intent key for a saved draft serialized from ModifyDrugsOldDataEntity. setOldDrugs reads the
     * same literal key and lets the draft override every other restored value.
     */
    public static final String OLD_DATA = "oldData";
    /**
     * Intent key carrying the caller's request code, so showCYLeft can tell whether the screen was
     * opened for a result.
     */
    public static final String REQUEST_CONDE = "REQUEST_CONDE";
    /**
     * Request code meaning the caller waits for the edited draft; showCYLeft then returns it with
     * result code 10003 instead of opening another screen. The same value is used as the request
     * code when a brand's web page is opened.
     */
    public static final int BACK_SAVE_DATA = 10002;
    public static final String PREFERENCE_KEYBOARD_HEIGHT = "quick_input_keyboard_height";
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.ll_drugs)
    LinearLayout ll_drugs;
    @BindView(R.id.ll_brands)
    LinearLayout ll_brands;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.ll_taboo_limit)
    LinearLayout ll_taboo_limit;
    @BindView(R.id.switch_hide)
    Switch switch_hide;
    @BindView(R.id.tv_single_price)
    TextView tv_single_price;
    @BindView(R.id.tv_total_weight)
    TextView tv_total_weight;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.et_count)
    EditText et_count;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.tv_drug_price)
    TextView tv_drug_price;
    @BindView(R.id.tv_brand_name)
    TextView tv_brand_name;
    @BindView(R.id.tv_brand_des)
    TextView tv_brand_des;
    @BindView(R.id.tv_brand_type)
    TextView tv_brand_type;
    @BindView(R.id.tv_brand_total_price)
    TextView tv_brand_total_price;
    @BindView(R.id.tv_drug_count)
    TextView tv_drug_count;
    @BindView(R.id.et_doctor_advice)
    EditText et_doctor_advice;
    @BindView(R.id.et_doctor_advice_voice)
    RelativeLayout et_doctor_advice_voice;
    @BindView(R.id.tv_delay_time)
    TextView tv_delay_time;
    @BindView(R.id.tv_diagnose_price)
    TextView tv_diagnose_price;
    @BindView(R.id.tv_letter_count)
    TextView tv_letter_count;
    @BindView(R.id.tv_package_price)
    TextView tv_package_price;
    @BindView(R.id.tv_package_price_title)
    TextView tv_package_price_title;
    @BindView(R.id.rl_recommend_brand)
    RelativeLayout rl_recommend_brand;
    @BindView(R.id.rl_price_detail)
    RelativeLayout rl_price_detail;
    @BindView(R.id.line5)
    View line5;
    @BindView(R.id.rl_diagnose)
    RelativeLayout rl_diagnose;
    @BindView(R.id.kv)
    KeyboardView keyboardView;
    @BindView(R.id.sv_content)
    ScrollView sv_content;
    @BindView(R.id.luzhi_complete)
    View luzhi_complete;
    @BindView(R.id.tv_voice_number)
    TextView tv_voice_number;
    @BindView(R.id.voice_recorder_button)
    TextView voice_recorder_button;
    @BindView(R.id.recoder_time)
    View recoder_time;
    @BindView(R.id.recoder_time_show)
    TextView recoder_time_show;
    @BindView(R.id.voice_recorder)
    RadioButton voice_recorder;
    @BindView(R.id.text_recorder)
    RadioButton text_recorder;
    @BindView(R.id.im_play_status)
    ImageView im_play_status;
    @BindView(R.id.rl_hide)
    View rl_hide;
    @BindView(R.id.jiliang1)
    RadioButton jiliang1;
    @BindView(R.id.jiliang2)
    RadioButton jiliang2;
    @BindView(R.id.jiliang3)
    RadioButton jiliang3;
    @BindView(R.id.yongfa1)
    RadioButton yongfa1;
    @BindView(R.id.yongfa2)
    RadioButton yongfa2;
    @BindView(R.id.yongfa3)
    RadioButton yongfa3;
    @BindView(R.id.ji2)
    CheckBox ji1;
    @BindView(R.id.ji1)
    CheckBox ji2;
    @BindView(R.id.ji3)
    CheckBox ji3;
    @BindView(R.id.radioButton)
    RadioGroup radioButton;
    @BindView(R.id.rl_patient_base_info)
    RelativeLayout rl_patient_base_info;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv_patient_info_name)
    TextView tv_patient_info_name;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_diagnose)
    TextView tv_diagnose;
    @BindView(R.id.pharmacyremark)
    QuickInputEditText pharmacyremark;
    @BindView(R.id.pharmacyremarkTextLength)
    TextView pharmacyremarkTextLength;
    @BindView(R.id.iv_signature)
    ImageView iv_signature;
    @BindView(R.id.changeColor)
    TextView changeColor;
    @BindView(R.id.rl_feedback)
    RelativeLayout rl_feedback;
    @BindView(R.id.function_button)
    TextView function_button;
    @BindView(R.id.huakuai)
    ImageView huakuai;
    @BindView(R.id.rl_brand_detail)
    RelativeLayout rl_brand_detail;
    @BindView(R.id.content_pwjj)
    RelativeLayout content_pwjj;
    @BindView(R.id.line10)
    View line10;
    @BindView(R.id.ll_package_des)
    LinearLayout ll_package_des;
    /**
     * Index into brands of the selected brand. Most readers index brands with it directly, so
     * brands must already be loaded when they run; requestPrescriptionId is the one place that
     * checks the bound before use.
     */
    private int brandIndex = 0;
    /**
     * Brands for the current drug list: the type_1 entries followed by the type_2 entries from the
     * last brand response. For drugType 7 the first type_2 brand therefore sits at index
     * soupList.size().
     */
    private List<BrandEntity> brands = new ArrayList<>();
    //药方付数
    private int count = 7;
    /**
     * Reused prescription parsed from the reusedData extra. While non-null it supplies the type
     * label, the package description and the brand preselection through its shopId; changeDrugs
     * sets it back to null.
     */
    private PrescriptionDetailEntity preDetail;
    /**
     * Raw JSON of the reused prescription, kept only so preDetail can be parsed from it.
     */
    private String strPreDetail;
    /**
     * Raw drug list JSON from the Intent. changeDrugs(int, String) rewrites it from the filtered
     * drugList so later navigation carries the same list the screen shows.
     */
    private String strDrugs;
    /**
     * Selects the layout and the pricing flow: 1 and 7 use the brand list, 3, 5, 6 and 8 add a
     * package fee, 4 shows a plain total, and 11 is priced locally from the drug list without
     * brands.
     */
    private int drugType;
    /**
     * Parsed drug list in arrival order. requestBrandInfo and requestPrescriptionId attach each
     * proved-recipe member row to the latest template row (templateType 1) before it, so members
     * must follow their template.
     */
    private List<AddDrugItemEntity> drugList = new ArrayList<>();
    /**
     * Text advice written into et_doctor_advice on restore; left empty when the reused
     * prescription carried a voice advice.
     */
    private String doctorAdvice;
    private String diagnosis;
    /**
     * Package description lines from the reused prescription; setPackageDes uses it instead of the
     * cached drug type remark whenever preDetail is set.
     */
    private String packageDes;
    /**
     * Consultation fee as an integer amount restored from a draft or reused prescription; zero is
     * shown with the free label.
     */
    private int diagnosePrice;
    private String patientName;
    private String patientAge;
    /**
     * True when the consultation fee is added to the drug total. It is sent as diagnosisMergePres
     * 2, otherwise 1, and requestPrescriptionId clears it when the fee label reads free.
     */
    private boolean isAddToDrug = false;
    /**
     * JSON body of the last brand request, reused by onBrandDetailClick to open brand selection
     * with the same items.
     */
    private String brandParams;
    /**
     * When set, a created prescription is bound to this patient through bindPatient before the
     * detail screen opens.
     */
    private String patientId;
    /**
     * Return target: "chat", a class name under the app package, or anything else for the main
     * screen. It is also handed on to every screen opened from here.
     */
    private String backTo;
    /**
     * Uploaded signature image URLs from the signature screen; each is sent with the prescription
     * only when non-null.
     */
    private String originalUrl;
    private String smallUrl;
    private String pharmacyremarkStr;
    /**
     * Local file of the signature image; signDrugs shows the signature only when this and smallUrl
     * are both set.
     */
    private String signImagePath;
    /**
     * hasSignature records that a signature came back. needSignature is set through setNeedSign
     * during the compatibility check and, while true, onSureClick refuses to submit.
     */
    private boolean hasSignature = false;
    private boolean needSignature = false;
    /**
     * Missing-items dialog from the brand response, kept so a repeated response doesn't stack a
     * second dialog while one is showing.
     */
    private Dialog dialog;
    private AudioPresent audioPresent;
    private InputDoctorAdviceActivityPresent present;

    @Override
    public void removeAllIncompatibility() {
        // Drops every note view added by addIncompatibilityView, so a new check starts from an
        // empty area.
        ll_taboo_limit.removeAllViews();
    }

    @Override
    public List<AddDrugItemEntity> getDrugList() {
        // Hands the presenter the same list object the activity uses, so changes made on either
        // side are seen by both.
        return drugList;
    }

    @Override
    public void showIncompatibility() {
        content_pwjj.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideIncompatibility() {
        content_pwjj.setVisibility(View.GONE);
    }

    @Override
    public void addIncompatibilityHtmlText(String text) {
        // HTML notes collect in listsb, which is passed to SignatureActivity when the signature
        // image is tapped.
        listsb.add(text);
    }

    @Override
    public void addIncompatibilityText(String text) {
        // Names in hasConflict and hasOverWeight are matched against drug name labels by setSign
        // and are also passed to the template member dialog.
        hasConflict.add(text);
    }

    @Override
    public void addOverWeight(String text) {
        hasOverWeight.add(text);
    }

    @Override
    public void addIncompatibilityView(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(Html.fromHtml(text));
        ll_taboo_limit.addView(textView);
        // Layout params are read only after addView, because the LinearLayout assigns its own
        // MarginLayoutParams at that point; a freshly created TextView has none before.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_40);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void clearSign() {
        // Resets all signature state, including the uploaded URLs so they are no longer sent, and
        // hides every drug mark.
        hasSignature = false;
        needSignature = false;
        signImagePath = null;
        smallUrl = null;
        originalUrl = null;
        setSign(false);
    }

    @Override
    public void overTimerToast() {

    }

    /**
     * Both flags start true and only setDrugs clears them, one per drug: a drug with yfId 0 clears
     * isAllYanFang, any other clears isAllNoYanFang. Only changeDrugs sets isAllNoYanFang back to
     * true; it decides whether changing drug type asks about template drugs.
     */
    boolean isAllYanFang = true;

    boolean isAllNoYanFang = true;


    /**
     * Recomputes weight and drug price from the per-dose values and the count, then asks the
     * server for the package fee, which also refreshes the total. Example: singleWeight 150 and
     * count 7 give 1050 before formatting.
     */
    public void calculatePackageFee() {
        tv_total_weight.setText(UIUtil.float2Weight((singleWeight * count)) + "g");
        String singlePriceStr = tv_single_price.getText().toString().trim();
        tv_drug_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(singlePrice * count)));
        checkWeight(false);
    }

    /**
     * Empties the three note lists and the signature requirement before the presenter runs its
     * check, so stale names from an earlier brand or count don't keep marks or block submission.
     */
    public void checkForUnqualified() {
        listsb.clear();
        hasOverWeight.clear();
        hasConflict.clear();

        needSignature = false;
        present.checkForIncompatibility();

    }

    @OnClick(R.id.iv_signature)
    public void iv_signature(View view) {
        // Passes the HTML notes so the signature screen can show what needs signing.
        SignatureActivity.openActivity(this, null, listsb);
        if (hasSignature) {

        } else {
        }
    }


    /**
     * Path of the recorded voice advice; empty means no recording, which resetRecorderStatus uses
     * to choose between the recorder and the recorded-state view.
     */
    private String recoder_file_path;

    /**
     * recoder_type true means text advice; requestPrescriptionId and saveUserData read it to
     * decide which advice to send or save.
     */
    public void showTextAdvice() {
        recoder_type = true;
        et_doctor_advice.setVisibility(View.VISIBLE);
        tv_letter_count.setVisibility(View.VISIBLE);
        et_doctor_advice_voice.setVisibility(View.GONE);
    }

    /**
     * Refreshes the recorded or unrecorded state first so the voice panel matches
     * recoder_file_path when it appears.
     */
    public void showVoiceAdvice() {
        resetRecorderStatus();
        recoder_type = false;
        et_doctor_advice.setVisibility(View.GONE);
        tv_letter_count.setVisibility(View.GONE);
        et_doctor_advice_voice.setVisibility(View.VISIBLE);
    }


    /**
     * Called by the RadioGroup listener set in allNeedMethod; ids other than the two mode buttons
     * are ignored.
     */
    public void radioButton(RadioGroup radioGroup, int selectId) {

        switch (selectId) {
            case R.id.text_recorder:
                showTextAdvice();
                break;
            case R.id.voice_recorder:
                showVoiceAdvice();
                break;
        }
    }

    public void setEditTextHintSize(EditText editText, String hint, int size) {
        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);//设置字体大小 true表示单位是sp
        // The span covers the whole hint, so only the hint's size changes and typed text keeps the
        // field's own size.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(ss)); //一定要进行转换,否则属性会消失
    }

    public void setEditTextInputilter() {
        // The 200-character cap matches the counters updated in afterTextChange and
        // addafterTextChange; emojiFilter is listed first, so it sees the input before the length
        // limit does.
        InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(200);
        et_doctor_advice.setFilters(new InputFilter[]{emojiFilter, lengthfilter});
        pharmacyremark.setFilters(new InputFilter[]{emojiFilter, lengthfilter});
    }

    public void setDefaultPatientIntent() {
        // Takes patient data from the parcelable that every launcher puts in; it runs before the
        // chat extras, reused prescription and draft, so any of those can override it.
        ModifyDrugsOldDataEntity data = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        if (data != null) {
            patientName = data.getPatientName();
            patientAge = data.getPatientAge();
            patientSex = data.getPatientSex();
            diagnosis = data.getDiagnosis();
        }
    }

    //设置消息界面创建处方时默认信息
    public void setDefaultPatientFromIM() {
        // Chat extras override earlier values only when present and non-empty. Sex is accepted
        // only as 1 or 2; a missing extra reads as -1 and is ignored.
        String default_patient_name = getIntent().getStringExtra("currentInquirySheetName");
        if (default_patient_name != null && !"".equals(default_patient_name)) {
            patientName = default_patient_name;
        }
        String default_age = getIntent().getStringExtra("currentInquirySheetAge");
        if (default_age != null && !"".equals(default_age)) {
            patientAge = default_age;
        }
        int default_sex = getIntent().getIntExtra("currentInquirySheetSex", -1);
        if (default_sex == 1 || default_sex == 2) {
            patientSex = default_sex;
        }
    }

    public void setPreDrugs() {
        // Fills count, type, advice, fee, patient and reminder from the reused prescription detail
        // and writes the count into et_count at once.
        strPreDetail = getIntent().getStringExtra("reusedData");
        if (!TextUtils.isEmpty(strPreDetail)) {
            preDetail = ZyApplication.gson.fromJson(strPreDetail, PrescriptionDetailEntity.class);
            if (preDetail != null) {
                drugType = preDetail.getDosageId();
                count = preDetail.getNumber();
                et_count.setText(String.valueOf(count));
                // A voice advice cannot be reused as text, so in that case the text advice starts
                // empty.
                if (preDetail.getDoAdviceVoiceLength() > 0) {
                    doctorAdvice = "";
                } else {
                    doctorAdvice = preDetail.getDoAdvice();
                }
                diagnosis = preDetail.getDiagnosisResult();
                packageDes = preDetail.getDosageRemark();
                diagnosePrice = preDetail.getDiagnosisFee();
                patientName = preDetail.getPatientTitle();
                patientAge = preDetail.getPatientAge();
                patientSex = preDetail.getPatientSex();
                String delayTime = preDetail.getSaledReminderDays();
                // A reminder of "0" or none shows the no-reminder label; formatToDay later turns
                // that label back into 0.
                if (!TextUtils.isEmpty(delayTime) && !"0".equals(delayTime)) {
                    tv_delay_time.setText(delayTime + "天");
                } else {
                    tv_delay_time.setText("不设提醒");
                }
                showHuakuai = preDetail.isShowHuakuai();
            }
        }
    }

    public void setOldDrugs() {
        // Draft restore runs last, so its values replace those from the reused prescription and
        // the Intent. It needs audioPresent to exist already because it restores the recording
        // file.
        String strOldData = getIntent().getStringExtra("oldData");
        if (!TextUtils.isEmpty(strOldData)) {
            oldData = ZyApplication.gson.fromJson(strOldData, ModifyDrugsOldDataEntity.class);
            if (oldData != null) {
                patientName = oldData.getPatientTitle();
                patientAge = oldData.getPatientAge();
                recoder_file_path = oldData.getRecoder_file_path();
                yizhu_arm_url = oldData.getYizhu_arm_url();
                //audioPresent录音恢复
                audioPresent.recoveryFile(this, oldData.getRecoder_file_path());
                needSignature = oldData.isNeedSignature();
                hasSignature = oldData.isHasSignature();
                signImagePath = oldData.getSignImagePath();
                smallUrl = oldData.getSmallUrl();
                originalUrl = oldData.getOriginalUrl();
                patientSex = oldData.getPatientSex();
                recodertime = oldData.getRecodertime();
                diagnosis = oldData.getDiagnosis();
                count = oldData.getCount();
                drugType = oldData.getDrugType();
                int brandId = oldData.getBrandId();
                // recoder_type picks text or voice mode later in setDefaultRadioButton.
                recoder_type = oldData.isRecoder_type();
                doctorAdvice = oldData.getDoctorAdvice();
                pharmacyremarkStr = oldData.getDoctorAdvice_wjs();
                String delayTime = oldData.getDelayTime();
                // isSetFee marks a fee the doctor chose by hand; when true, allNeedMethod keeps
                // the draft fee and skips the Intent and server fee sources.
                isSetFee = oldData.isSetFee();
                isAddToDrug = oldData.isAddToDrug();
                diagnosePrice = oldData.getDiagnosePrice();
                boolean isHide = oldData.isHide();
                if (!TextUtils.isEmpty(delayTime) && !"0".equals(delayTime)) {
                    tv_delay_time.setText(delayTime + "天");
                } else {
                    tv_delay_time.setText("不设提醒");
                }
                switch_hide.setChecked(isHide);
                //关联到指定患者
                patientId = oldData.getPatientId();
                // patientName is read a second time here, so getPatientName replaces the title
                // read above.
                patientName = oldData.getPatientName();
                backTo = oldData.getBackTo();
                showHuakuai = oldData.isShowHuakuai();
            }
        }
    }

    /**
     * Must run after present is created, since the shortcut list comes from the presenter.
     */
    private void initQuickInputEditText() {
        pharmacyremark.attachActivity(this);
        pharmacyremark.setShortcutList(present.getQuickReply(this));
        //初始化pop高度
        initQuickInputPopHeight(0);
    }

    /**
     * A height of zero or less falls back to 250dp, and the popup gets a 44dp title area. Example
     * at density 3: 250dp becomes 750px and 44dp becomes 132px.
     */
    private void initQuickInputPopHeight(int keyboardHeight) {
        if (keyboardHeight <= 0) {
            keyboardHeight = 250;
            keyboardHeight = dpToPx(this, keyboardHeight);
        }
        int titleHeight = 44;
        titleHeight = dpToPx(this, titleHeight);
        pharmacyremark.setPopupHeight(titleHeight, keyboardHeight);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 is 4.5, plus
     * 0.5 gives 5; 44dp at density 2.75 is 121.0, plus 0.5 still truncates to 121.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Runs setup in a fixed order: views must be bound before setDefaultLocalParams touches the
     * checkboxes, the presenter must exist before the quick-input setup, and audioPresent must
     * exist before setOldDrugs restores the recording.
     */
    public void allNeedMethod() {
        setContentView(R.layout.activity_input_doctor_advice);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        setDefaultLocalParams();
        present = new InputDoctorAdviceActivityPresent(this);

        /**
         * 设置输入过滤器和hint大小
         */
        setEditTextInputilter();
        setEditTextHintSize(et_doctor_advice, getResources().getString(R.string.inputdoctorhint), 15);
        setEditTextHintSize(pharmacyremark, getResources().getString(R.string.pharmacyremarkhint), 15);
        initQuickInputEditText();

        audioPresent = new AudioPresent(this);
        /**
         * 销毁activity
         */
        ZyApplication.addDestroyActivity(this, InputDoctorAdviceActivity.class.getSimpleName());
        // The loading and retry overlay wraps the scroll content; its retry button is wired by
        // setRetryEvent.
        mLoadingAndRetryManager = new LoadingAndRetryManager(sv_content, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                InputDoctorAdviceActivity.this.setRetryEvent(retryView);
            }
        });
        mLoadingAndRetryManager.showContent();
        strDrugs = getIntent().getStringExtra(DRUGS);
        // This parcelable must be present: every openActivity variant puts one in, and it is
        // dereferenced here without a null check.
        ModifyDrugsOldDataEntity intent = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        patientId = intent.getPatientId();
        patientName = intent.getPatientName();
        backTo = intent.getBackTo();
        drugType = intent.getDrugType();
        // drugType 11 defaults to 1 dose and every other type to 7; the reused prescription or the
        // draft may replace this below.
        if (drugType == 11) {
            count = 1;
        } else {
            count = 7;
        }
        /**
         * 设置默认患者信息
         */
        setDefaultPatientIntent();

        /**
         * 从消息界面设置默认就诊信息
         */
        setDefaultPatientFromIM();
        /**
         * 设置复用药方
         */
        setPreDrugs();
        setOldDrugs();
        // Slide-back target: from chat it always returns to ChatActivity; otherwise showHuakuai
        // false hides the handle with no slide-back, an app class name in backTo becomes the
        // target, and anything else falls back to MainActivity.
        if ("chat".equals(backTo)) {
            new SlideBackLayout(this).attach2Activity(this, this).setBackActivity(ChatActivity.class.getName());
        } else if (!this.showHuakuai) {
            huakuai.setVisibility(View.GONE);
        } else {
            if (backTo != null && backTo.startsWith("com.galdenor.zydoctor")) {
                new SlideBackLayout(this).attach2Activity(this, this).setBackActivity(backTo);
            } else {
                new SlideBackLayout(this).attach2Activity(this, this).setBackActivity(MainActivity.class.getName());
            }
        }

        // Without a drug list JSON, drugList stays the empty list and onCreate skips the brand
        // request.
        if (!TextUtils.isEmpty(strDrugs)) {
            drugList = ZyApplication.gson.fromJson(strDrugs, new TypeToken<List<AddDrugItemEntity>>() {
            }.getType());
        }
        // The fee label from restored data is written here; the block below may overwrite it from
        // Intent extras or server defaults.
        if (preDetail != null || oldData != null) {
            et_doctor_advice.setText(doctorAdvice);
            if (diagnosePrice == 0) {
                tv_diagnose_price.setText("免费");
            } else {
                if (isAddToDrug) {
                    tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(String.valueOf(diagnosePrice)));
                } else {
                    tv_diagnose_price.setText(UIUtil.formatMoneyStyle(String.valueOf(diagnosePrice)));
                }
            }
        }

        initPatientBaseInfo();
        setDefaultRadioButton();

        if (!TextUtils.isEmpty(pharmacyremarkStr)) {
            pharmacyremark.setText(pharmacyremarkStr);
        }

        recoder_button_listener();
        radioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                InputDoctorAdviceActivity.this.radioButton(group, checkedId);

            }
        });
        // Fee priority: a fee set by hand in the draft (isSetFee) wins; otherwise diagnosisFee and
        // diagnosisMergePres from the Intent, where -1 means absent; if either is absent,
        // requestDefaultSetup asks the server. Example: fee 20 with merge 2 shows the
        // added-to-drugs label with 20.
        Intent intent1 = getIntent();
        final int diagnosisMergePres = intent1.getIntExtra("diagnosisMergePres", -1);
        final int diagnosisFee = intent1.getIntExtra("diagnosisFee", -1);
        if (isSetFee) {
            if (isAddToDrug) {
                if (diagnosePrice == 0) {
                    tv_diagnose_price.setText("免费");
                } else {
                    tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(diagnosePrice + ""));
                }
            }
        } else {
            if (diagnosisFee != -1 && diagnosisMergePres != -1) {
                if (diagnosisMergePres == 2) {
                    isAddToDrug = true;
                }
                if (isAddToDrug) {
                    if (diagnosisFee == 0) {
                        tv_diagnose_price.setText("免费");
                    } else {
                        tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(diagnosisFee + ""));
                    }
                } else {
                    if (diagnosisFee == 0) {
                        tv_diagnose_price.setText("免费");
                    } else {
                        tv_diagnose_price.setText(UIUtil.formatMoneyStyle(diagnosisFee + ""));
                    }
                }
            } else {
                //诊费是默认的天数和金额
                requestDefaultSetup();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logI("onCreate()");
        allNeedMethod();
        // Focusing et_count opens the app's number keyboard; showKeyBordView also hides the system
        // keyboard.
        et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyBordView(et_count);
                }
            }
        });
        initNumberKeyBord(this, keyboardView);
        // drugType 11 is priced locally from the drug list and needs no brand request; other types
        // show the loading state and fetch brands only when there are drugs.
        if (drugType != 11) {
            showProgressBar();
            if (drugList != null && !drugList.isEmpty()) {
                connectNetwork(false);
            }
        } else {
            setCYDefaultView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Raw brand response keyed by type_1 and type_2; soupList and granuleList are its two lists
     * and brands is their concatenation.
     */
    private Map<String, List<BrandEntity>> brandsMap = new ArrayMap<>();
    private List<BrandEntity> soupList = new ArrayList<>();
    private List<BrandEntity> granuleList = new ArrayList<>();

    /**
     * The RadioGroup listener is attached only later in allNeedMethod, so checking a button here
     * doesn't switch modes by itself; the explicit show calls do.
     */
    public void setDefaultRadioButton() {
        if (recoder_type) {
            text_recorder.setChecked(true);
            showTextAdvice();
        } else {
            voice_recorder.setChecked(true);
            resetRecorderStatus();
            showVoiceAdvice();
        }
    }

    /**
     * Press-and-hold recording on voice_recorder_button; the touch listener returns true for every
     * event so the button keeps the whole gesture.
     */
    public void recoder_button_listener() {
        voice_recorder_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press starts recording; above LOLLIPOP_MR1 a separate start method is
                    // used, and runtime permission results are forwarded to audioPresent in
                    // onRequestPermissionsResult.
                    case MotionEvent.ACTION_DOWN:
                        //表示按下开始录音
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            audioPresent.startRecorder_6_0(InputDoctorAdviceActivity.this);
                        } else {
                            audioPresent.startRecoder(InputDoctorAdviceActivity.this);
                        }
                        // Stops the ScrollView from taking the hold as a scroll, and locks the
                        // mode buttons so the mode can't change mid-recording.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        voice_recorder.setClickable(false);
                        text_recorder.setClickable(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //表示松开时表示结束录音
                        audioPresent.stopRecoder(InputDoctorAdviceActivity.this);
                        // Release or cancel ends recording, then scrolling and the mode buttons
                        // are restored.
                        audioPresent.checkRecoverStatus(InputDoctorAdviceActivity.this);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        voice_recorder.setClickable(true);
                        text_recorder.setClickable(true);
                        break;
                    // Touch coordinates are relative to the button, so adding v.getX and v.getY
                    // moves them into the parent's space to compare with the button's bounds;
                    // leaving those bounds ends recording the same way as lifting the finger.
                    case MotionEvent.ACTION_MOVE:
                        //手指移出按钮区域时结束录音
                        if (event.getX() + v.getX() < v.getLeft()
                                || event.getX() + v.getX() > v.getRight()
                                || event.getY() + v.getY() < v.getTop()
                                || event.getY() + v.getY() > v.getBottom()) {

                            audioPresent.stopRecoder(InputDoctorAdviceActivity.this);
                            audioPresent.checkRecoverStatus(InputDoctorAdviceActivity.this);
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            voice_recorder.setClickable(true);
                            text_recorder.setClickable(true);
                        }
                        break;
                    default:
                        LogUtils.logI("---------未考虑到的事件----------");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Chooses the view by whether a recording path exists; recodertime supplies the length shown.
     */
    public void resetRecorderStatus() {
        if (TextUtils.isEmpty(recoder_file_path)) {
            //根据文件的存在与否
            showLuzhiUnComplete();
        } else {
            showLuzhiComplete(recodertime);
        }
    }

    /**
     * Without a name the sex and age labels are left untouched; with one, sex 1 shows male and any
     * other value female, so the default 2 shows female. An empty diagnosis is replaced by the 未填写
     * placeholder in the field itself, which submission and saving turn back into an empty string.
     */
    private void initPatientBaseInfo() {
        if (TextUtils.isEmpty(patientName)) {
            tv_patient_info_name.setText("姓名：未填写");
            tv_diagnose.setText("未填写");
        } else {
            String strSex = patientSex == 1 ? "男" : "女";
            tv_patient_info_name.setText(patientName);
            tv_sex.setText(strSex);
            tv_age.setText(patientAge + "岁");
            if (TextUtils.isEmpty(diagnosis)) {
                diagnosis = "未填写";
            }
            tv_diagnose.setText(diagnosis);
        }
    }

    /**
     * Builds the brand query body by hand and fetches matching brands; goon true means a
     * successful response with no missing items goes on to submit the prescription.
     */
    private void requestBrandInfo(boolean goon) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbYf = new StringBuilder();
        // Body shape, for count 7, a plain drug sku 101 with item number 10, then template sku 5
        // with show number 1 holding members 201 (3) and 202 (4):
        // {"number":7,"items":["101-10","YF5-1"],"yfMap":{"YF5":["201-3","202-4"]}}.
        sb.append("{\"number\":" + count + ",\"items\":[");
        boolean hasYF = false;
        boolean firstYFItem = true;
        boolean firstItem = true;
        for (AddDrugItemEntity entity : drugList) {
            // A proved-recipe member goes into the array of the most recent template key;
            // firstYFItem was reset by that template row, so the first member gets no leading
            // comma.
            if(entity.isProvedRecipeItem()){
                //验方内的药材
                if (!firstYFItem) {
                    sbYf.append(",");
                }
                sbYf.append("\"" + entity.getDrug().getSkuId() + "-" + entity.getDrug().getShowNum() + "\"");
                firstYFItem = false;
            }else{
                // A template row adds a YF-prefixed entry to items and opens a new key in sbYf;
                // any array opened earlier is closed first, which is why hasYF is checked before
                // writing the closing bracket.
                if (entity.getTemplateType() == 1) {
                    //有验方
                    if (!firstItem) {
                        if (hasYF) {
                            sbYf.append("],");
                        }
                        sb.append(",");
                    } else {
                        firstItem = false;
                    }
                    sb.append("\"");
                    sb.append("YF" + entity.getDrug().getSkuId());
                    sb.append("-");
                    sb.append(entity.getDrug().getShowNum());
                    sb.append("\"");
                    sbYf.append("\"");
                    sbYf.append("YF" + entity.getDrug().getSkuId());
                    sbYf.append("\":[");
                    hasYF = true;
                    firstYFItem = true;
                } else {
                    if (!firstItem) {
                        sb.append(",");
                    } else {
                        firstItem = false;
                    }
                    sb.append("\"");
                    sb.append(entity.getDrug().getSkuId());
                    sb.append("-");
                    sb.append(entity.getItemNumber());
                    sb.append("\"");
                }
            }

        }
        // Closes the last open template array; the yfMap part is appended only when at least one
        // template row was seen.
        if (hasYF) {
            sbYf.append("]");
        }
        sb.substring(0, sb.length() - 2);
        sb.append("]");
        if (hasYF) {
            sb.append(",");
            sb.append("\"yfMap\":{");
            sb.append(sbYf.toString());
            sb.append("}");
        }
        sb.append("}");
        brandParams = sb.toString();

        RetrofitManager
                .getRetrofit()
                .getBrandInfo(mActivity, "ddzy.chmedicine.product.brand", NetConfig.TOKEN_URL, brandParams, drugType
                        , new ZyNetCallback<String>() {
                            @Override
                            public void onSuccess(boolean hasCache, boolean isCache, String result) {
                                // The response must map type_1 and type_2 to brand lists; either
                                // may be missing or empty.
                                brandsMap = ZyApplication.gson.fromJson(result
                                        , new TypeToken<Map<String, List<BrandEntity>>>() {
                                        }.getType());
                                soupList = brandsMap.get("type_1");
                                granuleList = brandsMap.get("type_2");
                                brands.clear();
                                if (soupList != null && !soupList.isEmpty()) {
                                    brands.addAll(soupList);
                                }
                                if (granuleList != null && !granuleList.isEmpty()) {
                                    brands.addAll(granuleList);
                                }
                                if (brands != null && !brands.isEmpty()) {
                                    //剂型为7时默认选中第一个颗粒品牌
                                    if (drugType == 7) {
                                        if (granuleList != null && !granuleList.isEmpty()) {
                                            // Uses the first type_2 brand only when type_2 has
                                            // entries; its index is the count of type_1 brands
                                            // before it.
                                            brandIndex = soupList != null ? soupList.size() : 0;
                                        }
                                    }
                                    // Unless the user picked a brand in initBrands (hasSelect),
                                    // the index is chosen again: the draft's brandId, then the
                                    // reused prescription's shopId, else the first granule brand
                                    // for drugType 7 (set above) or 0; an id not found in the new
                                    // list also falls back to 0.
                                    if (!hasSelect) {
                                        if (oldData != null && oldData.getBrandId() != -1) {
                                            boolean hasBrandId = false;
                                            for (int i = 0; i < brands.size(); i++) {
                                                int brandId = brands.get(i).getId();
                                                if (brandId == oldData.getBrandId()) {
                                                    brandIndex = i;
                                                    hasBrandId = true;
                                                    break;
                                                }
                                            }
                                            if (!hasBrandId) {
                                                brandIndex = 0;
                                            }
                                        } else if (preDetail != null && preDetail.getShopId() != -1) {
                                            boolean hasBrandId = false;
                                            for (int i = 0; i < brands.size(); i++) {
                                                int brandId = brands.get(i).getId();
                                                if (brandId == preDetail.getShopId()) {
                                                    brandIndex = i;
                                                    hasBrandId = true;
                                                }
                                            }
                                            if (!hasBrandId) {
                                                brandIndex = 0;
                                            }
                                        } else if (drugType != 7 || granuleList == null || granuleList.isEmpty()) {
                                            brandIndex = 0;
                                        }

                                    }
                                    // singlePrice and singleWeight are per-dose values of the
                                    // chosen brand, multiplied by count wherever totals are shown.
                                    singlePrice = brands.get(brandIndex).getSinglePrice();
                                    singleWeight = brands.get(brandIndex).getSingleWeight();
                                    tv_single_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money((brands.get(brandIndex).getSinglePrice()))));
                                    tv_total_weight.setText(UIUtil.float2Weight(brands.get(brandIndex).getTotalWeight()) + "g");
                                    List<DrugEntity> drugs = brands.get(brandIndex).getItems();
                                    String show = brands.get(brandIndex).getItemMemo();
                                    // Submission continues only when the chosen brand has every
                                    // drug; a non-empty item memo lists the missing drugs and
                                    // shows the dialog below instead.
                                    if (goon && TextUtils.isEmpty(show)) {
                                        requestPrescriptionId();
                                    }
                                    //首先计算总价
                                    initView();
                                    if (drugs != null && !drugs.isEmpty()) {
                                        // Counts individual drugs: template header rows
                                        // (templateType 1 and not a member) are left out, so a
                                        // template with two members plus one plain drug counts as
                                        // 3.
                                        int normalDrugCount = 0;
                                        for (int i = 0; i < drugList.size(); i++) {
                                            AddDrugItemEntity addDrugItemEntity = drugList.get(i);
                                            if (addDrugItemEntity.getTemplateType() != 1 || (addDrugItemEntity.getTemplateType() == 1&& addDrugItemEntity.isProvedRecipeItem())) {
                                                normalDrugCount++;
                                            }
                                        }
                                        setDrugCountText(normalDrugCount);
                                        setDrugs(brands.get(brandIndex));
                                    }
                                    if (!TextUtils.isEmpty(show)) {
                                        if (dialog == null || !dialog.isShowing()) {
                                            dialog = UIUtil.showIOSDialog(BaseActivity.mActivity, "提示"
                                                    , "已选药材品牌没有：" + show
                                                    , "知道了", "", true, null);
                                        }
                                    }
                                    // Fills et_count when empty; this text change goes through
                                    // afterCountChange like any edit.
                                    if (et_count.getText().toString().trim().isEmpty()) {
                                        et_count.setText(String.valueOf(count));
                                    }
                                    // Runs the compatibility check for the newly priced brand,
                                    // which refills the note lists and may require a signature.
                                    checkForUnqualified();
                                } else {
                                    // An empty brand result is treated like a failure and shows
                                    // the retry view.
                                    mLoadingAndRetryManager.showRetry();
                                }
                            }


                            @Override
                            public void onFail(boolean hasCache, int resultInfo, String resultMsg
                                    , JSONObject resultContent) {
                                // -1 shows the retry view; 5045 shows a dialog that closes the
                                // screen on confirm; any other code shows the server message and
                                // the content. The submit button is made clickable again in every
                                // case, since lastCheckDrugs made it unclickable.
                                if (resultInfo == -1) {
                                    mLoadingAndRetryManager.showRetry();
                                } else if (resultInfo == 5045) {
                                    UIUtil.showIOSDialog(BaseActivity.mActivity, "药方无法复用"
                                            , "很抱歉，药方中有药材已下架，麻烦您重新开方。"
                                            , "好的", "", false, new MyDialogClickListener() {
                                                @Override
                                                public void onSureButtonClick(String inputText) {
                                                    finish();
                                                }

                                                @Override
                                                public void showInputMetdod(Dialog dialog) {
                                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                                                            .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                                }

                                                @Override
                                                public void hideInputMethod(Dialog dialog) {
                                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                                                            .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                }

                                                @Override
                                                public void onCancelButtonClick() {

                                                }
                                            });

                                } else {
                                    ToastUtils.toastTextCenter(InputDoctorAdviceActivity.this, resultMsg);
                                    mLoadingAndRetryManager.showContent();
                                }
                                btn_sure.setClickable(true);
                            }
                        });

    }

    public void connectNetwork(boolean goon) {
        requestBrandInfo(goon);
    }

    /**
     * 设置提醒天数和诊费状态
     */
    public void requestDefaultSetup() {
        // Only asks the server when a draft exists; without one the fee label stays as set
        // earlier.
        if (oldData != null) {
            RetrofitManager
                    .getRetrofit()
                    .requestDefaultSetup(this, NetConfig.TOKEN_URL, "ddzy.chmedicine.prescription.lastpres"
                            , new ZyNetCallback<String>() {
                                @Override
                                public void onSuccess(boolean hasCache, boolean isCache, String result) {
                                    DefaultStatus defaultStatus = ZyApplication.gson
                                            .fromJson(result, new TypeToken<DefaultStatus>() {
                                            }.getType());
                                    // diagnosisMergePres 2 means the fee is added to the drug
                                    // total, the same value requestPrescriptionId sends.
                                    if (defaultStatus != null && (defaultStatus.getDiagnosisMergePres() == 2)) {
                                        isAddToDrug = true;
                                    }
                                    if (isAddToDrug) {
                                        if (defaultStatus.getDiagnosisFee() == 0) {
                                            tv_diagnose_price.setText("免费");
                                        } else {
                                            tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(defaultStatus
                                                    .getDiagnosisFee() + ""));
                                        }
                                    } else {
                                        if (defaultStatus.getDiagnosisFee() == 0) {
                                            tv_diagnose_price.setText("免费");
                                        } else {
                                            tv_diagnose_price.setText(UIUtil.formatMoneyStyle(defaultStatus.getDiagnosisFee() + ""));
                                        }
                                    }

                                    Logger.t("wjs_wjs").i(defaultStatus.getDiagnosisFee() + "");
                                }

                                @Override
                                public void onFail(boolean hasCache, int resultInfo, String resultMsg, JSONObject
                                        resultContent) {

                                }
                            });
        }
    }

    /**
     * Assembles the prescription from the form and hands it to the presenter. The submit button is
     * made unclickable first so a second tap can't start another submission.
     */
    private void requestPrescriptionId() {
        btn_sure.setClickable(false);
        SubmitPrescriptionEntity reqEntity = new SubmitPrescriptionEntity();
        reqEntity.setDosageId(drugType);
        String countStr = et_count.getText().toString().trim();
        if (!TextUtils.isEmpty(countStr)) {
            reqEntity.setNumber(Integer.valueOf(countStr));
        }
        // Voice mode sends the uploaded recording URL set by setAmrUrl plus its length; a
        // recording without that URL aborts with a toast asking to wait or re-record, and no
        // recording sends an empty advice.
        if (recoder_type == false) {
            if (recodertime > 0) {
                if (TextUtils.isEmpty(yizhu_arm_url)) {
                    ToastUtils.toastTextCenter(this, "请等待语音生成完成或重新录制。");
                    btn_sure.setClickable(true);
                    return;
                }
                reqEntity.setDoAdvice(yizhu_arm_url);
                reqEntity.setDoAdviceVoiceLength(recodertime);
            } else {
                reqEntity.setDoAdvice("");
            }
        } else {
            reqEntity.setDoAdvice(et_doctor_advice.getText().toString().trim());
        }
        // doAdvice2 joins the choices into one sentence: dosage text, a comma, usage text (with 服用
        // appended for the first two usage options), then ,忌 and the checked taboos, then a full
        // stop.
        String doAdvice2 = "";
        if (jiliang1.isChecked()) {
            doAdvice2 += jiliang1.getText().toString();
        } else if (jiliang2.isChecked()) {
            doAdvice2 += jiliang2.getText().toString();
        } else if (jiliang3.isChecked()) {
            doAdvice2 += jiliang3.getText().toString();
        } else {
            doAdvice2 += "";
        }
        String feiyong = "";
        if (yongfa1.isChecked()) {
            feiyong = yongfa1.getText().toString() + "服用";
        } else if (yongfa2.isChecked()) {
            feiyong = yongfa2.getText().toString() + "服用";
        } else if (yongfa3.isChecked()) {
            feiyong = yongfa3.getText().toString();
        } else {
            feiyong = "";
        }
        String jidong = "";
        String jidong1 = "";
        String jidong2 = "";
        String jidong3 = "";

        if (ji1.isChecked()) {
            jidong += ji1.getText().toString();
        } else {
            jidong += "";
        }
        if (ji2.isChecked()) {
            jidong2 += ji2.getText().toString();
        } else {
            jidong2 += "";
        }
        if (ji3.isChecked()) {
            jidong3 += ji3.getText().toString();
        } else {
            jidong3 += "";
        }
        String chuju = "";
        if (ji1.isChecked() || ji2.isChecked() || ji3.isChecked()) {
            chuju = ",忌";
        } else {
            chuju = "";
        }
        // Example: ji1 and ji2 checked with texts A and B give jidong1 "A、B", so doAdvice2 ends in
        // ",忌A、B。".
        if (ji1.isChecked()) {
            jidong1 = jidong;
        }
        if (ji2.isChecked() && ji1.isChecked()) {
            jidong1 += "、" + jidong2;
        } else if (ji2.isChecked() && !ji1.isChecked()) {
            jidong1 += jidong2;
        }

        if (ji3.isChecked() && ji2.isChecked()) {
            jidong1 += "、" + jidong3;
        } else if (ji3.isChecked() && !ji2.isChecked() && !ji1.isChecked()) {
            jidong1 += jidong3;
        } else if (ji3.isChecked() && ji1.isChecked()) {
            jidong1 += "、" + jidong3;
        } else if (ji3.isChecked() && !ji1.isChecked()) {
            jidong1 += jidong3;
        }
        reqEntity.setDoAdvice2(doAdvice2 + "," + feiyong + chuju + jidong1 + "。");
        reqEntity.setToPharmacyInfo(pharmacyremark.getText().toString().trim());

        // drugType 1 and 7 send the selected brand's id; other types send the first brand's id, or
        // 1 when no brands were loaded.
        reqEntity.setShopId(drugType == 1 ? brands.get(brandIndex).getId() : (drugType == 7
                ? brands.get(brandIndex).getId() : (brands != null && brands.size() > 0)
                ? brands.get(0).getId() : 1));
        // items gets plain drugs and template headers as sku-number strings; members go only into
        // the yfMap JSON in sb2, keyed by YF plus the template's sku.
        List<String> items = new ArrayList<>();
        StringBuffer sb2 = new StringBuffer();
        sb2.append("{");
        boolean firstItem = false;
        boolean firstBrand = true;
        boolean firstOne = true;

        for (AddDrugItemEntity entity : drugList) {
            StringBuilder nStr = new StringBuilder();
            if(entity.isProvedRecipeItem()){
                if (firstOne) {
                    firstOne = false;
                } else {
                    sb2.append(",");
                }
                sb2.append("\"" + entity.getDrug().getSkuId() + "-" + entity.getDrug().getShowNum() + "\"");
            }else{
                if (entity.getTemplateType() == 1) {
                    //有验方
                    if (!firstBrand) {
                        if (firstItem) {
                            sb2.append("],");
                        }
                    } else {
                        firstBrand = false;
                    }
                    nStr.append("YF" + entity.getDrug().getSkuId());
                    nStr.append("-");
                    nStr.append(entity.getItemNumber());
                    sb2.append("\"");
                    sb2.append("YF" + entity.getDrug().getSkuId());
                    sb2.append("\":[");
                    firstItem = true;
                    firstOne = true;
                } else {
                    nStr.append(entity.getDrug().getSkuId());
                    nStr.append("-");
                    nStr.append(entity.getItemNumber());
                }
                items.add(nStr.toString());
                Logger.t("wjs_wjs").i(nStr.toString());
            }
        }
        // sb2 becomes for example {"YF5":["201-3","202-4"]} and is parsed back with JSONObject
        // into a map of key to string list. If it isn't valid JSON the exception is only printed
        // and the request goes without yfMap.
        if (firstItem) {
            sb2.append("]");
        }
        sb2.append("}");
        Map<String, List<String>> yfMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(sb2.toString());
            Logger.t("wjs_wjs").i(sb2.toString());
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                List<String> values = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = jsonArray.getString(i);
                    values.add(value);
                }
                yfMap.put(key, values);
            }
            reqEntity.setYfMap(yfMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reqEntity.setItems(items);
        reqEntity.setDrugsNum(drugList.size());
        reqEntity.setId(0);
        reqEntity.setPriceHide(switch_hide.isChecked() ? 1 : 0);
        // The fee is read back from the label text, so the label must hold 免费, or an integer after
        // removing the added-to-drugs prefix with ¥ or the ¥ sign; anything else makes
        // Integer.valueOf throw NumberFormatException. A free fee also clears isAddToDrug.
        String diagnoseFeeStr = tv_diagnose_price.getText().toString().trim();
        if (diagnoseFeeStr.contains("免费")) {
            reqEntity.setDiagnosisFee(0);
            isAddToDrug = false;
        } else {
            if (diagnoseFeeStr.contains("附加到药材总价")) {
                diagnoseFeeStr = diagnoseFeeStr.replace("附加到药材总价，¥", "");
                reqEntity.setDiagnosisFee(Integer.valueOf(diagnoseFeeStr.trim()));
            } else {
                diagnoseFeeStr = diagnoseFeeStr.replace("¥", "");
                reqEntity.setDiagnosisFee(Integer.valueOf(diagnoseFeeStr.trim()));
            }
        }

        reqEntity.setPatientTitle(patientName);
        reqEntity.setPatientAge(patientAge);
        if ("未填写".equals(diagnosis)) {
            diagnosis = "";
        }
        reqEntity.setDiagnosisResult(diagnosis);
        reqEntity.setPatientSex(String.valueOf(patientSex));
        // formatToDay turns the reminder label into days; Integer.valueOf throws if a label ending
        // in 天 held a non-number.
        reqEntity.setSaledReminderDays(Integer.valueOf(formatToDay()));
        reqEntity.setDiagnosisMergePres(isAddToDrug ? 2 : 1);
        if (smallUrl != null) {
            reqEntity.setSignImgSmallUrl(smallUrl);
        }
        if (originalUrl != null) {
            reqEntity.setSignImgUrl(originalUrl);
        }
        final String params = ZyApplication.gson.toJson(reqEntity);
        // Returns without submitting when brandIndex is outside the brands list, for example when
        // no brands were loaded; drugType 11 loads none and goes on with shop 1.
        if (drugType != 11 && brandIndex >= brands.size()) {
            btn_sure.setClickable(true);
            return;
        }
        // A fixed brand name turns on the extra confirmation below when the presenter reports a
        // conflict.
        final boolean isShenShiBaiCao = drugType != 11 && "盛实百草".equals(brands.get(brandIndex).getName());

        // The confirmation submits on sure and makes the submit button clickable again on cancel;
        // without a conflict, or for other brands, the request goes straight to the presenter.
        present.checkShenShiBaiCao(new GenInter.BooleanResult() {
            @Override
            public void booleanResult(boolean hasConflict) {
                if (hasConflict && isShenShiBaiCao) {
                    WUIUtils.showSureOrCancleDialog(InputDoctorAdviceActivity.this, "盛实百草无法代煎包含超量\r\n或配伍禁忌的药方，患者将\r\n只能选择『自煎』，请您知晓。", "确定生成", "取消", new ConfirmDialog.FuncationBarClickListener() {
                        @Override
                        public void onSureButtonClickListener(ConfirmDialog dialog) {
                            present.requestPrescriptionId(InputDoctorAdviceActivity.this, params);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancleButtonClickListener(ConfirmDialog dialog) {
                            dialog.dismiss();
                            btn_sure.setClickable(true);
                        }
                    });
                } else {
                    present.requestPrescriptionId(InputDoctorAdviceActivity.this, params);
                }
            }
        });
    }

    /**
     * URL of the uploaded voice recording, set by the audio presenter through setAmrUrl and
     * required for voice submissions.
     */
    private String yizhu_arm_url;

    @Override
    public void setAmrUrl(String url) {
        yizhu_arm_url = url;
    }

    /**
     * Converts the reminder label into days as a string: 不设提醒 gives 0, N月 gives N×30, N周 gives
     * N×7, and N天 gives N. Examples: 2周 gives 14, 3月 gives 90. A non-numeric month or week value
     * shows a toast and returns 0.
     */
    private String formatToDay() {
        String delayTimeStr = tv_delay_time.getText().toString().trim();
        String delayTime = "0";
        if (!"不设提醒".equals(delayTimeStr)) {
            if (delayTimeStr.endsWith("月")) {
                delayTimeStr = delayTimeStr.replace("月", "");
                if (AbStrUtil.isNumber(delayTimeStr)) {
                    delayTime = String.valueOf(Integer.valueOf(delayTimeStr) * 30);
                } else {
                    ToastUtils.toastTextCenter(this, "服药反馈填写不正确");
                }
            } else if (delayTimeStr.endsWith("周")) {
                delayTimeStr = delayTimeStr.replace("周", "");
                if (AbStrUtil.isNumber(delayTimeStr)) {
                    delayTime = String.valueOf(Integer.valueOf(delayTimeStr) * 7);
                } else {
                    ToastUtils.toastTextCenter(this, "服药反馈填写不正确");
                }
            } else {
                delayTime = delayTimeStr.replace("天", "");
            }
        }

        return delayTime;
    }

    /**
     * Binds the created prescription to patientId; on success opens its detail and closes the
     * screens of the creation flow, this one included; on failure shows the message and makes the
     * submit button clickable again.
     */
    private void bindPatient(String showNum) {
        RetrofitManager
                .getRetrofit()
                .sendPreToPatient(mActivity, "ddzy.chmedicine.prescription.bindpatient", showNum, patientId, "0", NetConfig
                        .TOKEN_URL, new ZyNetCallback() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, Object result) {
                        OnlinePrescriptionDetailActivity.openActivity(mActivity, showNum, true, false, backTo);
                        ZyApplication.destroyActivity(InputPatientInfoActivity.class.getSimpleName());
                        ZyApplication.destroyActivity(SelectDrugTypeActivity.class.getSimpleName());
                        ZyApplication.destroyActivity(AddDrugActivity1.class.getSimpleName());
                        ZyApplication.destroyActivity(InputDoctorAdviceActivity.class.getSimpleName());
                    }

                    @Override
                    public void onFail(boolean hasCache, int resultInfo, String resultMsg, JSONObject resultContent) {
                        ToastUtils.toastTextCenter(InputDoctorAdviceActivity.this, resultMsg);
                        btn_sure.setClickable(true);
                        showContentView();
                    }
                });
    }

    /**
     * Draft parsed in setOldDrugs; it also drives the brand preselection and whether
     * requestDefaultSetup asks the server.
     */
    private ModifyDrugsOldDataEntity oldData;

    /**
     * Snapshots the form into a new ModifyDrugsOldDataEntity for drafts and navigation, without
     * the brand id, which callers add. It also turns the 未填写 diagnosis placeholder back into an
     * empty string in the field and backs up the recording file.
     */
    public ModifyDrugsOldDataEntity saveUserData() {
        ModifyDrugsOldDataEntity data;
        {
            data = new ModifyDrugsOldDataEntity();
            data.setPatientTitle(patientName);
            data.setPatientAge(patientAge);
            if ("未填写".equals(diagnosis)) {
                diagnosis = "";
            }
            data.setDiagnosis(diagnosis);
            data.setPatientSex(patientSex);
            data.setPatientName(patientName);
            data.setPatientId(patientId);
            data.setDrugType(drugType);
            data.setDrugTypeName(tv_type.getText().toString().trim());
            String countStr = et_count.getText().toString().trim();
            if (!TextUtils.isEmpty(countStr)) {
                data.setCount(Integer.valueOf(countStr));
            }
            data.setDoctorAdvice(et_doctor_advice.getText().toString().trim());
            data.setDoctorAdvice_wjs(pharmacyremark.getText().toString().trim());
            data.setDelayTime(formatToDay());
            data.setHide(switch_hide.isChecked());
            // Same label parsing as in requestPrescriptionId: free saves 0 and not-added,
            // otherwise the integer amount and the current isAddToDrug.
            String diagnoseFeeStr = tv_diagnose_price.getText().toString().trim();
            data.setSetFee(isSetFee);
            if (diagnoseFeeStr.contains("免费")) {
                data.setDiagnosePrice(0);
                data.setAddToDrug(false);
            } else {
                if (diagnoseFeeStr.contains("附加到药材总价")) {
                    diagnoseFeeStr = diagnoseFeeStr.replace("附加到药材总价，¥", "");
                    data.setDiagnosePrice(Integer.valueOf(diagnoseFeeStr.trim()));
                } else {
                    diagnoseFeeStr = diagnoseFeeStr.replace("¥", "");
                    data.setDiagnosePrice(Integer.valueOf(diagnoseFeeStr.trim()));
                }
                data.setAddToDrug(isAddToDrug);
            }
            data.setRecoder_type(recoder_type);
            data.setRecodertime(recodertime);
            audioPresent.backupFile(InputDoctorAdviceActivity.this, recoder_file_path);
            data.setRecoder_file_path(recoder_file_path);
            data.setYizhu_arm_url(yizhu_arm_url);
            data.setHasSignature(hasSignature);
            data.setNeedSignature(needSignature);

            data.setSignImagePath(signImagePath);
            data.setSmallUrl(smallUrl);
            data.setOriginalUrl(originalUrl);
            data.setShowHuakuai(showHuakuai);
            data.setBackTo(backTo);
            return data;
        }
    }

    @Override
    public void onSaveData() {
        saveData();
    }

    /**
     * Adds the brand id (the selected brand for drugType 1 and 7, else 1) and serializes to JSON;
     * any exception, such as an empty brands list or an unparsable count or fee, is logged and
     * null is returned.
     */
    public String getSaveData() {
        try {
            ModifyDrugsOldDataEntity data = saveUserData();
            int brandId;
            if (drugType == 1) {
                brandId = brands.get(brandIndex).getId();
            } else if (drugType == 7) {
                brandId = brands.get(brandIndex).getId();
            } else {
                brandId = 1;
            }
            data.setBrandId(brandId);
            data.setBackTo(backTo);
            String temp = ZyApplication.gson.toJson(data);
            return temp;
        } catch (Exception e) {
            LogUtils.logI("相当可能bug");
        }
        return null;
    }

    /**
     * Persists the draft together with the raw drug JSON; a null or empty snapshot is not saved.
     */
    public void saveData() {
        String temp = getSaveData();
        if (!TextUtils.isEmpty(temp)) {
            ProcessPresent.saveInputDoctorAdviceActivity(InputDoctorAdviceActivity.this, strDrugs, temp);
        }
    }

    @Override
    public void onCleanData() {
        ProcessPresent.clearLocalData(this);
    }

    /**
     * Right button for types other than 11: goes back to drug editing with the current drug JSON
     * and a draft that includes the brand id, then closes this screen with a slide-out animation.
     */
    public void showOtherLeft() {
        topBarView.setRightText("修改药材");
        topBarView.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyDrugsOldDataEntity data = saveUserData();
                int brandId;
                if (drugType == 1) {
                    brandId = brands.get(brandIndex).getId();
                } else if (drugType == 7) {
                    brandId = brands.get(brandIndex).getId();
                } else {
                    brandId = 1;
                }
                data.setBrandId(brandId);
                data.setBackTo(backTo);
                String temp = ZyApplication.gson.toJson(data);
                // Reports an error event through TCAgent when drug type 11 is missing from the
                // app's cached drug types; navigation continues either way.
                if (ZyApplication.getDrugType(11) == null) {
                    TCAgent.onError(InputDoctorAdviceActivity.this, new Exception(InputDoctorAdviceActivity.this.getClass()
                            .getName()));
                }
                AddDrugActivity1.openActivity(mActivity, strDrugs, temp,backTo);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    /**
     * Right button for drugType 11, which edits the prescription instead of the drug list.
     */
    public void showCYLeft() {
        topBarView.setRightText("修改药方");
        topBarView.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyDrugsOldDataEntity data = saveUserData();
                Intent intent = new Intent();
                String temp = ZyApplication.gson.toJson(data);
                intent.putExtra("oldData", temp);
                int requestCode = getIntent().getIntExtra(REQUEST_CONDE, -1);
                // Opened for a result with BACK_SAVE_DATA: the draft returns to the caller with
                // result code 10003. Otherwise each drug becomes a MAPBAPBean marked as added and
                // MAPBAPActivity opens with the draft; show numbers must be integer strings since
                // they go through Integer.parseInt.
                if (requestCode == BACK_SAVE_DATA) {
                    setResult(10003, intent);
                    finish();
                } else {
                    List<AddDrugItemEntity> drugList = ZyApplication.gson.fromJson(strDrugs, new TypeToken<List<AddDrugItemEntity>>() {
                    }.getType());
                    int size = drugList != null ? drugList.size() : 0;
                    List<MAPBAPBean> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        MAPBAPBean mapbapBean = new MAPBAPBean();
                        mapbapBean.setProdName(drugList.get(i).getDrug().getProdName());
                        mapbapBean.setPrice(drugList.get(i).getDrug().getPrice());
                        mapbapBean.setSkuId(drugList.get(i).getDrug().getSkuId());
                        mapbapBean.setNum(Integer.parseInt(drugList.get(i).getDrug().getShowNum()));
                        mapbapBean.setUnitName(drugList.get(i).getDrug().getUnitName());
                        mapbapBean.setWeight((int) drugList.get(i).getDrug().getWeight());
                        mapbapBean.setAdd(true);
                        list.add(mapbapBean);
                    }
                    MAPBAPActivity.openActivity(InputDoctorAdviceActivity.this, drugType, temp, ZyApplication.gson.toJson(list),null);
                    finish();
                }
            }
        });
    }

    /**
     * The left button asks before discarding; confirming clears the saved draft, closes the drug
     * editing screen and finishes with result code 1000.
     */
    public void showRightView() {
        topBarView.customLeftBackView(R.mipmap.icon_cancel);
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.showIOSDialog(BaseActivity.mActivity, "取消", "是否放弃已编辑药方？", "是", "否", true, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String inputText) {
                        ProcessPresent.clearLocalData(InputDoctorAdviceActivity.this);
                        ZyApplication.destroyActivity(AddDrugActivity1.class.getSimpleName());
                        setResult(1000);
                        finish();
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
        });
    }

    /**
     * Re-renders the title, type label, top bar buttons and price section for the current
     * drugType; it runs after every brand and package-fee response.
     */
    private void initView() {
        topBarView.setCenterText("填写医嘱");
        // While preDetail is set its dosage name is shown, otherwise the cached type name when the
        // cache has one.
        if (preDetail != null) {
            tv_type.setText(preDetail.getDosageName());
        } else {
            if (ZyApplication.getDrugType(drugType) != null) {
                tv_type.setText(ZyApplication.getDrugType(drugType).getName());
            }
        }
        TopBarUtils.setTopBarLeftButtonMargin(this, topBarView);
        if (drugType == 11) {
            showCYLeft();
            showRightView();
        } else {
            showOtherLeft();
            showRightView();
        }
        String countStr = et_count.getText().toString().trim();
        // This local count shadows the field: the drug price uses et_count's text, or 7 when it is
        // empty.
        int count = 7;
        if (!TextUtils.isEmpty(countStr)) {
            count = Integer.valueOf(countStr);
        }
        tv_drug_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(singlePrice * count)));
        // Price section by type: 1 and 7 show the brand list; 3, 5, 6 and 8 show price details
        // with package fee and description; 4 shows price details without package rows and sets
        // the total directly; other types change nothing here.
        if (drugType == 1 || drugType == 7) {
            rl_recommend_brand.setVisibility(View.GONE);
            ll_brands.setVisibility(View.VISIBLE);
            rl_price_detail.setVisibility(View.GONE);
            initBrands();
        } else if (drugType == 3 || drugType == 5 || drugType == 6 || drugType == 8) {
            rl_recommend_brand.setVisibility(View.GONE);
            ll_brands.setVisibility(View.GONE);
            rl_price_detail.setVisibility(View.VISIBLE);
            setPackageFee();
            tv_package_price.setVisibility(View.VISIBLE);
            tv_package_price_title.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            setPackageDes();
        } else if (drugType == 4) {
            rl_recommend_brand.setVisibility(View.GONE);
            ll_brands.setVisibility(View.GONE);
            rl_price_detail.setVisibility(View.VISIBLE);
            tv_package_price.setVisibility(View.GONE);
            tv_package_price_title.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            tv_total_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(singlePrice * count)));
        }
        // Letting the ScrollView take focus on touch pulls focus out of the edit fields when the
        // user taps elsewhere.
        sv_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv_content.setFocusable(true);
        sv_content.setFocusableInTouchMode(true);
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        // While an advice field can still scroll its own text, the parent ScrollView is told not
        // to intercept until the finger lifts, so the field's inner scrolling isn't taken over.
        et_doctor_advice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_doctor_advice) {
                    if (canVerticalScroll(et_doctor_advice)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        pharmacyremark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.pharmacyremark) {
                    if (canVerticalScroll(pharmacyremark)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        et_doctor_advice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        pharmacyremark.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });
    }


    /**
     * Rebuilds the brand rows below the header view kept at child 0.
     */
    private void initBrands() {
        View view1 = ll_brands.getChildAt(0);
        ll_brands.removeAllViews();
        ll_brands.addView(view1);
        int size = (soupList != null && !soupList.isEmpty()) ? soupList.size() : 0;
        for (int i = 0; i < brands.size(); i++) {
            View view = View.inflate(mActivity, R.layout.item_brand, null);
            ImageView iv_select_status = (ImageView) view.findViewById(R.id.iv_select_status);
            TextView tv_brand_type = (TextView) view.findViewById(R.id.tv_brand_type);
            TextView tv_brand_name = (TextView) view.findViewById(R.id.tv_brand_name);
            TextView tv_brand_des = (TextView) view.findViewById(R.id.tv_brand_des);
            RelativeLayout rl_brand_detail = (RelativeLayout) view.findViewById(R.id.rl_brand_detail);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_know_more = (TextView) view.findViewById(R.id.tv_know_more);
            final String url = brands.get(i).getUrl();
            final String title = brands.get(i).getName();
            tv_know_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisableDoubleClickUtils.disableDoubleClick(new DisableDoubleClickUtils.OndisableDoubleClickListener() {
                        @Override
                        public void handEvent() {
                            Intent intent = new Intent(mActivity, MyWebViewActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("description", "");
                            mActivity.startActivityForResult(intent, BACK_SAVE_DATA);
                        }
                    });

                }
            });
            // A brand with an empty item memo has every drug and can be selected; a non-empty memo
            // greys the row, lists the missing drugs and shows an unselectable mark.
            if (TextUtils.isEmpty(brands.get(i).getItemMemo())) {
                tv_brand_des.setText(brands.get(i).getRemark());
                tv_brand_des.setTextColor(getResources().getColor(R.color.color_666666));
                tv_know_more.setText("了解更多");
                tv_know_more.setTextColor(getResources().getColor(R.color.color_999999));
                tv_brand_name.setTextColor(UIUtil.getColor(R.color.color_333333));
                tv_brand_type.setTextColor(UIUtil.getColor(R.color.color_cc3433));
                tv_brand_type.setBackgroundResource(R.drawable.bg_tv_circle_white_line_cc3433_dash_leftbottom);
                tv_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(brands.get(i).getTotalAmount())));
                if (brandIndex == i) {
                    iv_select_status.setImageResource(R.mipmap.icon_selected);
                } else {
                    iv_select_status.setImageResource(R.mipmap.icon_unselected);
                }
            } else {
                tv_brand_des.setText("该品牌没有：" + brands.get(i).getItemMemo());
                tv_brand_des.setTextColor(getResources().getColor(R.color.color_cc3433));
                tv_know_more.setText("缺少药材");
                tv_know_more.setTextColor(getResources().getColor(R.color.color_ae8644));
                tv_brand_name.setTextColor(UIUtil.getColor(R.color.color_999999));
                tv_brand_type.setTextColor(UIUtil.getColor(R.color.color_999999));
                tv_brand_type.setBackgroundResource(R.drawable.bg_tv_circle_white_line_b4b4b4_dash_leftbottom);
                tv_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(brands.get(i).getTotalAmount())));
                iv_select_status.setImageResource(R.mipmap.icon_unselectable);
            }

            tv_brand_name.setText(brands.get(i).getName());
            tv_brand_type.setText(brands.get(i).getLev());
            final int finalI = i;
            // Selecting a brand sets hasSelect so later brand responses keep this index, redraws
            // the rows, refreshes the drug grid and count, and updates the per-dose weight and
            // total weight.
            iv_select_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(brands.get(finalI).getItemMemo())) {
                        hasSelect = true;
                        brandIndex = finalI;
                        singlePrice = brands.get(brandIndex).getSinglePrice();
                        tv_single_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money((brands.get(brandIndex).getSinglePrice()))));
                        tv_drug_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(singlePrice * count)));
                        initBrands();
                        if (brands.get(brandIndex).getItems() != null
                                && !brands.get(brandIndex).getItems().isEmpty()) {
                            List<DrugEntity> drugs = brands.get(finalI).getItems();
                            Map<String, ArrayList<DrugEntity>> yfMap = brands.get(finalI).getYfMap();
                            for (int i = 0; i < drugs.size(); i++) {
                                DrugEntity entity = drugs.get(i);
                                if (entity.getYfId() != 0) {
                                    int size = yfMap.get(entity.getYfId() + "").size();
                                }
                            }
                            setDrugCountText(brands.get(finalI).getItems().size());
                            setDrugs(brands.get(brandIndex));
                        }
                        singleWeight = brands.get(brandIndex).getSingleWeight();
                        tv_total_weight.setText(UIUtil.float2Weight((brands.get(brandIndex).getTotalWeight())) + "g");
                    }
                }
            });
            ll_brands.addView(view);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Every row gets the same top margin; the last one also gets a bottom margin.
            if (i == 0) {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_50);
                //设置margintop
            } else if (i == brands.size() - 1) {
                //设置bottommargin
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_50);
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_33);
            }else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_50);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each non-empty line of the description becomes one row with its bullet prefix removed; lines
     * are split on CRLF.
     */
    private void setPackageDes() {
        ll_package_des.removeAllViews();
        String remark = preDetail == null ? ZyApplication.getDrugType(drugType).getRemark() : packageDes;
        String[] des = remark.replace("• ", "").split("\r\n");
        for (int i = 0; i < des.length; i++) {
            if (!TextUtils.isEmpty(des[i])) {
                View view = View.inflate(mActivity, R.layout.item_package_des, null);
                view.setPadding(0, UIUtil.dip2px(5), 0, 0);
                TextView tv_des_content = (TextView) view.findViewById(R.id.tv_des_content);
                des[i] = des[i].replace("• ", "");
                tv_des_content.setText(des[i]);
                ll_package_des.addView(view);
            }
        }
    }

    /**
     * Highlights only the number: for "药方共 12 味药材" the span covers characters 4 to 6, just after
     * the 4-character prefix.
     */
    private void setDrugCountText(int count) {
        String countStr = String.valueOf(count);
        if (drugType == 11) {
            String prefix = "共 ";
            String suffix = " 个药品";
            String show = prefix + countStr + suffix;
            SpannableString sp = new SpannableString(show);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
            sp.setSpan(foregroundColorSpan, prefix.length(), prefix.length() + countStr.length()
                    , SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_drug_count.setText(sp);
        } else {
            String prefix = "药方共 ";
            String suffix = " 味药材";
            String show = prefix + countStr + suffix;
            SpannableString sp = new SpannableString(show);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
            sp.setSpan(foregroundColorSpan, prefix.length(), prefix.length() + countStr.length()
                    , SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_drug_count.setText(sp);
        }

    }

    /**
     * Walks the grid rows, which are LinearLayouts, and their RelativeLayout items; with useNewAPI
     * true a mark shows on items whose name label is in hasOverWeight or hasConflict, otherwise
     * every mark is hidden. Matching uses the displayed name, which setDrugs passes through
     * StringUtils.substring with 5.
     */
    public void setSign(boolean useNewAPI) {
        int childCount = ll_drugs.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = ll_drugs.getChildAt(i);
            if (childAt != null && childAt instanceof LinearLayout) {
                LinearLayout childAt1 = (LinearLayout) childAt;
                int childCount1 = childAt1.getChildCount();
                for (int j = 0; j < childCount1; j++) {
                    View childAt2 = childAt1.getChildAt(j);
                    if (childAt2 instanceof RelativeLayout) {
                        RelativeLayout rl = (RelativeLayout) childAt2;
                        ImageView imageView = (ImageView) rl.findViewById(R.id.iv_chapter1);
                        TextView tv_drug_name = (TextView) rl.findViewById(R.id.tv_drug_name);
                        if (imageView != null) {
                            if (useNewAPI) {
                                if (tv_drug_name != null) {
                                    String name = tv_drug_name.getText().toString();
                                    if (!TextUtils.isEmpty(name)) {
                                        if (hasOverWeight.contains(name) || hasConflict.contains(name)) {
                                            imageView.setVisibility(View.VISIBLE);
                                        } else {
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }


    private float singlePrice;
    private float singleWeight;

    /**
     * Lays the brand's drugs out two per row and updates the template flags that control
     * changeColor.
     */
    private void setDrugs(BrandEntity brandEntity) {
        List<DrugEntity> drugs = brandEntity.getItems();
        for (int i = 0; i < drugs.size(); i++) {
            if (drugs.get(i).getYfId() == 0) {
                isAllYanFang = false;
            } else {
                isAllNoYanFang = false;
            }
        }
        // When every drug is a template the changeColor control is disabled and greyed.
        if (isAllYanFang) {
            changeColor.setEnabled(false);
            changeColor.setTextColor(getResources().getColor(R.color.color_666666));
        } else {
            changeColor.setEnabled(true);
            changeColor.setTextColor(getResources().getColor(R.color.color_cc3433));
        }

        ll_drugs.removeAllViews();
        // Row count is n/2 rounded up: 5 drugs give 3 rows holding 2, 2 and 1 items; each item
        // takes half a row through weight 1 of a weight sum of 2.
        int loop = drugs.size() % 2 == 0 ? drugs.size() / 2 : (drugs.size() / 2 + 1);
        for (int i = 0; i < loop; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int loopTime = (i + 1) * 2 <= drugs.size() ? 2 : (drugs.size() % 2);
            linearLayout.setWeightSum(2);
            for (int j = 0; j < loopTime; j++) {
                int position = i * 2 + j;
                View item = View.inflate(this, R.layout.item_doctor_advice1, null);
                item.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_20));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                item.setLayoutParams(layoutParams);
                TextView tv_drug_name = (TextView) item.findViewById(R.id.tv_drug_name);
                TextView tv_drug_count = (TextView) item.findViewById(R.id.tv_drug_count);
                TextView tv_price = (TextView) item.findViewById(R.id.tv_price);
                ImageView showDrugList = (ImageView) item.findViewById(R.id.showDrugList);



                DrugEntity drugEntity = drugs.get(position);
                // Template drugs show their count as a whole number and open the member dialog on
                // tap; for example show number "2.0" displays as 2 plus the unit.
                if (drugs.get(position).getYfId() != 0) {
                    showDrugList.setVisibility(View.VISIBLE);
                    //有验方
                    int itemNum = (int) Float.parseFloat(drugs.get(position).getShowNum());
                    tv_drug_count.setText(itemNum + drugs.get(position).getUnitName());
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDrugListDialog(drugEntity, brandEntity.getYfMap(), hasConflict, hasOverWeight);
                        }
                    });
                } else {
                    showDrugList.setVisibility(View.GONE);
                    tv_drug_count.setText(drugs.get(position).getShowNum() + drugs.get(position).getUnitName());
                }


                tv_drug_name.setText(StringUtils.substring(drugs.get(position).getProdName(), 5));
                // The shown price is the drug's price plus its amount.
                tv_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money((drugs.get(position).getPrice() + drugs.get(position).getAmount()))));
                linearLayout.addView(item);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            ll_drugs.addView(linearLayout);
        }
    }

    /**
     * Opens patient info with a copy of the current draft, made by a JSON round trip and marked as
     * the online method; the result returns with request code 105.
     */
    @OnClick(R.id.rl_patient_base_info)
    public void onInfoClick(View v) {
        eventStatistics(mActivity, "填写医嘱-填写患者信息");
        String saveData = getSaveData();
        ModifyDrugsOldDataEntity data = ZyApplication.gson.fromJson(saveData, new TypeToken<ModifyDrugsOldDataEntity>() {
        }.getType());
        data.setMethod("online");
        InputPatientInfoActivity.openActivity(mActivity, showHuakuai, "online", data, null, strDrugs, true);
    }

    /**
     * Final step before submitting, with the submit button made unclickable: drugType 1 refetches
     * brands and submits if none are missing, 3, 5, 6 and 8 refresh the package fee and then
     * submit, any other type submits at once.
     */
    private void lastCheckDrugs() {
        btn_sure.setClickable(false);
        if (drugType == 1) {
            requestBrandInfo(true);
        } else {
            if (drugType == 3 || drugType == 5 || drugType == 6 || drugType == 8) {
                checkWeight(true);
            } else {
                eventStatistics(mActivity, "在线开方-生成药方");
                requestPrescriptionId();
            }
        }
    }

    /**
     * Strips the label back to the plain amount to preselect it in the dialog.
     */
    @OnClick(R.id.rl_diagnose)
    public void setDiagnosePrice() {
        final List<String> data = Arrays.asList(UIUtil.getStringArray(R.array.diagnose_price));
        String initData = tv_diagnose_price.getText().toString().trim();
        if (initData.contains("附加到药材总价")) {
            initData = initData.replace("附加到药材总价，¥", "");
        } else {
            initData = initData.replace("¥", "").trim();
        }
        UIUtil.showTbAndListDialog(this, "诊费", initData, data, true, isAddToDrug, new MyTbAndListDialogClickListener() {
            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog
                    , boolean switchStatus) {
                // The last list entry means a custom amount: it takes the switch state as
                // isAddToDrug and opens the input dialog.
                if (position == data.size() - 1) {
                    isAddToDrug = switchStatus;
                    showPriceOrDayDialog("输入诊费");
                    dialog.dismiss();
                }
            }

            @Override
            public void onSureButtonClick(String inputText, boolean switchStatus) {
                // A fee chosen here sets isSetFee, so a saved draft keeps it over Intent and
                // server defaults.
                isSetFee = true;
                if (inputText.contains("免费")) {
                    tv_diagnose_price.setText("免费");
                } else {
                    if (switchStatus) {
                        tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(inputText));
                    } else {
                        tv_diagnose_price.setText(UIUtil.formatMoneyStyle(inputText));
                    }
                }
                isAddToDrug = switchStatus;
            }

            @Override
            public void onCheckChange(boolean switchStatus) {
                isAddToDrug = switchStatus;
            }
        });

    }

    @OnClick(R.id.rl_feedback)
    public void setFeedbackTime() {
        final List<String> data = Arrays.asList(UIUtil.getStringArray(R.array.feedback_time));
        UIUtil.showListDialog(this, "患者签收后的天数", tv_delay_time.getText().toString().trim(), data, new MyListDialogClickListener() {
            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {
                // The last entry asks for a custom number of days through the shared input dialog.
                if (position == data.size() - 1) {
                    showPriceOrDayDialog("请输入提醒时间，最多99天");
                    dialog.dismiss();
                }
            }

            @Override
            public void onSureButtonClick(String inputText) {
                tv_delay_time.setText(inputText);
            }

        });
    }


    /**
     * Shared input dialog whose title decides its meaning: 诊费 for the fee, 提醒 for the reminder.
     * Empty input counts as 0, which shows free or no reminder; non-integer input makes
     * Integer.valueOf throw. The window's soft keyboard is hidden afterwards.
     */
    private void showPriceOrDayDialog(final String title) {
        UIUtil.showDiagnoseDialog(this, title, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String inputText) {
                if (title.contains("诊费")) {
                    isSetFee = true;
                    inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;
                    int addedPrice = Integer.valueOf(inputText);
                    if (addedPrice == 0) {
                        tv_diagnose_price.setText("免费");
                    } else {
                        if (isAddToDrug) {
                            tv_diagnose_price.setText("附加到药材总价，¥" + addedPrice);
                        } else {
                            tv_diagnose_price.setText("¥" + addedPrice);
                        }
                    }
                } else if (title.contains("提醒")) {
                    inputText = TextUtils.isEmpty(inputText) ? "0" : inputText;
                    int delayTime = Integer.valueOf(inputText);
                    if (delayTime == 0) {
                        tv_delay_time.setText("不设提醒");
                    } else {
                        tv_delay_time.setText(delayTime + "天");
                    }
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            @Override
            public void onCancelButtonClick() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }


            @Override
            public void showInputMetdod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * Counter for the 200-character filter set in setEditTextInputilter.
     */
    @OnTextChanged(value = R.id.et_doctor_advice, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChange(Editable s) {
        tv_letter_count.setText(s.length() + "/200");
        if (s.length() >= 200) {
            ToastUtils.toastTextCenter(this, "最多可输入200字");
        }
    }

    @OnTextChanged(value = R.id.pharmacyremark, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void addafterTextChange(Editable s) {
        pharmacyremarkTextLength.setText(s.length() + "/200");
        if (s.length() >= 200) {
            ToastUtils.toastTextCenter(this, "最多可输入200字");
        }
    }

    /**
     * Types 4 and 11 recompute totals at once from per-dose values, e.g. singlePrice 12.5 and
     * count 3 give 37.5. Other types remove any pending MSG_SEARCH and post a new one after 500
     * ms, so fast typing triggers a single refresh.
     */
    @OnTextChanged(value = R.id.et_count, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterCountChange(Editable s) {
        if (mHandler.hasMessages(MSG_SEARCH)) {
            mHandler.removeMessages(MSG_SEARCH);
        }
        if (!TextUtils.isEmpty(s)) {
            if (drugType == 4 || drugType == 11) {
                int drugCount = Integer.valueOf(et_count.getText().toString().trim());
                tv_total_weight.setText(UIUtil.float2Weight(singleWeight * drugCount) + "g");
                tv_drug_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money((singlePrice * drugCount))));
                tv_total_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money((singlePrice * drugCount))));
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
            }
        }
    }

    /**
     * Asks the server for the package fee for the count and per-dose weight; goon true submits
     * after a successful answer.
     */
    public void checkWeight(final boolean goon) {
        String weight = String.valueOf(singleWeight);
        String countStr = et_count.getText().toString().trim();
        RetrofitManager
                .getRetrofit()
                .checkWeight(mActivity, "ddzy.chmedicine.dosage.package.fee", NetConfig.TOKEN_URL, countStr, weight, String.valueOf(drugType), new ZyNetCallback<Float>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, Float result) {
                        tv_package_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(result)));
                        if (goon) {
                            requestPrescriptionId();
                        }
                        initView();
                        // initView has just refreshed the drug price label; it is parsed after
                        // dropping its first character, the currency sign. The total is package
                        // fee plus drug price, e.g. 15 + 120.5 = 135.5.
                        String drugPriceStr = tv_drug_price.getText().toString().trim();
                        float drugPrice = Float.valueOf(drugPriceStr.substring(1, drugPriceStr.length()));
                        float packagePrice = Float.valueOf(result);
                        tv_total_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(packagePrice + drugPrice)));
                        mLoadingAndRetryManager.showContent();
                    }

                    @Override
                    public void onFail(boolean hasCache, int resultInfo, String resultMsg, JSONObject resultContent) {
                        initView();
                        // A failed answer still carries a fee under result, used for the totals
                        // before the error is handled: 5048 shows the minimum-quantity dialog, -1
                        // the retry view, anything else a toast.
                        String packagePriceStr = resultContent.optString("result");
                        String drugPriceStr = tv_drug_price.getText().toString().trim();
                        float drugPrice;
                        if (drugPriceStr.contains("¥")) {
                            drugPrice = Float.valueOf(drugPriceStr.substring(1, drugPriceStr.length()));
                        } else {
                            drugPrice = Float.valueOf(drugPriceStr);
                        }
                        tv_package_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(Float.parseFloat(packagePriceStr))));
                        packagePriceStr = String.valueOf(UIUtil.float2Money(Float.valueOf(packagePriceStr) + drugPrice));
                        tv_total_price.setText(UIUtil.formatMoneyStyle(packagePriceStr));
                        if (resultInfo == 5048) {
                            UIUtil.showIOSDialog(BaseActivity.mActivity, "提示", "药材总量低于起订量，请调整药材总量。", "知道了", "", true, null);
                            mLoadingAndRetryManager.showContent();
                        } else if (resultInfo == -1) {
                            mLoadingAndRetryManager.showRetry();
                        } else {
                            ToastUtils.toastTextCenter(InputDoctorAdviceActivity.this, resultMsg);
                        }
                        btn_sure.setClickable(true);

                    }
                });
    }

    /**
     * Same request as checkWeight, used by initView only to fill the package fee and total; it
     * doesn't call initView, which calls it, and never submits.
     */
    public void setPackageFee() {
        String weight = String.valueOf(singleWeight);
        String countStr = et_count.getText().toString().trim();
        RetrofitManager
                .getRetrofit()
                .checkWeight(mActivity, "ddzy.chmedicine.dosage.package.fee", NetConfig.TOKEN_URL, countStr, weight, String.valueOf(drugType), new ZyNetCallback<Float>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, Float result) {
                        tv_package_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(result)));
                        String drugPriceStr = tv_drug_price.getText().toString().trim();
                        float drugPrice = Float.valueOf(drugPriceStr.substring(1, drugPriceStr.length()));
                        float packagePrice = Float.valueOf(result);
                        tv_total_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(packagePrice + drugPrice)));
                    }

                    @Override
                    public void onFail(boolean hasCache, int resultInfo, String resultMsg, JSONObject resultContent) {
                        String packagePriceStr = resultContent.optString("result");
                        String drugPriceStr = tv_drug_price.getText().toString().trim();
                        float drugPrice;
                        if (drugPriceStr.contains("¥")) {
                            drugPrice = Float.valueOf(drugPriceStr.substring(1, drugPriceStr.length()));
                        } else {
                            drugPrice = Float.valueOf(drugPriceStr);
                        }
                        tv_package_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(Float.parseFloat(packagePriceStr))));
                        packagePriceStr = String.valueOf(UIUtil.float2Money(Float.valueOf(packagePriceStr) + drugPrice));
                        tv_total_price.setText(UIUtil.formatMoneyStyle(packagePriceStr));
                    }
                });
    }


    /**
     * Opens brand selection with the last brand body, swapping in the current count; the
     * replacement matches whatever number the body holds, so e.g. count 10 turns "number":75 into
     * "number":10. An empty or zero count shows a toast instead.
     */
    @OnClick(R.id.rl_brand_detail)
    public void onBrandDetailClick(View v) {
        String editCount = et_count.getText().toString().trim();
        if (TextUtils.isEmpty(editCount)) {
            ToastUtils.toastTextCenter(this, "请输入付数");
            return;
        }
        int count = Integer.valueOf(editCount);
        if (count != 0) {
            String params = brandParams.replaceFirst("\"number\":\\d+", "\"number\":" + String.valueOf(count));
            SelectBrandActivity.openActivity(mActivity, params, brands.get(brandIndex).getId());
        }else{
            ToastUtils.toastTextCenter(this, "请输入有效的付数");
        }
    }

    private boolean isSetFee = false;

    /**
     * Handles three results: RESULT_OK for request 105 carries updated patient data in the
     * parcelable, and for SELECT_BRAND_CODE the brand chosen on the brand page, selected as a tap
     * on its row in ll_brands (after the header) would; result code 10086 for request 180 carries
     * the signature file path and uploaded URLs and marks the signature as done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {
                if (data != null) {
                    ModifyDrugsOldDataEntity intent = data.getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
                    patientName = intent.getPatientName();
                    patientAge = intent.getPatientAge();
                    patientSex = intent.getPatientSex();
                    diagnosis = intent.getDiagnosis();
                    initPatientBaseInfo();
                }
            } else if (requestCode == SelectBrandActivity.SELECT_BRAND_CODE && data != null) {
                BrandEntity chosen = ZyApplication.gson.fromJson(data.getStringExtra(SelectBrandActivity.CURRENT_BRAND_INF), BrandEntity.class);
                for (int i = 0; i < brands.size(); i++) {
                    if (brands.get(i).getId() == chosen.getId()) {
                        ll_brands.getChildAt(i + 1).findViewById(R.id.iv_select_status).performClick();
                    }
                }
            }
        } else if (resultCode == 10086) {
            if (requestCode == 180) {
                hasSignature = true;
                needSignature = false;
                signImagePath = data.getStringExtra("filePath");
                smallUrl = data.getStringExtra("smallUrl");
                originalUrl = data.getStringExtra("originalUrl");
                signDrugs();
            }
        }
    }

    @Override
    public void signDrugs() {
        // Needs both the local path and the small URL; the image is resized to 85×61 dp, loaded
        // from the URL, and the drug marks turn on.
        if (!TextUtils.isEmpty(signImagePath) && !TextUtils.isEmpty(smallUrl)) {
            ViewGroup.LayoutParams params = iv_signature.getLayoutParams();
            params.width = UIUtil.dip2px(85);
            params.height = UIUtil.dip2px(61);
            iv_signature.setLayoutParams(params);
            Glide.with(this).load(smallUrl).placeholder(R.mipmap.icon_header_default).error(R.mipmap.icon_header_default).into(iv_signature);
            setSign(true);
        }
    }

    @Override
    public void setNeedSign() {
        // A prescription that already has a signature never needs another.
        if (hasSignature) {
            needSignature = false;
        } else {
            needSignature = true;
        }
    }

    private LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * Retry shows loading and refetches brands when there are drugs.
     */
    private void setRetryEvent(View retryView) {
        Button btnRetry = (Button) retryView.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                if (drugList != null && !drugList.isEmpty()) {
                    connectNetwork(false);
                }
            }
        });
    }

    /**
     * Writes drugType, patient and backTo into the given entity, which must be non-null, before
     * putting it in the Intent that allNeedMethod reads.
     */
    public static void openActivity(Context mActivity, String drugs, int drugType, String reusedData
            , String patientName, String patientId, String backTo, ModifyDrugsOldDataEntity data) {
        data.setDrugType(drugType);
        data.setPatientId(patientId);
        data.setPatientName(patientName);
        data.setBackTo(backTo);
        Intent intent = new Intent(mActivity, InputDoctorAdviceActivity.class);
        intent.putExtra(DRUGS, drugs);
        intent.putExtra("reusedData", reusedData);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", data);
        mActivity.startActivity(intent);
    }

    /**
     * Variant that also passes the fee extras; -1 in either makes allNeedMethod fall back to the
     * draft or server fee.
     */
    public static void openActivity(Context mActivity, String drugs, int drugType, String reusedData
            , String patientName, String patientId, String backTo, ModifyDrugsOldDataEntity data
    ,String huifangshendu, String danweima, int answerId,String souruImg,int diagnosisMergePres
    ,int diagnosisFee) {
        data.setDrugType(drugType);
        data.setBackTo(backTo);
        Intent intent = new Intent(mActivity, InputDoctorAdviceActivity.class);
        intent.putExtra(DRUGS, drugs);
        intent.putExtra("reusedData", reusedData);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", data);
        intent.putExtra("diagnosisMergePres",diagnosisMergePres);
        intent.putExtra("diagnosisFee",diagnosisFee);
        mActivity.startActivity(intent);
    }

    /**
     * For-result variant: creates the entity when null, passes the chat patient extras read by
     * setDefaultPatientFromIM, and stores requestCode under REQUEST_CONDE.
     */
    public static void openActivityForResult(
            Activity activity
            , int requestCode
            , String drugs
            , String oldData
            , int drugType
            , String reusedData
            , String patientName
            , String patientId
            , String backTo
            , ModifyDrugsOldDataEntity data
            , String huifangshendu
            , String danweima
            , int answerId
            , String souruImg,
            int diagnosisMergePres,int diagnosisFee
    ) {
        if (data == null) {
            data = new ModifyDrugsOldDataEntity();
        }
        data.setDrugType(drugType);
        data.setBackTo(backTo);
        data.setPatientId(patientId);
        data.setPatientName(patientName);
        Intent intent = new Intent(activity, InputDoctorAdviceActivity.class);
        intent.putExtra(DRUGS, drugs);
        intent.putExtra(REQUEST_CONDE, requestCode);
        intent.putExtra("reusedData", reusedData);
        if (!TextUtils.isEmpty(oldData)) {
            intent.putExtra("oldData", oldData);
        }
        intent.putExtra("currentInquirySheetName", huifangshendu);
        intent.putExtra("currentInquirySheetAge", danweima);
        intent.putExtra("currentInquirySheetSex", answerId);
        intent.putExtra("diagnosisMergePres",diagnosisMergePres);
        intent.putExtra("diagnosisFee",diagnosisFee);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", data);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reopens with a saved draft; the parcelable carries only backTo, so drugType comes from the
     * draft in setOldDrugs.
     */
    public static void openActivity(Context mActivity, String drugs, String oldData, String backTo) {
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();
        modifyDrugsOldDataEntity.setBackTo(backTo);
        Intent intent = new Intent(mActivity, InputDoctorAdviceActivity.class);
        intent.putExtra(DRUGS, drugs);
        intent.putExtra(OLD_DATA, oldData);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", modifyDrugsOldDataEntity);
        mActivity.startActivity(intent);
    }

    /**
     * Draft variant that also carries patient name, age and sex in the parcelable plus the fee
     * extras.
     */
    public static void openActivity(Context mActivity, String drugs, String oldData, String backTo, String patientName,
                                    String patientAge,int sex,int diagnosisMergePres,int diagnosisFee) {
        Intent intent = new Intent(mActivity, InputDoctorAdviceActivity.class);
        intent.putExtra(DRUGS, drugs);
        intent.putExtra(OLD_DATA, oldData);
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();
        modifyDrugsOldDataEntity.setPatientName(patientName);
        modifyDrugsOldDataEntity.setPatientAge(patientAge);
        modifyDrugsOldDataEntity.setPatientSex(sex);
        modifyDrugsOldDataEntity.setBackTo(backTo);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY",modifyDrugsOldDataEntity);
        intent.putExtra("diagnosisMergePres",diagnosisMergePres);
        intent.putExtra("diagnosisFee",diagnosisFee);

        mActivity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks before discarding; confirming clears the saved draft and closes the
        // drug editing screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIUtil.showIOSDialog(mActivity, "取消", "是否放弃已编辑药方？", "是", "否", true, new MyDialogClickListener() {
                @Override
                public void onSureButtonClick(String inputText) {
                    ProcessPresent.clearLocalData(InputDoctorAdviceActivity.this);
                    ZyApplication.destroyActivity(AddDrugActivity1.class.getSimpleName());
                    finish();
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
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True when the field's text is taller than its visible area and can move: content 600 px in a
     * 400 px area gives 200, and scrollY 0 passes because 0 < 199. A difference of 0 or less
     * returns false.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording and playback so they don't outlive the screen.
        audioPresent.stopRecoder(this);
        audioPresent.stopPlayRecoderFile();
    }

    /**
     * Starts in text mode unless a draft says otherwise.
     */
    private boolean recoder_type = true;
    /**
     * Length of the voice advice set through setRecoderTime; above zero means a recording URL must
     * be sent.
     */
    private int recodertime = 0;

    /**
     * Default 2, which initPatientBaseInfo shows as female.
     */
    private int patientSex = 2;
    /**
     * Set once the user picks a brand row; afterwards brand responses keep brandIndex instead of
     * reapplying the draft or reused choice.
     */
    private boolean hasSelect = false;

    private static final int MSG_SEARCH = 1;
    private boolean isFirst = true;
    /**
     * Runs the debounced count refresh on the main thread. The first message it ever receives is
     * dropped, e.g. the one posted when setup code writes the initial count into et_count.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (isFirst) {
                isFirst = false;
                return;
            }
            //在主线程里面处理消息并更新UI界面
            String s = et_count.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.toastTextCenter(InputDoctorAdviceActivity.this, "付数不能为空");
                return;
            }
            // Stores the new count; drugType 1 warns below 5 doses for the fixed brand name or
            // below 3 for others and refetches brands, 7 refetches, and 3, 5, 6 and 8 recompute
            // the package fee.
            count = Integer.parseInt(s);
            int amount = Integer.valueOf(s);
            if (drugType == 1) {
                if (brands.get(brandIndex).getName().equals("盛实百草")) {
                    if (amount < 5) {
                        UIUtil.showIOSDialog(BaseActivity.mActivity, "代煎提醒", "当前品牌低于5付药房无法代煎，如患者需要代煎请您调整付数。", "知道了", "", true, null);
                    }
                } else {
                    if (amount < 3) {
                        UIUtil.showIOSDialog(BaseActivity.mActivity, "代煎提醒", "低于3付药房无法代煎,如患者需要代煎请您调整付数。", "知道了", "", true, null);
                    }
                }
                connectNetwork(false);
            }
            if (drugType == 7) {
                connectNetwork(false);
            }else if (drugType == 3 || drugType == 5 || drugType == 6 || drugType == 8) {
                calculatePackageFee();
            }
        }
    };

    private boolean showHuakuai = true;

    /**
     * The button is disabled until the type list arrives; getDrugType re-enables it on failure or
     * an empty list, and showDrugTypeDialog one second after showing the chooser.
     */
    @OnClick(R.id.function_button)
    public void onUpdate(final View view) {
        //mulitClick解决双击
        view.setEnabled(false);
        getDrugType(view);
    }

    /**
     * Clears preDetail so labels use the cached type data, resets brandIndex and refetches brands
     * for the new type.
     */
    public void changeDrugs(int drugType) {

        preDetail = null;
        brandIndex = 0;
        this.drugType = drugType;
        ToastUtils.toastTextCenter(InputDoctorAdviceActivity.this, "剂型变更完成");
        connectNetwork(false);
    }

    @Override
    public void changeDrugs(final int resultInfo, String goals) {
        if (isAllNoYanFang) {
            changeDrugs(resultInfo);
        } else {
            DialogsUtils.showSureOrCancleDialog(this, null, false, "药方中包含的验方剂型与即将变更的剂型不一致，是否保留验方药材？", 15, "否"
                    , "是", new OnSureOrCancleClick() {
                        @Override
                        public void onSureClick() {
                            // Iterates backwards so removals don't shift entries still to be
                            // visited.
                            for (int i = drugList.size() - 1; i >= 0; i--) {
                                AddDrugItemEntity addDrugItemEntity = drugList.get(i);
                                if (addDrugItemEntity.getTemplateType() == 1
                                        || addDrugItemEntity.isProvedRecipeItem()) {
                                    drugList.remove(addDrugItemEntity);
                                }
                            }
                            strDrugs = ZyApplication.gson.toJson(drugList);
                            isAllNoYanFang = true;
                            changeDrugs(resultInfo);
                        }

                        @Override
                        public void onCancleClick() {
                            strDrugs = ZyApplication.gson.toJson(drugList);
                            changeDrugs(resultInfo);
                        }
                    });
        }
    }

    @Override
    public void setKEEP_SCREEN_LIGHT_ON() {
        // These audio callbacks post to the UI thread with runOnUiThread, so they can be invoked
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.setKEEP_SCREEN_LIGHT_ON(InputDoctorAdviceActivity.this);
            }
        });
    }

    @Override
    public void setKEEP_SCREEN_LIGHT_OFF() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.setKEEP_SCREEN_LIGHT_OFF(InputDoctorAdviceActivity.this);
            }
        });
    }

    @Override
    public void setRecodecButtonText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voice_recorder_button.setText(text);
            }
        });
    }

    @Override
    public void eventStatistics(String event) {
        eventStatistics(this, event);
    }

    /**
     * With no patient id the draft is cleared and the detail opens; with one, the prescription is
     * first bound to that patient.
     */
    @Override
    public void redirectOnlinePrescriptionDetailActivity(String preId) {
        if (TextUtils.isEmpty(patientId)) {
            ProcessPresent.clearLocalData(this);
            OnlinePrescriptionDetailActivity.openActivity(mActivity, preId, true, false, backTo);
            ZyApplication.destroyActivity(InputPatientInfoActivity.class.getSimpleName());
            ZyApplication.destroyActivity(SelectDrugTypeActivity.class.getSimpleName());
            ZyApplication.destroyActivity(AddDrugActivity1.class.getSimpleName());
            ZyApplication.destroyActivity(InputDoctorAdviceActivity.class.getSimpleName());
        } else {
            //关联到指定患者
            ProcessPresent.clearLocalData(this);
            bindPatient(preId);
        }
    }

    /**
     * Loads the drug type list, refreshes the app's cached type map with it and shows the chooser;
     * an expired answer is ignored.
     */
    public void getDrugType(final View view) {
        RetrofitManager
                .getRetrofit()
                .getDrugType(mActivity, "ddzy.chmedicine.dosage.list", NetConfig.TOKEN_URL, "1,2", new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String result) {
                        if (!isCache) {
                            List<DrugType> drugTypes = ZyApplication.gson.fromJson(result, new TypeToken<List<DrugType>>() {
                            }.getType());
                            if (drugTypes != null && !drugTypes.isEmpty()) {
                                ZyApplication.formatDrugTypeMap(drugTypes);
                                showDrugTypeDialog(drugTypes, view);
                            } else {
                                view.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onFail(boolean hasCache, int resultInfo, String resultMsg, JSONObject resultContent) {
                        view.setEnabled(true);
                    }

                });
    }

    private void showDrugTypeDialog(List<DrugType> drugTypes, final View view) {
        DialogsUtils.showListDialog(mActivity, "选择剂型", "请选择想要的剂型", drugType, drugTypes, new com.galdenor.zydoctor.intel.MyListDialogClickListener() {
            @Override
            public void onSureButtonClick(int itemShowIndex, String drugType) {
                LogUtils.logI(brandIndex + "");
                // Choosing the current type does nothing; another type is checked against drugList
                // by the presenter first.
                if (InputDoctorAdviceActivity.this.drugType != itemShowIndex) {
                    present.checkDrugs(InputDoctorAdviceActivity.this, itemShowIndex, drugType, drugList);
                }
            }

            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {
            }
        });
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public synchronized void setTimerView(final String timeView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recoder_time_show.setText(timeView);
            }
        });
    }

    @Override
    public void showRecoderTimeToLess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastTextCenter(InputDoctorAdviceActivity.this, "时间太短、请重新录制");
            }
        });
    }

    @Override
    public void setRecoderFile(String path) {
        this.recoder_file_path = path;

    }


    @Override
    public void showRecoderStatusBar() {
        recoder_time.setVisibility(View.VISIBLE);
        voice_recorder_button.setText("松开结束");
    }

    @Override
    public void hideRecoderStatusBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recoder_time.setVisibility(View.GONE);
                voice_recorder_button.setText("按住录音");
            }
        });
    }

    /**
     * 回调处理，申请权限的回调。
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 请求权限结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results for recording are handled by audioPresent.
        audioPresent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Recorded state: shows the length and swaps the hold-to-record button for the luzhi_complete
     * panel.
     */
    @Override
    public void showLuzhiComplete(final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_voice_number.setText(time + "");
                voice_recorder_button.setVisibility(View.GONE);
                luzhi_complete.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showLuzhiUnComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voice_recorder_button.setVisibility(View.VISIBLE);
                luzhi_complete.setVisibility(View.GONE);
            }
        });
    }

    @OnClick(R.id.delete_voice)
    public void deleteVoice(View v) {
        DialogsUtils.showSureOrCancleDialog(this, "删除语音:", "删除已录完的语音医嘱", "删除", "不删除", new OnSureOrCancleClick() {
            @Override
            public void onSureClick() {
                audioPresent.removeRecoderFile();
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    @OnClick({R.id.play_voice_con, R.id.fayin, R.id.im_play_status})
    public void playVoice(View v) {
        // Plays the path held here, which setRecoderFile keeps current.
        audioPresent.startPlayRecoderFile(recoder_file_path);

    }

    @Override
    public void setRecoderTime(int time) {
        this.recodertime = time;
    }

    @Override
    public void setStatusPlay() {
        im_play_status.setImageResource(R.mipmap.icon_play);
    }

    @Override
    public void setStatusStop() {
        im_play_status.setImageResource(R.mipmap.icon_stop);
    }

    /**
     * Saves the quick reply text first, then stops while a signature is still required and scrolls
     * to the incompatibility area.
     */
    @OnClick(R.id.btn_sure)
    public void onSureClick(View v) {
        present.saveQuickReply(this, pharmacyremark.getText().toString());
        if (needSignature) {
            ToastUtils.toastTextCenter(this, "超量或配伍禁忌需要签字。");
            //滚动到配伍禁忌区域
            int[] location = new int[2];
            content_pwjj.getLocationInWindow(location);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
            // Scrolls by the area's window position minus the status bar and top bar heights, so
            // the area lands just below the top bar.
            sv_content.scrollBy(location[0], location[1] - statusBarHeight - topBarView.getHeight());
            return;
        }
        eventStatistics(mActivity, "填写医嘱-生成药方");
        // Patient name and age are required; the count must be non-empty and non-zero.
        if (!TextUtils.isEmpty(patientName) && !TextUtils.isEmpty(patientAge)) {
            String countStr = et_count.getText().toString().trim();
            if (TextUtils.isEmpty(countStr)) {
                ToastUtils.toastTextCenter(this, "付数不能为空");
                return;
            }
            if (Integer.valueOf(countStr) == 0) {
                ToastUtils.toastTextCenter(this, "付数不能为0");
                return;
            }
            // drugType 1 uses the selected brand's total amount; other types parse the drug price
            // label without ¥. Below 100 the user must confirm that shipping is charged.
            float drugPrice = drugType == 1 ? brands.get(brandIndex).getTotalAmount()
                    : Float.valueOf(tv_drug_price.getText().toString().replace("¥", "").trim());
            if (drugPrice < 100) {
                UIUtil.showIOSDialog(mActivity, "提示", "药材总价低于100元患者需要支付运费，是否生成药方？", "是", "否", true, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String inputText) {
                        lastCheckDrugs();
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
                lastCheckDrugs();
            }
            return;
        }
        UIUtil.showIOSDialog(mActivity, "提示", "请填写患者信息", "确定", "", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String inputText) {
                sv_content.smoothScrollTo(0, 0);
            }

            @Override
            public void showInputMetdod(Dialog dialog) {
                InputMethodUtils.showInputMethod(dialog);
            }

            @Override
            public void hideInputMethod(Dialog dialog) {
                InputMethodUtils.hideInputMethod(dialog);
            }

            @Override
            public void onCancelButtonClick() {

            }
        });
    }

    @Override
    public void createPrescriptionButtonDisable() {
        btn_sure.setClickable(false);
    }

    @Override
    public void createPrescriptionButtonEnable() {
        btn_sure.setClickable(true);
    }

    @Override
    public void showProgressBar() {
        mLoadingAndRetryManager.showLoading();
    }

    @Override
    public void showContentView() {
        mLoadingAndRetryManager.showContent();
    }

    /**
     * drugType 11 list: the per-dose price is the sum of price × show number, e.g. 10 × 2 + 5 × 1
     * = 25, while weight is the plain sum of the weights. Show numbers must be integer strings.
     */
    public void setCYDrugs(List<AddDrugItemEntity> drugList) {
        ll_drugs.setPadding(0, DensityUtil.dp2px(this, 2), 0, 0);
        ll_drugs.removeAllViews();
        singlePrice = 0;
        singleWeight = 0;
        for (int i = 0; i < drugList.size(); i++) {
            singlePrice += drugList.get(i).getDrug().getPrice() * Integer.parseInt(drugList.get(i).getDrug().getShowNum());
            singleWeight += drugList.get(i).getDrug().getWeight();
            View view = View.inflate(this, R.layout.mapbap_select_item_show, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            ViewGroup.MarginLayoutParams nameLayout = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            if (nameLayout != null) {
                nameLayout.setMargins(2, 0, 0, 0);
                text.setLayoutParams(nameLayout);
            }
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            ViewGroup.MarginLayoutParams countLayout = (ViewGroup.MarginLayoutParams) tv_count.getLayoutParams();
            if (countLayout != null) {
                countLayout.setMargins(2, 0, 0, 0);
                tv_count.setLayoutParams(countLayout);
            }
            text.setText(drugList.get(i).getDrug().getProdName());
            tv_price.setText("￥" + UIUtil.float2Money(drugList.get(i).getDrug().getPrice()));
            tv_count.setText("x" + drugList.get(i).getDrug().getShowNum() + drugList.get(i).getDrug().getUnitName());
            ll_drugs.addView(view);
        }
        tv_single_price.setText("￥" + UIUtil.float2Money(singlePrice));
        tv_total_weight.setText(UIUtil.float2Money(singleWeight) + "克");
        ll_drugs.setPadding(0, DensityUtil.dp2px(this, 20), 0, DensityUtil.dp2px(this, 15));
    }

    /**
     * drugType 11 layout: hides brand, incompatibility, package and hide-price rows, then fills
     * the list, the drug count and et_count.
     */
    public void setCYDefaultView() {
        changeColor.setVisibility(View.GONE);
        ll_brands.setVisibility(View.GONE);
        content_pwjj.setVisibility(View.GONE);
        tv_package_price_title.setVisibility(View.GONE);
        tv_package_price.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line10.setVisibility(View.GONE);
        rl_hide.setVisibility(View.GONE);
        tv_total_weight.setText(UIUtil.float2Weight(count * singleWeight) + "g");
        tv_drug_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(singlePrice * count)));
        tv_total_price.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(singlePrice * count)));
        initView();
        if (drugList != null && drugList.size() > 0) {
            setDrugCountText(drugList.size());
        }
        setCYDrugs(drugList);
        if (et_count.getText().toString().trim().isEmpty()) {
            et_count.setText(String.valueOf(count));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The dialog receives the note lists and signature state so template members can show the same
     * marks as the grid.
     */
    public void showDrugListDialog(DrugEntity drugEntity, Map<String, ArrayList<DrugEntity>> yfMap
            , List<String> hasConflict, List<String> hasOverWeight) {
        ShowDrugDialog dialog = new ShowDrugDialog(this, R.style.BottomInDialog);
        dialog.setDrugEntity(drugEntity);
        dialog.setPeiwujinji(hasConflict);
        dialog.setSigned(hasSignature);
        dialog.setOverWeight(hasOverWeight);
        dialog.setYMap(yfMap);
        dialog.show();
    }

    /**
     * listsb holds the HTML notes for the signature screen; hasOverWeight and hasConflict hold
     * drug names for marks and the template dialog. checkForUnqualified clears all three before
     * each check.
     */
    List<String> listsb = new ArrayList<>();
    private List<String> hasOverWeight = new ArrayList<>();
    private List<String> hasConflict = new ArrayList<>();
    NumberKeyBord numberKeyBord;


    public void initNumberKeyBord(Context context, final KeyboardView keyboardView) {
        numberKeyBord = new NumberKeyBord(context, keyboardView);

    }

    /**
     * Scrolls et_count above the number keyboard when the keyboard's top minus the field height
     * lies above the field's window y; e.g. screen 1920, keyboard 600 and field 100 give 1220, so
     * a field at y 1300 scrolls 80.
     */
    public void showKeyBordView(EditText et_count) {

        {
            int[] location = {0, 0};
            et_count.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int editHeigth = et_count.getHeight();
            int editWidth = et_count.getWidth();
            Rect rect = new Rect();
            View decorView = getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(rect);

            int visiable = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            int keyBordHeight = keyboardView.getMeasuredHeight();
            int keyBordY = visiable - keyBordHeight;


            if (keyBordY - et_count.getHeight() < y) {
                //输入框被键盘遮挡时，滚动遮挡的距离
                sv_content.scrollBy(0, y - (keyBordY - et_count.getHeight()));
            }
        }
        numberKeyBord.showKeyBord(et_count);
        numberKeyBord.setOnKeyClickListener(new NumberKeyBord.KeyBordListener() {
            @Override
            public void onKeyClickListener(String key) {
            }

            @Override
            public void onSureClickListener(EditText editText, String text) {
                editText.clearFocus();
                numberKeyBord.hideKeyboard();
            }
        });

        // Hides the system keyboard so only the number keyboard is visible.
        numberKeyBord.hideSoftInput();

    }


    /**
     * An open quick-reply popup swallows the touch and closes. Otherwise a press outside the
     * focused EditText and outside the shown number keyboard hides that keyboard, clears focus and
     * consumes the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pharmacyremark != null && pharmacyremark.isKJHFshown()) {
            pharmacyremark.closeKJHF();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev) && isInputMethod(ev)) {
                if (numberKeyBord.isKeyBordShow()) {
                    numberKeyBord.hideKeyboard();
                    EditText editText = (EditText) v;
                    editText.clearFocus();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //判断触摸点是否在输入框之外
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Comparisons are strict, so a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                //点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * False while the number keyboard is hidden or the touch is inside it; true otherwise.
     */
    private boolean isInputMethod(MotionEvent ev) {
        if (!numberKeyBord.isKeyBordShow()) {
            return false;
        }
        if (keyboardView != null) {
            int[] leftTop = {0, 0};
            //获取键盘当前的location位置
            keyboardView.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];

            int bottom = top + keyboardView.getMeasuredHeight();
            int right = left + keyboardView.getMeasuredWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                if (numberKeyBord.isKeyBordShow()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Restores the nine dosage, usage and taboo choices, defaulting to yongfa2, jiliang1 and ji1
     * checked; listeners are attached afterwards so restoring doesn't write back.
     */
    public void setDefaultLocalParams() {
        SharedPreferences sharedPreferences = getSharedPreferences("local_data", 0);
        yongfa1.setChecked(sharedPreferences.getBoolean("yongfa1", false));
        yongfa2.setChecked(sharedPreferences.getBoolean("yongfa2", true));
        yongfa3.setChecked(sharedPreferences.getBoolean("yongfa3", false));
        jiliang1.setChecked(sharedPreferences.getBoolean("jiliang1", true));
        jiliang2.setChecked(sharedPreferences.getBoolean("jiliang2", false));
        jiliang3.setChecked(sharedPreferences.getBoolean("jiliang3", false));
        ji1.setChecked(sharedPreferences.getBoolean("ji1", true));
        ji2.setChecked(sharedPreferences.getBoolean("ji2", false));
        ji3.setChecked(sharedPreferences.getBoolean("ji3", false));
        yongfa1.setOnCheckedChangeListener(this);
        yongfa2.setOnCheckedChangeListener(this);
        yongfa3.setOnCheckedChangeListener(this);
        jiliang1.setOnCheckedChangeListener(this);
        jiliang2.setOnCheckedChangeListener(this);
        jiliang3.setOnCheckedChangeListener(this);
        ji1.setOnCheckedChangeListener(this);
        ji2.setOnCheckedChangeListener(this);
        ji3.setOnCheckedChangeListener(this);

    }

    /**
     * Saves all nine states on any change; commit writes them synchronously.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences sharedPreferences = getSharedPreferences("local_data", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("yongfa1", yongfa1.isChecked());
        edit.putBoolean("yongfa2", yongfa2.isChecked());
        edit.putBoolean("yongfa3", yongfa3.isChecked());
        edit.putBoolean("jiliang1", jiliang1.isChecked());
        edit.putBoolean("jiliang2", jiliang2.isChecked());
        edit.putBoolean("jiliang3", jiliang3.isChecked());
        edit.putBoolean("ji1", ji1.isChecked());
        edit.putBoolean("ji2", ji2.isChecked());
        edit.putBoolean("ji3", ji3.isChecked());
        edit.commit();
    }

    @Override
    public void onSlideStart() {

    }

    @Override
    public void onSlideCancel() {

    }

    /**
     * A completed slide-back saves the draft so the screen can be restored.
     */
    @Override
    public void onSlideComplete() {
        saveData();
    }

    @Override
    public void onSliding(float progress) {

    }
}
