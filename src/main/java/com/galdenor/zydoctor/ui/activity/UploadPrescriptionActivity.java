/*
 * Builds and uploads a photo prescription: the doctor adds up to three photos, patient details, a
 * diagnosis fee, dosage, usage and food-avoidance choices, a text or voice advice, a pharmacy note
 * and a follow-up reminder. onCreate reads the launch extras, fills the views and starts two
 * requests: one for the doctor title, which picks the notice text, and one for the last
 * prescription's fee settings. The fee and reminder live only as display text in their TextViews;
 * onSureClick and getSaveData parse that text back into numbers. AudioPresent drives voice
 * recording through the AudioView callbacks. The slide-back and draft-save callbacks store a
 * snapshot built by getSaveData.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.entity.DefaultStatus;
import com.galdenor.zydoctor.entity.DrugType;
import com.galdenor.zydoctor.entity.GetDoctorTitle;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.entity.UploadPrescriptionEntity;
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
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.inputmethod.QuickInputEditText;
import com.galdenor.zydoctor.ui.view.refresh.AbStrUtil;
import com.galdenor.zydoctor.utils.AndroidBug5497Workaround;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.utils.ProcessPresent;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.viewintel.AudioView;
import com.galdenor.zydoctor.viewintel.InputDoctorAdviceView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The InputDoctorAdviceView callbacks are mostly empty here. AudioView feeds the recording UI. The
 * check-change listener saves the dosage, usage and avoidance choices to preferences. The slide
 * listener saves a draft when a slide-back completes.
 */
public class UploadPrescriptionActivity extends BaseHideInputActivity implements InputDoctorAdviceView, OnNeedBackupDataListener, AudioView, CompoundButton.OnCheckedChangeListener, SlideBackLayout.ISlideListener {


    /**
     * Intent extra keys. openActivity(Context, PrescriptionDetailEntity, String) writes them, and
     * onCreate and setDefaultData read them. A key renamed on one side only makes that value fall
     * back to its default.
     */
    private static final String PATIENTINFONAME = "patientinfoname";
    private static final String PATIENTINFOAGE = "patientInfoAge";
    private static final String SEX = "sex";
    private static final String DIAGNOSIS = "diagnosis";
    private static final String ISADDTODRUG = "isAddToDrug";
    private static final String RECODERTIME = "recodertime";
    private static final String RECODER_TYPE = "recoder_type";
    private static final String YIZHU_ARM_URL = "yizhu_arm_url";
    private static final String SWITCH_HIDE = "SWITCH_HIDE";
    // 诊费
    private static final String DIAGNOSISPRICE = "diagnosisPrice";
    private static final String RECODER_FILE_PATH = "recoder_file_path";
    private static final String TOPHARMACYINFO = "toPharmacyInfo";
    private static final String DELAYTIME = "DELAYTIME";
    private static final String DOCTOR_ADVICE = "doctor_advice";
    private static final String LOCALMEDIA = "LocalMedia";
    public static final String PREFERENCE_KEYBOARD_HEIGHT = "quick_input_keyboard_height";

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.sv_content)
    ScrollView sv_content;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.rl_brand_detail)
    RelativeLayout rl_brand_detail;
    @BindView(R.id.rl_recommend_brand)
    RelativeLayout rl_recommend_brand;
    @BindView(R.id.tv_brand_type)
    TextView tv_brand_type;
    @BindView(R.id.tv_brand_name)
    TextView tv_brand_name;
    @BindView(R.id.tv_brand_des)
    TextView tv_brand_des;
    @BindView(R.id.et_doctor_advice)
    EditText et_doctor_advice;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.voice_recorder)
    RadioButton voice_recorder;
    @BindView(R.id.text_recorder)
    RadioButton text_recorder;
    @BindView(R.id.radioButton)
    RadioGroup radioButton;
    @BindView(R.id.et_doctor_advice_voice)
    RelativeLayout et_doctor_advice_voice;
    @BindView(R.id.voice_recorder_button)
    TextView voice_recorder_button;

    @BindView(R.id.recoder_time_show)
    TextView recoder_time_show;
    @BindView(R.id.recoder_time)
    View recoder_time;
    @BindView(R.id.luzhi_complete)
    View luzhi_complete;
    @BindView(R.id.tv_voice_number)
    TextView tv_voice_number;
    @BindView(R.id.im_play_status)
    ImageView im_play_status;

    @BindView(R.id.tv_letter_count)
    TextView tv_letter_count;
    @BindView(R.id.view_del1)
    View view_del1;
    @BindView(R.id.view_del2)
    View view_del2;
    @BindView(R.id.view_del3)
    View view_del3;
    @BindView(R.id.iv_img_prescription_1)
    ImageView iv_img_prescription_1;
    @BindView(R.id.iv_img_prescription_2)
    ImageView iv_img_prescription_2;
    @BindView(R.id.iv_img_prescription_3)
    ImageView iv_img_prescription_3;

    @BindView(R.id.tv_patient_info_name)
    TextView tv_patient_info_name;

    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_diagnose)
    TextView tv_diagnose;
    @BindView(R.id.tv_diagnose_price)
    TextView tv_diagnose_price;
    @BindView(R.id.switch_hide)
    Switch switch_hide;
    /**
     * Handles one picked image. selectPicture passes it to the picker, and onActivityResult calls
     * it directly for request code 6.
     */
    private PictureConfig.OnSelectResultCallback callback;

    /**
     * Holds the three image slots in screen order. Index i here matches index i in imgList, and
     * onImageClick relies on that.
     */
    private List<ImageView> imageViewList;
    /**
     * Holds the chosen images in order, followed by at most one defaultLocalMedia entry that draws
     * the add tile. The pick callback and the delete handler keep the visible part to three slots.
     */
    private List<LocalMedia> imgList;
    // 导圈相关
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.pharmacyremark)
    QuickInputEditText pharmacyremark;
    // 用药
    @BindView(R.id.yongfa1)
    RadioButton yongfa1;
    @BindView(R.id.yongfa2)
    RadioButton yongfa2;
    @BindView(R.id.yongfa3)
    RadioButton yongfa3;
    //剂量
    @BindView(R.id.jiliang1)
    RadioButton jiliang1;
    @BindView(R.id.jiliang2)
    RadioButton jiliang2;
    @BindView(R.id.jiliang3)
    RadioButton jiliang3;

    //忌口
    @BindView(R.id.ji2)
    CheckBox ji1;
    @BindView(R.id.ji1)
    CheckBox ji2;
    @BindView(R.id.ji3)
    CheckBox ji3;
    // 导圈相关结束
    private LoadingAndRetryManager loadingAndRetryManager;
    private InputDoctorAdviceActivityPresent present;
    @BindView(R.id.ll_package_des)
    LinearLayout ll_package_des;
    @BindView(R.id.tv_upload_des)
    TextView tv_upload_des;

    @BindView(R.id.pharmacyremarkTextLength)
    TextView pharmacyremarkTextLength;
    @BindView(R.id.tv_delay_time)
    TextView tv_delay_time;

    @BindView(R.id.rl_patient_base_info)
    RelativeLayout rl_patient_base_info;

    @BindView(R.id.rl_price_detail)
    RelativeLayout rl_price_detail;

    @BindView(R.id.rl_diagnose)
    RelativeLayout rl_diagnose;
    @BindView(R.id.rl_feedback)
    RelativeLayout rl_feedback;

    /**
     * Marks the add-tile slot. It is found with equals() and contains() against this one instance,
     * so it must never be replaced.
     */
    private LocalMedia defaultLocalMedia = new LocalMedia();
    /**
     * Holds the dosage type id. Types 3, 5, 6 and 8 show the price row in initView. Type 7 adds
     * shop id 3 on submit. The dosage dialog can change it.
     */
    private int drugType;
    private String recoder_file_path;
    private String patientId;
    private String patientName;
    private String patientAge;
    /**
     * Holds the patient sex: 1 is shown as male and any other value as female.
     * setUpCurrentInquirySheet only accepts 1 or 2.
     */
    private int patientSex = 2;
    /**
     * Decides the slide-back target in onCreate and is passed on to the detail screen after
     * upload.
     */
    private String backTo;
    private String diagnosis;
    private int diagnosisprice = -1;
    /**
     * True when the diagnosis fee is merged into the drug total. onSureClick sends it as
     * DiagnosisMergePres 2, or 1 when false, and a free fee forces it to false.
     */
    private boolean isAddToDrug = false;
    /**
     * Holds the voice advice length. The voice advice is only sent when this is above 0; the
     * launch default is -1.
     */
    private int recodertime = 0;
    /**
     * Selects the advice mode: true is the text advice, false the voice recording. The radio group
     * listener keeps it in step.
     */
    private boolean recoder_type = true;
    /**
     * Holds the server address of the uploaded recording, set through setAmrUrl. Voice mode cannot
     * submit while it is empty.
     */
    private String yizhu_arm_url;
    private String topharmacyinfo;
    private String doctor_advice;
    private GetDoctorTitle getDoctorTitle;

    private AudioPresent audioPresent;

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and setDefaultLocalParams must run after
        // bind because it uses the bound radio buttons and checkboxes.
        setContentView(R.layout.activity_upload_prescription);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        // Restores the saved choices before any listener is attached, so the restore does not
        // write the same values back.
        setDefaultLocalParams();
        // 初始化加载和重试

        loadingAndRetryManager = new LoadingAndRetryManager(sv_content, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager loadingAndRetryManager, View retryView) {
            }
        });
        loadingAndRetryManager.showContent();

        present = new InputDoctorAdviceActivityPresent(this);
        audioPresent = new AudioPresent(this);
        // Registers this screen by simple class name so other screens can close it through
        // ZyApplication.destroyActivity.
        ZyApplication.addDestroyActivity(this, UploadPrescriptionActivity.class.getSimpleName());
        // The launch must carry this parcel; without it the next line dereferences null and
        // onCreate throws.
        ModifyDrugsOldDataEntity parcelableExtra = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        drugType = parcelableExtra.getDrugType();
        patientId = parcelableExtra.getPatientId();
        patientName = parcelableExtra.getPatientName();
        backTo = parcelableExtra.getBackTo();
        // Picks the slide-back target: "chat" goes to ChatActivity, a class name in the app's
        // package goes to that class, and anything else, including null, goes to MainActivity.
        if ("chat".equals(backTo)){
            new SlideBackLayout(this).attach2Activity(this, this)
                    .setBackActivity(ChatActivity.class.getName());

        } else if(backTo != null && backTo.startsWith("com.galdenor.zydoctor")){

            new SlideBackLayout(this).attach2Activity(this, this)
                    .setBackActivity(backTo);

        } else {
            // 之前的activity并不是病人信息界面或者填写基本信息界面
            new SlideBackLayout(this).attach2Activity(this, this)
                    .setBackActivity(MainActivity.class.getName());
        }

        // Patient fields are set in three passes and the last one wins: these flat extras, then
        // the parcel again at 324, then any non-empty inquiry-sheet extras in
        // setUpCurrentInquirySheet.
        patientName = getIntent().getStringExtra(PATIENTINFONAME);
        patientAge = getIntent().getStringExtra(PATIENTINFOAGE);
        patientSex = getIntent().getIntExtra(SEX, 2);
        diagnosis = getIntent().getStringExtra(DIAGNOSIS);
        isAddToDrug = getIntent().getBooleanExtra(ISADDTODRUG, false);
        recoder_type = getIntent().getBooleanExtra(RECODER_TYPE, true);
        recoder_file_path = getIntent().getStringExtra(RECODER_FILE_PATH);
        // Defaults to -1 when no recording came in, so the voice branch in onSureClick is skipped
        // until setRecoderTime stores a positive length.
        recodertime = getIntent().getIntExtra(RECODERTIME, -1);
        yizhu_arm_url = getIntent().getStringExtra(YIZHU_ARM_URL);
        // Fee in whole units. 0 is shown as free; -1 (no fee given) keeps the layout's text until
        // requestDefaultSetup shows the last prescription's fee.
        diagnosisprice = getIntent().getIntExtra(DIAGNOSISPRICE, -1);

        // openActivity fills SWITCH_HIDE from isAddToDrug, so a restored draft with a merged fee
        // opens with the switch on.
        boolean switch_visabiale = getIntent().getBooleanExtra(SWITCH_HIDE, false);
        switch_hide.setChecked(switch_visabiale);
        // setDiagnosisPrice adds the merged-total prefix only when the switch flag is true.
        if (diagnosisprice != -1) {
            setDiagnosisPrice(diagnosisprice, switch_visabiale);
        }


        //模板基础信息
        setDefaultData();


        // Applies the parcel's patient fields over the flat extras read above. The parcel's age
        // and diagnosis win even when the flat extras held values.
        ModifyDrugsOldDataEntity parcelableExtra2 = getIntent().getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
        if (parcelableExtra2 != null) {
            patientName = parcelableExtra2.getPatientName();
            patientAge = parcelableExtra2.getPatientAge();
            patientSex = parcelableExtra2.getPatientSex();
            diagnosis = parcelableExtra2.getDiagnosis();
        }
        setUpCurrentInquirySheet();
        // Gson returns null when the extra is absent, which selects the else branch. Either way
        // the add-tile marker goes last. Three restored images give four entries, and setImages
        // draws only the first three.
        imgList = ZyApplication.gson.fromJson(getIntent().getStringExtra(LOCALMEDIA), new TypeToken<List<LocalMedia>>() {
        }.getType());
        if (imgList != null) {
            // initImgList must run before setImages, which reads imageViewList.
            initImgList();
            imgList.add(defaultLocalMedia);
            setImages();

        } else {
            imgList = new ArrayList<>();
            imgList.add(defaultLocalMedia);
            initImgList();
        }
        // Both fields share the 200-character cap. The counters in afterTextChange and
        // afterTextChange_wjs assume this limit.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(200); //设置最大字数
        et_doctor_advice.setFilters(new InputFilter[]{emojiFilter, filter});
        pharmacyremark.setFilters(new InputFilter[]{emojiFilter, filter});

        pharmacyremark.attachActivity(this);


        // Loads the saved quick replies; onSureClick saves the current note back before
        // validating.
        pharmacyremark.setShortcutList(present.getQuickReply(this));

        setEditTextHintSize(et_doctor_advice, "其它服药说明或注意事项，请在此填写。", 15);

        setEditTextHintSize(pharmacyremark, "请填写需要告知药房工作人员的内容。", 15);
        initQuickInputEditText();

        // initView needs drugType, set above. requestDefaultSetup returns at once when a fee came
        // with the intent.
        initView();
        initPictureCallback();
        initPatientBaseInfo();

        requestDefaultSetup();

        // The listener is attached before the radio is checked, so the setChecked call below runs
        // radioButton() and shows the matching advice view.
        radioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButton(radioGroup, i);
            }
        });

        if (recoder_type) {
            text_recorder.setChecked(true);
        } else {
            voice_recorder.setChecked(true);
            resetRecorderStatus();
        }


        // Press and hold to record. Releasing, cancelling or dragging off the button stops
        // recording. The mode radio buttons stay locked while a recording runs.
        voice_recorder_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //开始录音

                        if (Build.VERSION.SDK_INT > 22) {

                            audioPresent.startRecorder_6_0(UploadPrescriptionActivity.this);
                        } else {

                            audioPresent.startRecoder(UploadPrescriptionActivity.this);
                        }
                        // Stops the scroll view from taking over the gesture, which would
                        // otherwise end the press with ACTION_CANCEL.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        //控制其他录制button不可点击
                        voice_recorder.setClickable(false);
                        text_recorder.setClickable(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the button. Adding v.getX() and
                        // v.getY() moves them into the parent's space, where getLeft to getBottom
                        // are measured. Any point outside those bounds ends the recording.
                        if (event.getX() + v.getX() < v.getLeft()
                                || event.getX() + v.getX() > v.getRight()
                                || event.getY() + v.getY() < v.getTop()
                                || event.getY() + v.getY() > v.getBottom()) {
                            //移出按钮范围，结束录音
                            audioPresent.stopRecoder(UploadPrescriptionActivity.this);
                            audioPresent.checkRecoverStatus(UploadPrescriptionActivity.this);
                            v.getParent().requestDisallowInterceptTouchEvent(false);

                            //控制其他录制Button可点击
                            voice_recorder.setClickable(true);
                            text_recorder.setClickable(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        audioPresent.stopRecoder(UploadPrescriptionActivity.this);
                        audioPresent.checkRecoverStatus(UploadPrescriptionActivity.this);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        //控制其他录制Button可点击
                        voice_recorder.setClickable(true);
                        text_recorder.setClickable(true);
                        break;
                }

                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
            }
        });


        // If this fetch fails, the notice initView already chose stays. A limitJudge of 1 switches
        // to the alternate notice text.
        RetrofitManager.getRetrofit().getDoctorTitle(UploadPrescriptionActivity.this, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String response) {
                getDoctorTitle = ZyApplication.gson.fromJson(response, new TypeToken<GetDoctorTitle>() {
                }.getType());
                if (getDoctorTitle != null) {
                    if (getDoctorTitle.getLimitJudge() == 1) {
                        showNooBNotify();
                    } else {
                        showNormalNotify();
                    }
                } else {
                    showNormalNotify();
                }
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String msg, JSONObject data) {

            }
        });

    }


    private void initQuickInputEditText() {
        // 使用默认高度初始化快捷输入弹窗
        initQuickInputPopHeight(0);
    }

    /**
     * A height of 0 or less falls back to 250 dp; for example, 375 px at density 1.5. The 44 dp
     * value is the height of the list's bottom item.
     */
    private void initQuickInputPopHeight(int keyboardHeight) {
        int height = keyboardHeight;
        if (keyboardHeight <= 0) {
            height = dpToPx(this, 250);
        }
        // 快捷回复列表底部Item高度
        pharmacyremark.setPopupHeight(dpToPx(this, 44), height);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 44 dp at density
     * 2.625 is 115.5, which rounds to 116.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Restores the pharmacy note, the advice text and the reminder text from a draft. Empty extras
     * keep the layout defaults, and filling a field also refreshes its counter through the
     * text-change callbacks.
     */
    private void setDefaultData(){

        topharmacyinfo = getIntent().getStringExtra(TOPHARMACYINFO);
        if(!TextUtils.isEmpty(topharmacyinfo)){
            pharmacyremark.setText(topharmacyinfo);
        }

        doctor_advice = getIntent().getStringExtra(DOCTOR_ADVICE);

        if(!TextUtils.isEmpty(doctor_advice)){
            et_doctor_advice.setText(doctor_advice);
        }
        String delay = getIntent().getStringExtra(DELAYTIME);
        if(!TextUtils.isEmpty(delay)){
            tv_delay_time.setText(delay);
        }
    }

    /**
     * The hint is wrapped in an AbsoluteSizeSpan whose true flag makes the size dp. The span
     * covers the whole hint, so the hint keeps that size whatever the field's text size is.
     */
    public void setEditTextHintSize(EditText mEditText, String mHint, int mSize) {

        SpannableString ss = new SpannableString(mHint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(mSize, true);//设置字体大小 true表示单位是dp
        SpannableString s = ss.valueOf(ss);
        ss.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(new SpannableString(ss));
    }

    /**
     * Inquiry-sheet values only replace the current ones when present: the name and age when
     * non-empty, and the sex only when it is 1 or 2 (the -1 default leaves it unchanged).
     */
    public void setUpCurrentInquirySheet() {
        Intent intent = getIntent();
        String currentInquirySheetName = intent.getStringExtra("currentInquirySheetName");
        if (currentInquirySheetName != null && !"".equals(currentInquirySheetName)) {
            patientName = currentInquirySheetName;
        }
        String currentInquirySheetAge = intent.getStringExtra("currentInquirySheetAge");
        if (currentInquirySheetAge != null && !"".equals(currentInquirySheetAge)) {
            patientAge = currentInquirySheetAge;
        }
        int currentInquirySheetSex = intent.getIntExtra("currentInquirySheetSex", -1);
        if (currentInquirySheetSex == 1 || currentInquirySheetSex == 2) {
            patientSex = currentInquirySheetSex;
        }
    }


    /**
     * Without a name, only the name and diagnosis labels are set, and sex and age keep their
     * layout text. An empty diagnosis is stored as the not-filled label, which onSureClick turns
     * back into an empty string.
     */
    private void initPatientBaseInfo() {

        if (TextUtils.isEmpty(patientName)) {
            tv_patient_info_name.setText("姓名：未填写");
            tv_diagnose.setText("未填写");
        } else {
            String mSex = "女";
            if (patientSex == 1) {
                mSex = "男";
            }
            tv_patient_info_name.setText(patientName);
            tv_sex.setText(mSex);
            tv_age.setText(patientAge + "岁");


            if (TextUtils.isEmpty(diagnosis)) {
                diagnosis = "未填写";
            }
            tv_diagnose.setText(diagnosis);
        }

    }

    /**
     * Keeps the add-tile marker last. [A, marker] plus B becomes [A, B, marker]. [A, B, marker]
     * plus C becomes [A, B, C, marker], and subList(0, 3) cuts it to [A, B, C], which removes the
     * add tile.
     */
    private void initPictureCallback() {
        callback = new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia media) {
                if (imgList.size() < 3) {
                    if (imgList.contains(defaultLocalMedia)) {
                        imgList.remove(defaultLocalMedia);
                        imgList.add(media);
                        imgList.add(defaultLocalMedia);
                    } else {
                        imgList.add(media);
                    }
                } else {
                    if (imgList.contains(defaultLocalMedia)) {
                        imgList.remove(defaultLocalMedia);
                        imgList.add(media);
                        imgList.add(defaultLocalMedia);
                    } else {
                        imgList.add(media);
                    }
                    imgList = imgList.subList(0, 3);
                }
                setImages();
            }

            // Multi-select results are ignored; only the single-image callback changes imgList.
            @Override
            public void onSelectSuccess(List<LocalMedia> images) {

            }
        };
    }

    private void initImgList() {
        imageViewList = new ArrayList<>();
        imageViewList.add(iv_img_prescription_1);
        imageViewList.add(iv_img_prescription_2);
        imageViewList.add(iv_img_prescription_3);
    }

    /**
     * Runs again after the dosage type changes, so it refreshes the type label, the price row, the
     * notice, the image slots and the package notes from the current drugType.
     */
    private void initView() {

        topBarView.setCenterText("上传药方");
        topBarView.setLeftView(false, false);
        // An unknown id returns null here, and the type label then keeps its previous text.
        if (ZyApplication.getDrugType(drugType) != null) {
            tv_type.setText(ZyApplication.getDrugType(Integer.valueOf(drugType)).getName());
        }

        if (drugType == 3
                || drugType == 5 || drugType == 6 || drugType == 8) {
            rl_price_detail.setVisibility(View.VISIBLE);



        } else {
            rl_price_detail.setVisibility(View.GONE);
        }

        ImageView cancel = new ImageView(mActivity);
        cancel.setImageResource(R.mipmap.icon_cancel);
        topBarView.customRightView(cancel);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               backButtonClick();
            }
        });

        // Letting the scroll view take focus before its children means a tap outside the edit
        // fields pulls focus away from them. Their focus listeners below then hide the keyboard.
        sv_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv_content.setFocusable(true);
        sv_content.setFocusableInTouchMode(true);
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false lets the scroll view go on scrolling after it takes focus.
                return false;
            }
        });

        et_doctor_advice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    //失去焦点隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        pharmacyremark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });


        // At first launch getDoctorTitle is usually still null because its request has not
        // returned, so the normal notice shows until the callback in onCreate replaces it.
        if (getDoctorTitle != null) {
            if (getDoctorTitle.getLimitJudge() == 1) {
                showNooBNotify();
            } else {
                showNormalNotify();
            }
        } else {
            showNormalNotify();
        }


        setImages();
        setPackageDes();
    }

    /**
     * The colored ranges are fixed character offsets into the string resource, with exclusive end
     * indices; 6 to 7 colors the single character at index 6. Editing the resource text requires
     * updating these offsets.
     */
    private void showNormalNotify() {

        SpannableString spannableString = new SpannableString(UIUtil.getString(R.string.upload_prescription_des));
        // 添加对应的属性
        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                6, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                12, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                17, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                30, 32, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                38, 42, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                43, 47, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_upload_des.setText(spannableString);
    }

    /**
     * Same scheme as showNormalNotify, with offsets tied to the alternate notice resource.
     */
    private void showNooBNotify() {

        SpannableString spannableString = new SpannableString(UIUtil.getString(R.string.zl_notify_info));
        // 添加对应的属性
        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                6, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                12, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                36, 40, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)),
                41, 45, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);



        tv_upload_des.setText(spannableString);

    }







    @OnClick({2131231299})
    public void onInfoClick(View view) {
        // Sends the current patient fields, a "photo" method and a getSaveData snapshot to the
        // patient-info screen. Edited patients come back through onActivityResult under request
        // code 105.
        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();
        modifyDrugsOldDataEntity.setMethod("photo");
        modifyDrugsOldDataEntity.setPatientId(this.patientId);
        modifyDrugsOldDataEntity.setPatientName(this.patientName);
        modifyDrugsOldDataEntity.setPatientAge(this.patientAge);
        modifyDrugsOldDataEntity.setPatientSex(this.patientSex);
        modifyDrugsOldDataEntity.setBackTo(backTo);
        modifyDrugsOldDataEntity.setDiagnosis(this.diagnosis);
        PrescriptionDetailEntity p = getSaveData();
        InputPatientInfoActivity.openActivity(mActivity, true,
                "photo",
                modifyDrugsOldDataEntity, p,null,true);
    }

    @OnClick({R.id.iv_img_prescription_1, R.id.iv_img_prescription_2, R.id.iv_img_prescription_3})
    public void onImageClick(View view) {

        // setImages hides every slot beyond imgList's size, so a tapped slot always has a matching
        // entry. Only the add-tile slot opens the capture menu; tapping a real image does nothing.
        final int i = imageViewList.indexOf(view);
        if (defaultLocalMedia.equals(imgList.get(i))) {
            String title = "拍摄";
            String content = "相册选择";
            UIUtil.showSelectPictureDialog(mActivity, title, content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first item opens the camera; the other opens the gallery through
                    // selectPicture.
                    if (view.getId() == R.id.tv_first_item) {
                        PictureConfig.getInstance().init(ZyApplication.options).startOpenCamera(mActivity);
                    } else {
                        selectPicture();
                    }
                }
            });
        }

    }

    @OnClick({R.id.view_del1, R.id.view_del2, R.id.view_del3})
    public void onImageDelClick(View view) {
        // Each delete view's tag holds its slot index as a string.
        String tag = (String) view.getTag();
        int i = Integer.valueOf(tag);

        // When only the add tile is left there is nothing to delete.
        if (imgList.size() == 1 && imgList.contains(defaultLocalMedia)) {
            return;
        } else {
            // Deleting index 1 from [A, B, C] gives [A, C]. The add tile is appended again, giving
            // [A, C, marker].
            imgList.remove(i);
            if (imgList.size() < 3 && !imgList.contains(defaultLocalMedia)) {
                imgList.add(defaultLocalMedia);
            }
            setImages();
        }

    }


    /**
     * The picker options are created on first use.
     */
    private void selectPicture() {
        if (ZyApplication.options == null) {
            ZyApplication.initSelectPictureOption();
        }
        PictureConfig.getInstance().init(ZyApplication.options).openPhoto(mActivity, callback);
    }

    /**
     * Slot i shows when i is less than the list size. The add tile shows the upload icon and hides
     * the slot's second child, the delete control; a real image loads its compressed file and
     * shows that control.
     */
    private void setImages() {
        for (int i = 0; i < 3; i++) {
            RelativeLayout parent = (RelativeLayout) imageViewList.get(i).getParent();
            if (i + 1 <= imgList.size()) {
                parent.setVisibility(View.VISIBLE);
                if (defaultLocalMedia.equals(imgList.get(i))) {
                    requestManager.
                            load(R.mipmap.icon_upload_prescription).into(imageViewList.get(i));
                    parent.getChildAt(1).setVisibility(View.GONE);
                } else {

                    requestManager.load(imgList.get(i).getCompressPath()).into(imageViewList.get(i));
                    parent.getChildAt(1).setVisibility(View.VISIBLE);
                }
            } else {
                parent.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Splits the dosage type's remark on CRLF, skips empty lines and strips the "• " marker from
     * each line. For example, "• A\r\n\r\n• B" gives two rows, "A" and "B".
     */
    private void setPackageDes() {
        ll_package_des.removeAllViews();
        // 获取对应药品的解释信息
        String remark = ZyApplication.getDrugType(drugType).getRemark();
        remark.replace("• ", "");
        String[] split = remark.split("\r\n");
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                View package_des = View.inflate(mActivity, R.layout.item_package_des, null);
                TextView tv_des_content = (TextView) package_des.findViewById(R.id.tv_des_content);
                split[i] = split[i].replace("• ", "");
                tv_des_content.setText(split[i]);
                ll_package_des.addView(package_des);
            }
        }
    }

    @OnTextChanged(value = R.id.et_doctor_advice, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChange(Editable editable) {
        // The length filter stops input at 200, so the toast shows on every edit once the field is
        // full.
        tv_letter_count.setText(editable.length() + "/200");
        if (editable.length() >= 200) {
            ToastUtils.toastTextCenter(this, "最多可输入200字");
        }
    }

    @OnTextChanged(value = R.id.pharmacyremark, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChange_wjs(Editable editable) {
        pharmacyremarkTextLength.setText(editable.length() + "/200");
        if (editable.length() >= 200) {
            ToastUtils.toastTextCenter(this, "最多可输入200字");
        }
    }


    /**
     * Shows the reminder choices with the current text preselected. The last item opens a
     * free-entry dialog for up to 99 days instead of setting the text directly.
     */
    @OnClick(R.id.rl_feedback)
    public void setFeedbackTime() {
        final List<String> list = Arrays.asList(UIUtil.getStringArray(R.array.feedback_time));
        UIUtil.showListDialog(this, "患者签收后的天数", tv_delay_time.getText().toString().trim(), list, new MyListDialogClickListener() {
            @Override
            public void onSureButtonClick(String content) {
                tv_delay_time.setText(content);
            }

            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {
                if (position == list.size() - 1) {
                    showPriceOrDayDialog("请输入提醒时间，最多99天");
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * A zero fee shows the free label. Other values are formatted with formatMoneyStyle, with the
     * merged-total prefix added when isHide is set. onSureClick and getSaveData parse this text
     * back.
     */
    public void setDiagnosisPrice(int diagnoPrice, boolean isHide) {
        if (diagnoPrice == 0) {
            tv_diagnose_price.setText("免费");
        } else {
            if (isHide) {
                tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(diagnoPrice + ""));
            } else {
                tv_diagnose_price.setText(UIUtil.formatMoneyStyle(diagnoPrice + ""));
            }


        }
    }


    @OnClick(R.id.rl_diagnose)
    public void setDiagnosePrice() {
        final List<String> list = Arrays.asList(UIUtil.getStringArray(R.array.diagnose_price));

        // Gets the number back out of the label for the dialog's preset value: both "附加到药材总价，¥30"
        // and "¥30" give "30". The free label passes through unchanged.
        final String string = tv_diagnose_price.getText().toString().trim();
        String defaultPrice = "";
        if (string.contains("附加到药材总价")) {
            defaultPrice = string.replace("附加到药材总价，¥", "");
        } else {
            defaultPrice = string.replace("¥", "").trim();
        }

        // The toggle starts from isAddToDrug, and confirming stores the toggle back into
        // isAddToDrug.
        UIUtil.showTbAndListDialog(this, "诊费", defaultPrice, list, true, isAddToDrug, new MyTbAndListDialogClickListener() {
            @Override
            public void onSureButtonClick(String content, boolean isHide) {
                if (content.contains("免费")) {
                    tv_diagnose_price.setText("免费");
                } else {
                    if (isHide) {
                        tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(content));

                    } else {
                        tv_diagnose_price.setText(UIUtil.formatMoneyStyle(content));
                    }

                }
                isAddToDrug = isHide;

            }

            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog, boolean isHide) {
                // The last item means a custom amount. isAddToDrug is stored before the dialog
                // closes so showPriceOrDayDialog formats with the chosen toggle.
                if (position == list.size() - 1) {
                    isAddToDrug = isHide;
                    showPriceOrDayDialog("输入诊费");
                    dialog.dismiss();
                }
            }

            @Override
            public void onCheckChange(boolean isHide) {

            }
        });
    }

    /**
     * The dialog title selects what the entry changes: a title with the fee word sets the fee
     * label, a title with the reminder word sets the reminder. Empty input counts as 0, and the
     * entry must be digits for Integer.valueOf.
     */
    private void showPriceOrDayDialog(final String hide) {
        UIUtil.showDiagnoseDialog(this, hide, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String content) {

                if (hide.contains("诊费")) {
                    int price = Integer.valueOf(TextUtils.isEmpty(content) ? "0" : content);
                    // For example, 0 gives the free label. 50 gives "附加到药材总价，¥50" when isAddToDrug
                    // is set, otherwise "¥50".
                    if (price == 0) {
                        tv_diagnose_price.setText("免费");
                    } else {
                        if (isAddToDrug) {
                            tv_diagnose_price.setText("附加到药材总价，¥" + price);

                        } else {
                            tv_diagnose_price.setText("¥" + price);

                        }
                    }
                } else if (hide.contains("提醒")) {
                    int num = Integer.valueOf(TextUtils.isEmpty(content) ? "0" : content);
                    // 0 gives the no-reminder label, which formatToDay reads as 0. 14 gives "14天",
                    // which formatToDay reads as 14.
                    if (num == 0) {
                        tv_delay_time.setText("不设提醒");
                    } else {
                        tv_delay_time.setText(num + "天");
                    }

                }
                // Uses the shared mActivity window so the keyboard stays hidden once the dialog
                // closes.
                BaseActivity.mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }

            @Override
            public void onCancelButtonClick() {
                BaseActivity.mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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


    @OnClick(R.id.btn_sure)
    public void onSureClick(View view) {

        // Quick replies are saved before validation, so the note is kept even when submission
        // stops here.
        present.saveQuickReply(this,pharmacyremark.getText().toString());

        eventStatistics(mActivity, "上传药方-生成药方");
        // Name and age are required. Confirming the prompt scrolls to the top, where the patient
        // block sits.
        if (TextUtils.isEmpty(patientName) || TextUtils.isEmpty(patientAge)) {
            UIUtil.showIOSDialog(mActivity, "提示", "请填写患者信息", "确定", "", true, new MyDialogClickListener() {
                @Override
                public void onSureButtonClick(String content) {
                    sv_content.smoothScrollTo(0, 0);
                }

                @Override
                public void onCancelButtonClick() {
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
            return;
        }

        // At least one real image is needed; a list holding only the add tile counts as empty.
        if (imgList == null || imgList.isEmpty() || (imgList.size() == 1 && defaultLocalMedia.equals(imgList.get(0)))) {
            ToastUtils.toastTextCenter(this, "请选择要上传的图片");
            return;
        } else {
            // The button stays disabled during the upload to block repeat submits. The failure
            // paths below enable it again.
            btn_sure.setClickable(false);
            // 上传图片及处方单参数
            Map<String, RequestBody> params = new LinkedHashMap<>();
            // LinkedHashMap keeps the images in order. The key adds a filename to the part's
            // Content-Disposition header, and the index prefix keeps part names distinct when two
            // files share a name.
            for (LocalMedia m : imgList) {
                if (!defaultLocalMedia.equals(m)) {
                    File file = new File(m.getCompressPath());
                    params.put("files\"; filename=\"" + imgList.indexOf(m) + file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file));
                }
            }
            String toPharmacyInfo = pharmacyremark.getText().toString().trim(); //对药房说明


            int isHideInt = 0;
            if (switch_hide.isChecked()) {
                isHideInt = 1;
            }
            String diagnoseText = tv_diagnose_price.getText().toString().trim();

            // A free fee sends "0" and also clears isAddToDrug, so the merge flag below becomes 1.
            // Otherwise the prefix or "¥" is stripped, so "¥30" gives "30". Integer.valueOf at
            // 1098 needs pure digits.
            String diagnosisFee = "";
            if (diagnoseText.contains("免费")) {
                diagnosisFee = "0";
                isAddToDrug = false;
            } else if (diagnoseText.contains("附加到药材总价")) {
                diagnosisFee = diagnoseText.replace("附加到药材总价，¥", "").trim();

            } else {
                diagnosisFee = diagnoseText.replace("¥", "").trim();
            }


            UploadPrescriptionEntity entity = new UploadPrescriptionEntity();
            String peiwen = "";
            String yongfa = "";
            String jiliang = "";
            String requestString = "";
            // The dosage text comes from the first checked dosage button, or stays empty if none
            // is checked.
            if (jiliang1.isChecked()) {
                jiliang = jiliang1.getText().toString();
            } else if (jiliang2.isChecked()) {
                jiliang = jiliang2.getText().toString();
            } else if (jiliang3.isChecked()) {
                jiliang = jiliang3.getText().toString();
            }

            // The first two usage buttons get "服用" appended; the third is used as it is.
            if (yongfa1.isChecked()) {
                yongfa = yongfa1.getText().toString() + "服用";
            } else if (yongfa2.isChecked()) {
                yongfa = yongfa2.getText().toString() + "服用";
            } else if (yongfa3.isChecked()) {
                yongfa = yongfa3.getText().toString();
            }
            if ((ji1.isChecked())) {
                peiwen += ji1.getText().toString();
            }

            // The avoid marker is added once if any avoidance box is checked.
            if (ji1.isChecked() || ji2.isChecked() || ji3.isChecked()) {
                yongfa += ",忌";
            }

            requestString = peiwen;
            // Joins the checked avoidance labels with "、". A and B gives "A、B", B alone gives "B",
            // C with A or B adds "、C", and C alone gives "C".
            if (ji1.isChecked() && ji2.isChecked()) {

                requestString += "、" + ji2.getText().toString();
            } else if (ji2.isChecked() && !ji1.isChecked()) {

                requestString += ji2.getText().toString();
            }
            if (ji3.isChecked() && (ji2.isChecked() || ji1.isChecked())) {
                requestString += "、" + ji3.getText().toString();
            } else if (ji3.isChecked() && !ji2.isChecked()) {
                requestString += ji3.getText().toString();

            } else if (ji3.isChecked() && ji1.isChecked()) {
                requestString += "、" + ji3.getText().toString();

            } else if (ji3.isChecked() && !ji1.isChecked()) {
                requestString += ji3.getText().toString();

            }

            String requestTxt = "";

            // For example, dosage X, usage Y, with A and C checked, gives "X,Y服用,忌A、C。". With no
            // avoidance box checked it gives "X,Y服用。".
            requestTxt = jiliang + "," + yongfa + requestString + "。";

            entity.setDoAdvice2(requestTxt);
            entity.setDosageId(drugType);
            // The voice advice is sent only in voice mode with a positive length. It needs the
            // uploaded recording's address; while that is missing the submit stops and the button
            // is enabled again.
            if (!recoder_type && recodertime > 0) {
                if (TextUtils.isEmpty(yizhu_arm_url)) {
                    ToastUtils.toastTextCenter(this, "请等待语音生成完成或重新录制。");
                    btn_sure.setClickable(true);
                    return;
                } else {
                    entity.setDoAdvice(yizhu_arm_url);
                    entity.setDoAdviceVoiceLength(recodertime);
                }
            } else {
                entity.setDoAdvice(et_doctor_advice.getText().toString().trim());
            }
            entity.setToPharmacyInfo(toPharmacyInfo);  //对药房说明
            entity.setPriceHide(isHideInt);
            // Dosage type 7 is sent with shop id 3.
            if (drugType == 7) {
                entity.setShopId(3);
            }

            entity.setDiagnosisFee(Integer.valueOf(diagnosisFee));

            entity.setPatientTitle(patientName);
            entity.setPatientSex(String.valueOf(patientSex));
            // 2 means the fee is merged into the drug total and 1 means it is separate.
            int isHideDiagnoseInt = 1;
            if (isAddToDrug) {
                isHideDiagnoseInt = 2;
            }
            entity.setDiagnosisMergePres(isHideDiagnoseInt);
            entity.setPatientAge(patientAge);
            // Turns the not-filled label set by initPatientBaseInfo back into an empty diagnosis.
            if ("未填写".equals(diagnosis)) {
                diagnosis = "";
            }
            entity.setDiagnosisResult(diagnosis);
            // The reminder text becomes a day count through formatToDay.
            entity.setSaledReminderDays(Integer.valueOf(formatToDay()));

            // 处方单内容转json
            String json = ZyApplication.gson.toJson(entity);

            showProgressBar();

            // Uploads the images with the prescription JSON. On success, a prescription without a
            // patient opens the detail screen at once; with a patient, bindPatient first links the
            // prescription to that patient.
            RetrofitManager.getRetrofit().upLoad(mActivity, NetConfig.TOKEN_URL, "ddzy.chmedicine.prescription.prescribe", params, json, "1", new ZyNetCallback<String>() {
                @Override
                public void onSuccess(boolean hasCache, boolean isCache, String response) {
                    eventStatistics(mActivity, "拍方-生成药方");


                    if (TextUtils.isEmpty(patientId)) {
                        PhotoPrescriptionDetailActivity.openActivity(mActivity, response, true, false,backTo);
                        // Closes the dosage-type screen below this one so back navigation from the
                        // detail screen skips it.
                        ZyApplication.destroyActivity(SelectDrugTypeActivity.class.getSimpleName());
                        finish();
                    } else {
                        bindPatient(response);
                    }

                }

                @Override
                public void onFail(boolean hasCache, int errorCode, String msg, JSONObject data) {
                    ToastUtils.toastTextCenter(UploadPrescriptionActivity.this, msg);
                    btn_sure.setClickable(true);
                    showContentView();
                }
            });
        }
    }


    /**
     * Turns the reminder text into days: the no-reminder label gives 0, "1月" gives 30, "2周" gives
     * 14 and "10天" gives 10. A non-number before 月 or 周 shows a toast and returns "0".
     */
    private String formatToDay() {
        String string = tv_delay_time.getText().toString().trim();
        if ("不设提醒".equals(string)) {
            return "0";
        } else if (string.endsWith("月")) {
            string = string.replace("月", "");
            if (AbStrUtil.isNumber(string)) {
                Integer month = Integer.valueOf(string);
                return String.valueOf(30 * month);
            } else {
                ToastUtils.toastTextCenter(this, "服药反馈填写不正确");
            }
        } else if (string.endsWith("周")) {
            string = string.replace("周", "");
            if (AbStrUtil.isNumber(string)) {
                Integer week = Integer.valueOf(string);
                return String.valueOf(7 * week);
            } else {
                ToastUtils.toastTextCenter(this, "服药反馈填写不正确");
            }
        } else {
            // Any other text only has 天 removed, so it must be digits for Integer.valueOf in
            // onSureClick.
            return string.replace("天", "");
        }
        return "0";
    }

    /**
     * Sends the upload response and patientId to bind the prescription to the patient. Success
     * leads to the same detail screen as an unbound upload; failure shows the message and restores
     * the content view.
     */
    private void bindPatient(final String response) {
        // 申请建立绑定关系
        RetrofitManager.getRetrofit().sendPreToPatient(mActivity, "ddzy.chmedicine.prescription.bindpatient", response, patientId, "0", NetConfig.TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object Object) {
                PhotoPrescriptionDetailActivity.openActivity(mActivity, response, true, false,backTo);
                ZyApplication.destroyActivity(SelectDrugTypeActivity.class.getSimpleName());
                finish();
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String msg, JSONObject data) {
                ToastUtils.toastTextCenter(UploadPrescriptionActivity.this, msg);
                showContentView();
            }
        });
    }


    @OnClick({
            R.id.rl_brand_detail})
    public void onBrandDetailClick(View view) {
        startActivity(new Intent(mActivity, SelectBrandActivity.class));
    }


    /**
     * A launch with only the parcel: the fee is -1, so defaults are fetched, there are no images
     * and the advice starts in text mode.
     */
    public static void openActivity(Context context, ModifyDrugsOldDataEntity modifyDrugsOldDataEntity) {
        Intent intent = new Intent(context, UploadPrescriptionActivity.class);
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", modifyDrugsOldDataEntity);
        context.startActivity(intent);
    }

    /**
     * Reopens a saved draft by putting every field of p into extras that onCreate and
     * setDefaultData read back.
     */
    public static void openActivity(Context context, PrescriptionDetailEntity p, String backTo) {
        Intent intent = new Intent(context, UploadPrescriptionActivity.class);

        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = new ModifyDrugsOldDataEntity();
        // A patient id of 0 becomes null, so onSureClick treats the draft as having no patient and
        // skips bindPatient.
        modifyDrugsOldDataEntity.setPatientId(p.getPatientId() == 0 ? null : String.valueOf(p.getPatientId()));
        modifyDrugsOldDataEntity.setPatientName(p.getPatientName());
        modifyDrugsOldDataEntity.setPatientAge(p.getPatientAge());
        modifyDrugsOldDataEntity.setPatientSex(p.getPatientSex());
        modifyDrugsOldDataEntity.setDiagnosis(p.getDiagnosis());
        modifyDrugsOldDataEntity.setBackTo(p.getBackTo());
        modifyDrugsOldDataEntity.setDrugType(p.getDrugType());
        intent.putExtra(RECODER_FILE_PATH, p.getRecoder_file_path());
        intent.putExtra("MODIFYDRUGSOLDDATAENTITY", modifyDrugsOldDataEntity);


        intent.putExtra(ISADDTODRUG, p.isAddToDrug());

        // 诊费
        intent.putExtra(DIAGNOSISPRICE, p.getDiagnosePrice());
        intent.putExtra(RECODERTIME, p.getRecodertime());
        intent.putExtra(RECODER_TYPE, p.isRecoder_type());
        intent.putExtra(YIZHU_ARM_URL, p.getYizhu_arm_url());


        intent.putExtra(TOPHARMACYINFO, p.getToPharmacyInfo());
        intent.putExtra(DOCTOR_ADVICE, p.getDoctorAdvice());
        intent.putExtra(LOCALMEDIA, ZyApplication.gson.toJson(p.getImgList()));

        // The hide switch and the merge flag both come from isAddToDrug.
        intent.putExtra(SWITCH_HIDE, p.isAddToDrug());

        intent.putExtra(DELAYTIME, p.getDelayTime());


        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 passes the first selected image to the pick callback. Request code 105
        // replaces the patient fields and redraws the patient block.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    if (data != null) {
                        List<LocalMedia> imgList = (List<LocalMedia>) data.getSerializableExtra("select_result");
                        if (imgList != null) {
                            callback.onSelectSuccess(imgList.get(0));
                        }
                    }


                    break;
                case 105:

                    if (data != null) {
                        ModifyDrugsOldDataEntity modifyDrugsOldDataEntity = data.getParcelableExtra("MODIFYDRUGSOLDDATAENTITY");
                        patientName = modifyDrugsOldDataEntity.getPatientName();
                        patientAge = modifyDrugsOldDataEntity.getPatientAge();
                        patientSex = modifyDrugsOldDataEntity.getPatientSex();
                        diagnosis = modifyDrugsOldDataEntity.getDiagnosis();
                        initPatientBaseInfo();
                    }
                    break;
            }
        }
    }


    public void requestDefaultSetup() {
        // A fee passed in with the intent takes priority, so the last prescription's settings are
        // not fetched.
        if (diagnosisprice != -1) {
            return;
        }

        RetrofitManager.getRetrofit().requestDefaultSetup(this, NetConfig.TOKEN_URL, "ddzy.chmedicine.prescription.lastpres", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String response) {

                if (!TextUtils.isEmpty(response)) {
                    DefaultStatus defaultStatus = ZyApplication.gson.fromJson(response, new TypeToken<DefaultStatus>() {
                    }.getType());
                    if (defaultStatus != null) {
                        // A merge flag of 2 sets isAddToDrug; any other value leaves it unchanged.
                        // A zero fee shows the free label whatever the flag.
                        if (defaultStatus.getDiagnosisMergePres() == 2) {
                            isAddToDrug = true;
                        }
                        if (isAddToDrug) {
                            if (defaultStatus.getDiagnosisFee() == 0) {
                                tv_diagnose_price.setText("免费");
                            } else {
                                tv_diagnose_price.setText("附加到药材总价，" + UIUtil.formatMoneyStyle(defaultStatus.getDiagnosisFee() + ""));


                            }
                        } else {
                            if (defaultStatus.getDiagnosisFee() == 0) {
                                tv_diagnose_price.setText("免费");
                            } else {
                                tv_diagnose_price.setText(UIUtil.formatMoneyStyle(defaultStatus.getDiagnosisFee() + ""));
                            }
                        }
                        LogUtils.logI(defaultStatus.getDiagnosisFee() + "");
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String msg, JSONObject data) {

            }
        });
    }

    /**
     * The InputDoctorAdviceView callbacks from here through getContext do nothing here;
     * getDrugList and getContext return null. This screen calls the presenter only to load and
     * save quick replies.
     */
    @Override
    public void removeAllIncompatibility() {

    }

    @Override
    public void setNeedSign() {

    }

    @Override
    public void showIncompatibility() {

    }

    @Override
    public void hideIncompatibility() {

    }

    @Override
    public void signDrugs() {

    }

    @Override
    public void clearSign() {

    }

    @Override
    public void createPrescriptionButtonEnable() {

    }

    @Override
    public void createPrescriptionButtonDisable() {

    }

    @Override
    public void redirectOnlinePrescriptionDetailActivity(String data) {

    }

    @Override
    public void changeDrugs(int rightCount, String errorMsg) {

    }

    @Override
    public void addIncompatibilityText(String string) {

    }

    @Override
    public void addIncompatibilityHtmlText(String color) {

    }

    @Override
    public void addIncompatibilityView(String templateName) {

    }

    @Override
    public void addOverWeight(String msg) {

    }

    @Override
    public List<AddDrugItemEntity> getDrugList() {
        return null;
    }

    @Override
    public void eventStatistics(String eventName) {

    }

    @Override
    public void overTimerToast() {

    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Posts to the UI thread, so the recorder can update the timer from any thread.
     */
    @Override
    public synchronized void setTimerView(final String timerText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recoder_time_show.setText(timerText);
            }
        });

    }

    /**
     * Unlike the methods around it, this changes views directly, so it must be called on the main
     * thread.
     */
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

    @Override
    public void showRecoderTimeToLess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastTextCenter(UploadPrescriptionActivity.this, "时间太短、请重新录制");
            }
        });
    }

    /**
     * onSureClick checks this address before sending a voice advice, and getSaveData stores it in
     * the draft.
     */
    @Override
    public void setAmrUrl(String url) {
        yizhu_arm_url = url;
    }

    /**
     * resetRecorderStatus reads this path to pick the finished or idle view, and playVoice plays
     * from it.
     */
    @Override
    public void setRecoderFile(String file_path) {
        recoder_file_path = file_path;
    }


    /**
     * Replaces the record button with the finished panel and shows the duration.
     */
    @Override
    public void showLuzhiComplete(final int luzhishichang) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_voice_number.setText(luzhishichang + "");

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


    /**
     * Text mode shows the text field and its counter. Voice mode shows the recorder, choosing the
     * finished or idle view from recoder_file_path.
     */
    public void radioButton(RadioGroup radioGroup, int i) {
        if (i == R.id.text_recorder) {
            recoder_type = true;
            et_doctor_advice.setVisibility(View.VISIBLE);
            tv_letter_count.setVisibility(View.VISIBLE);
            et_doctor_advice_voice.setVisibility(View.GONE);
        } else if (i == R.id.voice_recorder) {
            resetRecorderStatus();
            recoder_type = false;
            et_doctor_advice.setVisibility(View.GONE);
            tv_letter_count.setVisibility(View.GONE);
            et_doctor_advice_voice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRecoderTime(int recodertime) {
        this.recodertime = recodertime;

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
     * Keeps the screen on while recording; the off call clears the flag on the UI thread.
     */
    @Override
    public void setKEEP_SCREEN_LIGHT_ON() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setKEEP_SCREEN_LIGHT_OFF() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

    }

    /**
     * An existing file path shows the finished panel with recodertime; an empty path shows the
     * record button.
     */
    public void resetRecorderStatus() {
        if (TextUtils.isEmpty(recoder_file_path)) {
            showLuzhiUnComplete();
        } else {
            showLuzhiComplete(recodertime);
        }
    }

    @OnClick({2131230932})
    public void deleteVoice(View view) {
        // Deletes only after confirmation; the presenter removes the recorded file.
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

    @OnClick({R.id.im_play_status, 2131231589, 2131230843})
    public void playVoice(View view) {
        audioPresent.startPlayRecoderFile(recoder_file_path);
    }

    /**
     * The presenter needs the permission result for the API 23 and later recording path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        audioPresent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Stops any recording and playback still running when the screen closes.
        super.onDestroy();
        audioPresent.stopRecoder(this);
        audioPresent.stopPlayRecoderFile();
    }


    @OnClick({2131230828})
    public void onUpdate(final View view) {
        // The view stays disabled until the dosage list request resolves. Each path in getDrugType
        // and showDrugTypeDialog enables it again.
        view.setEnabled(false);
        getDrugType(view);
    }

    public void getDrugType(final View view) {

        RetrofitManager.getRetrofit().getDrugType(mActivity, "ddzy.chmedicine.dosage.list", NetConfig.TOKEN_URL, "1,2", new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String response) {
                // Only fresh responses are handled; cached ones are ignored. An empty list enables
                // the view again without showing the dialog.
                if (!isCache) {
                    List<DrugType> drugTypes = ZyApplication.gson.fromJson(response, new TypeToken<List<DrugType>>() {
                    }.getType());
                    if (drugTypes == null || drugTypes.isEmpty()) {
                        view.setEnabled(true);
                    } else {

                        // Refreshes the shared type map that ZyApplication.getDrugType reads in
                        // initView and setPackageDes.
                        ZyApplication.formatDrugTypeMap(drugTypes);
                        showDrugTypeDialog(drugTypes, view);
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int errorCode, String msg, JSONObject data) {
                view.setEnabled(true);
            }
        });
    }


    private void showDrugTypeDialog(final List<DrugType> list, final View view) {
        DialogsUtils.showListDialog(mActivity, "选择剂型", "请选择想要的剂型", drugType, list, new com.galdenor.zydoctor.intel.MyListDialogClickListener() {
            @Override
            public void onSureButtonClick(int id, String name) {
                // Picking a different type rebuilds the type label, price row, notice and package
                // notes through initView. Picking the same type changes nothing.
                if (drugType != id) {
                    drugType = id;
                    ToastUtils.toastTextCenter(UploadPrescriptionActivity.this, "剂型变更完成");
                    initView();
                }
            }


            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {

            }
        });
        // Enables the trigger again 500 ms after the dialog opens, whatever the choice.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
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
    public void showProgressBar() {
        // Replaces the scroll content with the loading view; showContentView brings it back.
        loadingAndRetryManager.showLoading();
    }

    @Override
    public void showContentView() {
        loadingAndRetryManager.showContent();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        //如果当前快捷回复悬浮窗处于显示状态,就是要拦截掉触摸事件
        if (pharmacyremark != null && pharmacyremark.isKJHFshown()) {
            pharmacyremark.closeKJHF();
            return true;
        }


        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds the draft snapshot used by saveData and onInfoClick. Null fields are skipped, and
     * patientId must be digits for parseInt.
     */
    public PrescriptionDetailEntity getSaveData() {
        PrescriptionDetailEntity p = new PrescriptionDetailEntity();
        if (!TextUtils.isEmpty(patientId)) {
            p.setPatientId(Integer.parseInt(patientId));
        }
        if (patientName != null) {
            p.setPatientName(patientName);
        }
        if (patientName != null) {
            p.setPatientInfoName(patientName);
        }
        if (patientAge != null) {
            p.setPatientAge(patientAge);
        }
        if (patientSex == 1 || patientSex == 2) {
            p.setPatientSex(patientSex);
        }
        if (drugType != -1) {
            p.setDrugType(drugType);
        }

        if (backTo != null) {
            p.setBackTo(backTo);
        }
        if (diagnosis != null) {
            p.setDiagnosis(diagnosis);
        }
        // The advice mode, merge flag and recording length are always copied, even when they hold
        // default values.
        p.setAddToDrug(isAddToDrug);
        p.setRecodertime(recodertime);
        p.setRecoder_type(recoder_type);
        if (yizhu_arm_url != null) {
            p.setYizhu_arm_url(yizhu_arm_url);
        }

        String toPharmacyInfo = pharmacyremark.getText().toString().trim();
        if (!TextUtils.isEmpty(toPharmacyInfo)) {
            p.setToPharmacyInfo(toPharmacyInfo);
        }
        if (!TextUtils.isEmpty(et_doctor_advice.getText().toString())) {
            p.setDoctorAdvice(et_doctor_advice.getText().toString());
        }
        // The add-tile marker is left out by reference, so only real images are stored.
        List<LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            if (defaultLocalMedia != imgList.get(i)) {
                list.add(imgList.get(i));
            }
        }
        p.setImgList(list);
        p.setRecoder_file_path(recoder_file_path);
        p.setPriceHide(switch_hide.isChecked() ? 1 : 0);
        String diagnosePrice = tv_diagnose_price.getText().toString().trim();

        // Parses the fee display. A plain number, "¥N" or the "附加到药材总价，¥N" form gives N. Other formats
        // leave the fee unset.
        if (!TextUtils.isEmpty(diagnosePrice) && !diagnosePrice.equals("免费")) {
            if (diagnosePrice.matches("\\d+")) {
                p.setDiagnosePrice(Integer.parseInt(diagnosePrice));
            } else {
                if (diagnosePrice.startsWith("附加到药材总价，¥")) {
                    diagnosePrice = diagnosePrice.substring("附加到药材总价，¥".length());
                    p.setDiagnosePrice(Integer.parseInt(diagnosePrice));
                } else if (diagnosePrice.startsWith("¥")) {
                    p.setDiagnosePrice(Integer.parseInt(diagnosePrice.substring(1).trim()));
                }
            }
        } else {
            // An empty label or the free label stores a fee of 0, which reopens as free without
            // fetching defaults.
            p.setDiagnosePrice(0);
        }
        String delayTime = tv_delay_time.getText().toString().trim();
        if (!TextUtils.isEmpty(delayTime)) {
            p.setDelayTime(delayTime);
        }


        return p;
    }

    public void saveData() {
        ProcessPresent.savePrescriptionDetailEntity(this, getSaveData());
    }

    /**
     * Copies fields from p but does not refresh any views; the views keep their current content.
     */
    public void restore(PrescriptionDetailEntity p) {
        patientId = "" + p.getPatientId();
        patientName = p.getPatientName();
        patientName = p.getPatientInfoName();
        patientAge = p.getPatientInfoAge();
        drugType = p.getDrugType();
        backTo = p.getBackTo();
        diagnosis = p.getDiagnosis();
        isAddToDrug = p.isAddToDrug();
        recodertime = p.getRecodertime();
        recoder_type = p.isRecoder_type();
        yizhu_arm_url = p.getYizhu_arm_url();
        doctor_advice = p.getDoctorAdvice();
    }

    /**
     * On first run, yongfa2, jiliang1 and ji1 start checked. Values are restored before the
     * listeners are attached, so restoring saves nothing.
     */
    public void setDefaultLocalParams() {
        SharedPreferences preferences = this.getSharedPreferences("local_data", Activity.MODE_PRIVATE);
        yongfa1.setChecked(preferences.getBoolean("yongfa1", false));
        yongfa2.setChecked(preferences.getBoolean("yongfa2", true));
        yongfa3.setChecked(preferences.getBoolean("yongfa3", false));
        jiliang1.setChecked(preferences.getBoolean("jiliang1", true));
        jiliang2.setChecked(preferences.getBoolean("jiliang2", false));
        jiliang3.setChecked(preferences.getBoolean("jiliang3", false));
        ji1.setChecked(preferences.getBoolean("ji1", true));
        ji2.setChecked(preferences.getBoolean("ji2", false));
        ji3.setChecked(preferences.getBoolean("ji3", false));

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
     * Rewrites all nine choices whenever any one changes. commit() writes synchronously, so the
     * values are on disk before the next change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences preferences = this.getSharedPreferences("local_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("yongfa1", yongfa1.isChecked());
        editor.putBoolean("yongfa2", yongfa2.isChecked());
        editor.putBoolean("yongfa3", yongfa3.isChecked());
        editor.putBoolean("jiliang1", jiliang1.isChecked());
        editor.putBoolean("jiliang2", jiliang2.isChecked());
        editor.putBoolean("jiliang3", jiliang3.isChecked());
        editor.putBoolean("ji1", ji1.isChecked());
        editor.putBoolean("ji2", ji2.isChecked());
        editor.putBoolean("ji3", ji3.isChecked());
        editor.commit();
    }

    @Override
    public void onSlideStart() {

    }

    @Override
    public void onSliding(float fraction) {

    }

    /**
     * A completed slide-back saves the draft through getSaveData.
     */
    @Override
    public void onSlideComplete() {
        saveData();
    }

    @Override
    public void onSlideCancel() {

    }

    @Override
    public void onSaveData() {
        saveData();
    }

    @Override
    public void onCleanData() {
        // Clears the stored draft through ProcessPresent.
        ProcessPresent.clearLocalData(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard confirmation as the top-bar cancel icon.
        backButtonClick();
    }

    public void backButtonClick(){

        // Confirming closes this screen and the dosage-type screen without saving a draft;
        // declining keeps editing.
        UIUtil.showIOSDialog(mActivity, "取消", "是否放弃已编辑药方？", "是", "否", true, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String content) {
                ZyApplication.destroyActivity(SelectDrugTypeActivity.class.getSimpleName());
                finish();
            }

            @Override
            public void onCancelButtonClick() {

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
}
