/*
 * Shows one photo-based prescription fetched by id, with a details tab (drug grid or photos,
 * prices, advice, signature) and a status tab (a timeline), and lets the doctor reuse it, hide
 * prices, play voice advice and send it to a patient. onCreate reads the intent extras and, when
 * an id is present, calls requestData, whose success callback stores the result in entity before
 * initView and setStatus render it. initView builds the top-bar tabs and hands the body to
 * initImagesOrDrugs or initStatus according to currentTab, and each of those replaces the single
 * child of sv_root. autoSentToPatient reads entity and either offers QR code, patient picker and
 * WeChat sharing, or binds the known patient and forwards a chat message through the Hyphenate
 * client. The picker fragment held in fm and fragment is closed by cancelFragment, which then
 * reloads the data.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.BindEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PreStatus;
import com.galdenor.zydoctor.entity.PresImage;
import com.galdenor.zydoctor.entity.PrescriptionDetailEntity;
import com.galdenor.zydoctor.intel.InputDoctorAdviceInter;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.model.AudioModel;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.fragment.PatientManagerFragment;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.refresh.AbPullToRefreshView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.ProcessModel;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.ToastUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.elnora.dialog.ConfirmDialog;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Also acts as the checked-change listener for the two CheckBoxes check and ll_check, which fold
 * and unfold groups of rows in the details body.
 */
public class PhotoPrescriptionDetailActivity extends DragBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Its one child is swapped between rl_root (details tab) and linearLayout (status tab), so
     * whatever it holds is what the user sees; it is also the view the loading, retry and content
     * states are laid over.
     */
    @BindView(R.id.sv_root)
    ScrollView sv_root;

    /**
     * The details body; initImagesOrDrugs removes whatever sv_root holds and re-adds this view,
     * which is how the details tab comes back after the status tab was shown.
     */
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    /**
     * Hidden once a patient has claimed the prescription or it has status 4, so sending is only
     * offered for unclaimed, non-status-4 prescriptions.
     */
    @BindView(R.id.btn_send)
    Button btn_send;
    private TextView btn_yfmb;
    private TextView btn_wdyf;
    private View mobanbar, yanfangbar;
    /**
     * Read from the "prescriptionId" extra; when it is empty no request is made and
     * pull-to-refresh stays disabled, so the screen stays blank.
     */
    private String prescriptionId;
    /**
     * Built from the prescription's image list and shared by every preview click handler; it is
     * cleared and refilled only when the response has images, so with an empty image list the
     * previous contents remain.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Pull-to-refresh container; each header pull calls requestData, and both request callbacks
     * end the refresh animation.
     */
    @BindView(R.id.refresh_view)
    AbPullToRefreshView refresh_view;
    /**
     * 认领人信息
     */
    @BindView(R.id.rl_claim)
    RelativeLayout rl_claim;
    @BindView(R.id.tv_claim)
    TextView tv_claim;
    @BindView(R.id.tv_claimant_name)
    TextView tv_claimant_name;
    @BindView(R.id.iv_claimant_sex)
    ImageView iv_claimant_sex;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.iv_claimant_avatar)
    ImageView iv_claimant_avatar;
    @BindView(R.id.iv_status)
    ImageView iv_status;
    //状态二级栏
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_doctor_name)
    TextView tv_doctor_name;
    @BindView(R.id.tv_diagnose_price)
    TextView tv_diagnose_price;
    @BindView(R.id.tv_diagnose_title)
    TextView tv_diagnose_title;
    @BindView(R.id.tv_diagnose_status)
    TextView tv_diagnose_status;
    //制方信息
    @BindView(R.id.rl_switch)
    RelativeLayout rl_switch;
    @BindView(R.id.user_icon)
    ImageView user_icon;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_patient_name)
    TextView tv_patient_name;
    @BindView(R.id.tv_patient_sex)
    TextView tv_patient_sex;

    @BindView(R.id.tv_patient_age)
    TextView tv_patient_age;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_diagnose)
    TextView tv_diagnose;
    @BindView(R.id.switch_hide)
    Switch switch_hide;
    @BindView(R.id.tv_hide_status)
    TextView tv_hide_status;
    @BindView(R.id.tv_feedback_day)
    TextView tv_feedback_day;
    @BindView(R.id.fl_patient)
    FrameLayout fl_patient;
    /**
     * fm and fragment are set only while the patient picker is shown; onKeyDown treats both being
     * non-null as "picker open" and closes it instead of leaving the screen.
     */
    private FragmentManager fm;
    private PatientManagerFragment fragment;
    /**
     * 处方失效说明
     */
    @BindView(R.id.iv_question_mark)
    ImageView iv_question_mark;

    /**
     * 图片部分
     */
    @BindView(R.id.ll_imgs)
    LinearLayout ll_imgs;
    @BindView(R.id.iv_single_img)
    ImageView iv_single_img;
    /**
     * drugs
     */
    @BindView(R.id.ll_drugs)
    LinearLayout ll_drugs;
    @BindView(R.id.rl_img)
    RelativeLayout rl_img;
    @BindView(R.id.tv_scan_img)
    TextView tv_scan_img;
    @BindView(R.id.line2)
    TextView line2;
    @BindView(R.id.content_pwjj)
    RelativeLayout content_pwjj;
    @BindView(R.id.advice_notify)
    TextView advice_notify;
    @BindView(R.id.tv_doctor_advice)
    TextView tv_doctor_advice;
    @BindView(R.id.luzhi_complete)
    RelativeLayout luzhi_complete;
    @BindView(R.id.tv_voice_number)
    TextView tv_voice_number;


    @BindView(R.id.tv_doctor_advice_wjs)
    TextView tv_doctor_advice_wjs;
    @BindView(R.id.tv_package_price)
    TextView tv_package_price;
    @BindView(R.id.ll_invalid)
    LinearLayout ll_invalid;
    @BindView(R.id.tv_total_weight)
    TextView tv_total_weight;
    @BindView(R.id.tv_total_weight_title)
    TextView tv_total_weight_title;
    @BindView(R.id.tv_process_price)
    TextView tv_process_price;
    @BindView(R.id.tv_herb_price)
    TextView tv_herb_price;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.tv_drug_count)
    TextView tv_drug_count;


    @BindView(R.id.notify_title)
    TextView notify_title;
    @BindView(R.id.hide_patient)
    TextView hide_patient;

    @BindView(R.id.price_container)
    RelativeLayout price_container;
    @BindView(R.id.tv_regulate_result)
    TextView tv_regulate_result;
    @BindView(R.id.rl_regulate_result)
    RelativeLayout rl_regulate_result;

    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv7)
    TextView tv7;

    @BindView(R.id.ll_check)
    CheckBox ll_check;
    @BindView(R.id.check)
    CheckBox check;
    @BindView(R.id.im_play_status)
    ImageView im_play_status;
    /**
     * 播放
     */
    @BindView(R.id.click_play)
    View click_play;
    @BindView(R.id.tv_drug_number)
    TextView tv_drug_number;

    @BindView(R.id.ll_taboo_limit)
    LinearLayout ll_taboo_limit;

    /**
     * Last successful detail response; autoSentToPatient returns early while this is still null,
     * and the reuse flow passes it to the drug editor.
     */
    PrescriptionDetailEntity entity;
    /**
     * Plays the recorded doctor advice; onDestroy stops it so playback does not outlive the
     * screen.
     */
    AudioModel modle;
    /**
     * 1 means the details tab, 2 the status tab; the value survives reloads, so a refresh
     * re-renders whichever tab the user last picked.
     */
    private int currentTab = 1;

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    private String token;

    //状态列表容器
    private LinearLayout linearLayout;
    /**
     * 微信api
     */
    private IWXAPI api;
    //返回来源
    private String backTo;
    /**
     * 从工作室过来的标示
     */
    private boolean isGoWorkbench;
    /**
     * 刷新骨架
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    private List<PreStatus> statusList = new ArrayList<>();
    @BindView(R.id.iv_signature)
    ImageView iv_signature;
    /**
     * Set after the signature screen returns successfully; the signature image click checks it so
     * the signature screen is not reopened for a prescription already signed here.
     */
    private boolean hasSignature = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView, because it looks up every @BindView id
        // in the inflated layout; reversed, the bound fields would be null.
        setContentView(R.layout.activity_photo_prescription_detail);
        ButterKnife.bind(this);
        // Built in code rather than the layout because it only ever lives inside sv_root while the
        // status tab is shown.
        linearLayout = new LinearLayout(this);
        modle = new AudioModel();
        token = SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.TOKEN, "");
        //微信分享的api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // 设置骨架屏幕
        mLoadingAndRetryManager = new LoadingAndRetryManager(sv_root, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(final LoadingAndRetryManager manager, final View retryView) {
                PhotoPrescriptionDetailActivity.this.setRetryEvent(retryView);
            }

        });
        // All three extras are written by openActivity under the same keys; a caller that starts
        // this screen another way must use those keys or the defaults (null id, false, null
        // backTo) apply.
        prescriptionId = getIntent().getStringExtra("prescriptionId");
        isGoWorkbench = getIntent().getBooleanExtra("isGoWorkbench", false);
        backTo = getIntent().getStringExtra("back_to");
        // Refresh starts disabled and is only enabled, with a listener, when there is an id to
        // reload; without an id a pull would have nothing to fetch.
        refresh_view.setmMode(AbPullToRefreshView.Mode.DISABLED);
        if (!TextUtils.isEmpty(prescriptionId)) {
            requestData();
            refresh_view.setmMode(AbPullToRefreshView.Mode.PULL_FROM_START);
            refresh_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(AbPullToRefreshView AbPullToRefreshView) {
                    requestData();
                }
            });
        }
        // Both CheckBoxes share this activity as listener; onCheckedChanged tells them apart by
        // view id.
        check.setOnCheckedChangeListener(this);
        ll_check.setOnCheckedChangeListener(this);
    }


    /**
     * Loads the prescription detail for prescriptionId. The loading view is shown first; on
     * success the result becomes entity and both the tab body and the status label are rebuilt, on
     * failure a toast shows the message. Called from onCreate, pull-to-refresh, the retry button,
     * cancelFragment and a successful signature return.
     */
    private void requestData() {
        mLoadingAndRetryManager.showLoading();
        RetrofitManager.getRetrofit().getPrescriptionDetail(mActivity, "ddzy.chmedicine.prescription.detail", NetConfig.TOKEN_URL, prescriptionId,
                new ZyNetCallback<PrescriptionDetailEntity>() {

                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, PrescriptionDetailEntity result) {
                        // entity must be stored before rendering, since click handlers built
                        // during initView (reuse, send) read the field rather than the local
                        // result.
                        entity = result;
                        statusList = result.getStatusList();
                        initView(result);
                        // setStatus writes into btn_wdyf, which initView creates through
                        // initTopBar, so the two calls must stay in this order.
                        setStatus(result);
                        mLoadingAndRetryManager.showContent();
                        refresh_view.onHeaderRefreshFinish();
                        // Automatic send only applies when coming from chat, and only once per
                        // launch: the flag is written back into this activity's intent, so later
                        // refreshes in the same screen find it true and skip the dialog.
                        if ("chat".equals(backTo)) {
                            if (!getIntent().getBooleanExtra(NEED_NOT_SHOW_AUTO_SEND, false)) {
                                getIntent().putExtra(NEED_NOT_SHOW_AUTO_SEND, true);
                                autoSentToPatient();
                            }
                        }


                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String msg, JSONObject rawJsonObject) {
                        // A code of -1 with no cached data shows the retry view; any other failure
                        // code keeps the content view and only toasts, so stale content stays on
                        // screen.
                        if (code == -1) {
                            if (!hasCache) {
                                PhotoPrescriptionDetailActivity.this.mLoadingAndRetryManager.showRetry();
                            }
                            ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, msg);

                        } else {
                            ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, msg);
                            PhotoPrescriptionDetailActivity.this.mLoadingAndRetryManager.showContent();
                        }
                        refresh_view.onHeaderRefreshFinish();
                    }
                });
    }

    /**
     * Fills every part of the details body that does not depend on the active tab, then calls the
     * tab renderer. Visibility of the send button, claimant block and status stamp is decided here
     * from isRead, bizStatus, status and payStatus.
     */
    private void initView(final PrescriptionDetailEntity result) {
        initTopBar(result);
        //认领状态
        if (result.getIsRead() == 2 && result.getBizStatus() != 10) {
            btn_send.setVisibility(View.GONE);
            if (result.getPatientResVo() != null) {
                rl_claim.setVisibility(View.VISIBLE);
                tv_claimant_name.setText(CommonUtil.formatString(result.getPatientResVo().getPaNickName(), 5));
                // Any sex text other than the exact male label, including null, shows the female
                // icon.
                iv_claimant_sex.setImageResource("男".equals(result.getPatientResVo().getSexTxt()) ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman);
                requestManager.load(result.getPatientResVo().getHeadImg()).placeholder(R.mipmap.icon_header_default).error(R.mipmap.icon_header_default)
                        .transform(new GlideCircleTransform1(mActivity)).into(iv_claimant_avatar);
                rl_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the claimant header opens that patient's detail page with the
                        // patient id turned into a string.
                        PatientDetailActivity.openActivity(mActivity, String.valueOf(result.getPatientResVo().getPatientId()), 0);
                    }
                });
            } else {
                rl_claim.setVisibility(View.GONE);
            }
        } else {
            btn_send.setVisibility(View.VISIBLE);
            rl_claim.setVisibility(View.GONE);
        }
        //status 为 4 时隐藏状态图和发送按钮
        if (result.getStatus() == 4) {
            iv_status.setVisibility(View.GONE);
            ll_invalid.setVisibility(View.GONE);
            btn_send.setVisibility(View.GONE);
            rl_claim.setVisibility(View.GONE);
        } else {
            iv_status.setVisibility(View.VISIBLE);
            ll_invalid.setVisibility(View.GONE);
            // Stamp choice: status 1 uses image 1; 2 or 5 use image 2; otherwise status 3 or
            // payStatus 1 picks image 2 when isRead is 1 and image 3 when not. Other statuses
            // leave the previously set image untouched.
            if (result.getStatus() == 1) {
                iv_status.setImageResource(R.mipmap.img_prescription_status1);
            } else if (result.getStatus() == 2 || result.getStatus() == 5) {
                iv_status.setImageResource(R.mipmap.img_prescription_status2);
            } else {
                if (result.getStatus() == 3 || result.getPayStatus() == 1) {
                    if (result.getIsRead() == 1) {
                        iv_status.setImageResource(R.mipmap.img_prescription_status2);
                    } else {
                        iv_status.setImageResource(R.mipmap.img_prescription_status3);
                    }
                }
            }
            // payStatus 2 overrides the image chosen above; for example status 3, isRead 0,
            // payStatus 2 first sets image 3 and then ends on image 4.
            if (result.getPayStatus() == 2) {
                iv_status.setImageResource(R.mipmap.img_prescription_status4);
            }
        }

        // Only dosage ids 3, 5, 6 and 8 show the real package fee; every other dosage shows a
        // fixed zero amount, and in both cases the row is visible.
        if (result.getDosageId() == 3 || result.getDosageId() == 5 || result.getDosageId() == 6 || result.getDosageId() == 8) {
            tv_package_price.setVisibility(View.VISIBLE);
            tv_package_price.setText("¥" + UIUtil.float2Money(result.getPackageFee()));
        } else {
            tv_package_price.setVisibility(View.VISIBLE);
            tv_package_price.setText("¥0.00");
        }

        // A zero herb amount or a zero total means the price has not been worked out yet, so the
        // whole price block is hidden and the drug line shows a waiting message instead of a
        // count.
        if (result.getAfterDisAmount() == 0 || result.getTotalAmount() == 0) {
            tv_drug_number.setText("划价后方可查看");
            price_container.setVisibility(View.GONE);
        } else {
            // A null item list counts as zero drugs here rather than failing.
            tv_drug_number.setText("药方共" + (result.getItems() == null ? 0 : result.getItems().size()) + "味药材");
            price_container.setVisibility(View.VISIBLE);
            tv_process_price.setText("¥" + UIUtil.float2Money(result.getProcessAmount()));
            tv_herb_price.setText("¥" + UIUtil.float2Money(result.getAfterDisAmount()));
            tv_total_price.setText("¥" + UIUtil.float2Money(result.getTotalAmount()));
        }
        if (!TextUtils.isEmpty(result.getPatientTitle())) {
            tv_patient_name.setVisibility(View.VISIBLE);
            tv_patient_sex.setVisibility(View.VISIBLE);
            tv_patient_age.setVisibility(View.VISIBLE);
            tv_patient_name.setText(CommonUtil.formatString(result.getPatientTitle(), 5));
            tv_patient_sex.setText(result.getPatientSex() == 1 ? "男" : "女");
            // An empty age or the "unknown" label is shown as age 0; any other value gets the age
            // suffix appended as is.
            if (TextUtils.isEmpty(result.getPatientAge()) || "未知".equals(result.getPatientAge())) {
                tv_patient_age.setText("0岁");
            } else {
                tv_patient_age.setText(result.getPatientAge() + "岁");
            }
        } else {
            tv_patient_name.setVisibility(View.GONE);
            tv_patient_sex.setVisibility(View.GONE);
            tv_patient_age.setVisibility(View.GONE);
        }
        Glide.with(this).load(result.getHeadSmallImgUrl()).placeholder(R.mipmap.icon_header_default)
                .error(R.mipmap.icon_header_default)
                .transform(new GlideCircleTransform1(this)).into(user_icon);
        tv_num.setText(prescriptionId);
        tv_type.setText(result.getDosageName());
        // The leading tabs indent the diagnosis so it starts clear of the label that sits on the
        // same line in the layout; an empty diagnosis shows the "none" label.
        tv_diagnose.setText(TextUtils.isEmpty(result.getDiagnosisResult()) ? "\t\t\t\t\t\t无" : "\t\t\t\t\t\t" + result.getDiagnosisResult());
        tv_hide_status.setText(result.getPriceHide() == 1 ? "已隐藏" : "未隐藏");
        // Reminder days show as "N天" only when the value is non-empty, not "0", and bizStatus is
        // not 10; for example "7" with bizStatus 3 gives "7天", while "0" or a refunded
        // prescription shows the no-reminder label.
        tv_feedback_day.setText((!TextUtils.isEmpty(result.getSaledReminderDays()) && !"0".equals(result.getSaledReminderDays())) && result.getBizStatus() != 10 ? result.getSaledReminderDays() + "天" : "不设提醒");
        //----------------------------------状态二级栏---------------------------------------------\\
        String realDate = CommonUtil.formatDateStyle(result.getCreateTime(), "yyyy年MM月dd日 HH:mm");
        tv_date.setText(realDate);
        tv_doctor_name.setText(result.getRealName());
        // diagnosisMergePres 2 marks a diagnosis fee that is added to the herb total, so the
        // amount gets that explanation as a prefix.
        if (result.getDiagnosisMergePres() == 2) {
            tv_diagnose_price.setText("附加到药材总价，¥ " + String.valueOf(result.getDiagnosisFee()));
        } else {
            tv_diagnose_price.setText("¥ " + String.valueOf(result.getDiagnosisFee()));
        }
        // A zero fee is shown as free; otherwise diagnosisPayStatus 0 means unpaid and 2 means
        // paid, and any other value leaves the label's previous text and colour in place.
        if (result.getDiagnosisFee() == 0) {
            tv_diagnose_status.setText("免费");
            tv_diagnose_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
        } else {
            if (result.getDiagnosisPayStatus() == 0) {
                tv_diagnose_status.setText("未支付");
                tv_diagnose_status.setTextColor(UIUtil.getColor(R.color.color_cc3433));
            } else if (result.getDiagnosisPayStatus() == 2) {
                tv_diagnose_status.setText("已支付");
                tv_diagnose_status.setTextColor(UIUtil.getColor(R.color.color_b4b4b4));
            }
        }
        // priceHide 0 unchecks the switch and any other value checks it, matching the hidden or
        // not-hidden text set above.
        if (result.getPriceHide() == 0) {
            switch_hide.setChecked(false);
        } else {
            switch_hide.setChecked(true);
        }

        // Only the active tab's body is rebuilt, so the other tab is drawn from the same result
        // when the user switches to it.
        if (currentTab == 1) {
            initImagesOrDrugs(result);
        } else {
            initStatus(result);
        }
        // The dispensing result link appears only when sendToDoctor is 2 and there is a result
        // image URL, which opens in the in-app web view.
        if (result.getSendToDoctor() == 2 && !TextUtils.isEmpty(result.getResultImgUrl())) {
            rl_regulate_result.setVisibility(View.VISIBLE);
            rl_regulate_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyWebViewActivity.openActivity(mActivity, "调剂结果", result.getResultImgUrl());
                }
            });
        } else {
            rl_regulate_result.setVisibility(View.GONE);
        }


        initDoctorSignature(result);


    }

    /**
     * Shows the taboo and limit notes plus the signature area, but only when there is at least one
     * note and signStatus is not 0; otherwise the whole block is hidden.
     */
    private void initDoctorSignature(final PrescriptionDetailEntity result) {
        List<String> tabooAndLimits = result.getTabooAndLimit();
        if (tabooAndLimits != null && !tabooAndLimits.isEmpty() && result.getSignStatus() != 0) {
            // Clearing first keeps notes from piling up, since this runs again on every reload.
            ll_taboo_limit.removeAllViews();
            for (String tabooAndLimit : tabooAndLimits) {
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Each note is rendered as HTML, so markup such as colour or bold in the server
                // text takes effect.
                textView.setText(Html.fromHtml(tabooAndLimit));
                ll_taboo_limit.addView(textView);
                // The margin is set after addView because the TextView only gets LinearLayout
                // margin params once it is added; asked before, getLayoutParams would return null.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_iphone6_px_40);
                textView.setLayoutParams(params);
            }
            content_pwjj.setVisibility(View.VISIBLE);
            // A stored signature image replaces the notes: the image is resized to 85 by 61 dp and
            // the notes and divider are hidden. Without one, the notes stay visible and tapping
            // the signature spot opens the signing screen.
            if (!TextUtils.isEmpty(result.getSignImgSmallUrl())) {
                ViewGroup.LayoutParams layoutParams = iv_signature.getLayoutParams();
                layoutParams.width = UIUtil.dip2px(85);
                layoutParams.height = UIUtil.dip2px(61);
                iv_signature.setLayoutParams(layoutParams);
                ll_taboo_limit.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                requestManager.load(result.getSignImgSmallUrl()).placeholder(R.mipmap.icon_header_default)
                        .error(R.mipmap.icon_header_default)
                        .into(iv_signature);
            } else {
                ll_taboo_limit.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                iv_signature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!hasSignature) {
                            // The signing screen reports back through onActivityResult, which
                            // reloads the detail and sets hasSignature.
                            SignatureActivity.openActivity(PhotoPrescriptionDetailActivity.this, prescriptionId, result.getTabooAndLimit());
                        }
                    }
                });
            }
        } else {
            content_pwjj.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the left button, the reuse button on the right and the two center tabs. The tab
     * click handlers capture result, so each reload replaces them with handlers bound to the fresh
     * data.
     */
    private void initTopBar(final PrescriptionDetailEntity result) {
        // Coming from chat, web or another detail screen, left simply closes this screen;
        // otherwise the workbench flag decides between opening MainActivity and the bar's default
        // left view.
        if (TextUtils.equals(backTo, "chat") || TextUtils.equals(backTo, "web") || TextUtils.equals(backTo, "detail")) {
            topBarView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            if (isGoWorkbench) {
                topBarView.setLeftText("工作室");
                topBarView.setLeftTextColorRes(R.color.color_cc3433);
                topBarView.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                topBarView.setLeftView(true, true);
            }

        }
        // While the price is still being worked out (status 1) or the prescription has no drugs,
        // the reuse label is shown in a faded colour with no click listener, so it does nothing.
        if (result.getStatus() == 1 || result.getItems() == null || result.getItems().isEmpty()) {
            //药方为空或在划价中时复用不可点
            TextView tv_title = new TextView(mActivity);
            tv_title.setText("复用");
            tv_title.setTextColor(UIUtil.getColor(R.color.color_e49e9d));
            topBarView.customRightView(tv_title);
            topBarView.customRightView(tv_title);
        } else {
            TextView tv_title = new TextView(mActivity);
            tv_title.setText("复用");
            tv_title.setTextColor(UIUtil.getColor(R.color.color_cc3433));
            topBarView.customRightView(tv_title);
            topBarView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before reuse the server is asked whether all drugs in the prescription are
                    // still available; a status of 1 allows reuse and anything else shows a dialog
                    // saying a drug has been withdrawn.
                    RetrofitManager.getRetrofit().checkDrugsExit(mActivity, "ddzy.chmedicine.prescription.queryDrugByPresId", prescriptionId, NetConfig.TOKEN_URL,
                            new ZyNetCallback<Integer>() {
                                @Override
                                public void onSuccess(boolean hasCache, boolean isCache, Integer status) {
                                    if (status == 1) {
                                        if (entity != null) {
                                            // A missing drug type 11 is only reported to TCAgent
                                            // as an error; reuse continues either way.
                                            if (ZyApplication.getDrugType(11) == null) {
                                                TCAgent.onError(PhotoPrescriptionDetailActivity.this, new Exception(PhotoPrescriptionDetailActivity.this.getClass().getName()));
                                            }
                                            // A stored CLASS_NAME means another prescribing flow
                                            // was left unfinished; the dialog lets the doctor go
                                            // back to it through ProcessModel or drop it and reuse
                                            // this prescription.
                                            String className = SharedPreferencesHelper.getString(mActivity, "CLASS_NAME", null);
                                            if (!TextUtils.isEmpty(className)) {
                                                WUIUtils.showSureOrCancleDialog(mActivity, "您当前有未完成的开方任务", "继续开方", "复用此方",
                                                        new ConfirmDialog.FuncationBarClickListener() {
                                                            @Override
                                                            public void onSureButtonClickListener(ConfirmDialog dialog) {
                                                                ProcessModel.dispatchIntent(PhotoPrescriptionDetailActivity.this, className, PhotoPrescriptionDetailActivity.class.getName());
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onCancleButtonClickListener(ConfirmDialog dialog) {
                                                                dialog.dismiss();
                                                                // Removing the key first means the unfinished flow
                                                                // is not offered again after the reuse screen opens.
                                                                SharedPreferencesHelper.removeKey(PhotoPrescriptionDetailActivity.this, "CLASS_NAME");
                                                                ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                                                                entity.setDrugType(-1);
                                                                entity.setBackTo(backTo);
                                                                AddDrugActivity1.openActivity(mActivity, "", PhotoPrescriptionDetailActivity.this.entity, entity);
                                                                eventStatistics(mActivity, "拍方-复用此方");
                                                            }
                                                        });
                                            } else {
                                                ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                                                entity.setDrugType(-1);
                                                entity.setBackTo(backTo);
                                                AddDrugActivity1.openActivity(mActivity, "", PhotoPrescriptionDetailActivity.this.entity, entity);
                                                eventStatistics(mActivity, "拍方-复用此方");
                                            }


                                        }
                                    } else {
                                        UIUtil.showIOSDialog(mActivity, "药方无法复用", "很抱歉，药方中有药材已下架，麻烦您重新开方。", "好的", "", true, null);
                                    }
                                }

                                @Override
                                public void onFail(boolean hasCache, int code, String msg, JSONObject rawJsonObject) {
                                    ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, msg);
                                }
                            });
                }
            });
        }
        // The shared two-tab top bar layout is reused with its labels replaced by details and
        // status; the status label is later overwritten by setStatus.
        View view = View.inflate(this, R.layout.templateactivity_topbar, null);
        topBarView.customCenterView(view);
        btn_yfmb = view.findViewById(R.id.btn_yfmb);
        btn_wdyf = view.findViewById(R.id.btn_wdyf);
        mobanbar = view.findViewById(R.id.mobanbar);
        yanfangbar = view.findViewById(R.id.yanfangbar);
        //修改tab
        btn_yfmb.setText("详情");
        btn_wdyf.setText("状态");
        // The selected tab is bold and larger (34 versus 30 px dimension) with its underline
        // visible, matching currentTab so a reload keeps the same tab highlighted.
        if (currentTab == 2) {
            mobanbar.setVisibility(View.INVISIBLE);
            yanfangbar.setVisibility(View.VISIBLE);
            btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
            btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
        } else {
            mobanbar.setVisibility(View.VISIBLE);
            yanfangbar.setVisibility(View.INVISIBLE);
            btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
            btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
        }

        // The status tab click restyles both tabs, records tab 2 and builds the timeline from the
        // result captured when this bar was last set up.
        btn_wdyf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobanbar.setVisibility(View.INVISIBLE);
                yanfangbar.setVisibility(View.VISIBLE);
                btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
                btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
                currentTab = 2;
                initStatus(result);
            }
        });

        // The details tab click restyles both tabs, records tab 1 and rebuilds the drug or image
        // body, which also puts rl_root back into sv_root.
        btn_yfmb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mobanbar.setVisibility(View.VISIBLE);
                yanfangbar.setVisibility(View.INVISIBLE);
                btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
                btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
                currentTab = 1;
                initImagesOrDrugs(result);

            }
        });

    }

    /**
     * Chooses the label shown on the status tab. bizStatus 10, 9, 8 and 7 win first; then status 4
     * or 1; then the claim test; then payStatus 2; anything left keeps the default unpaid label.
     */
    private void setStatus(PrescriptionDetailEntity result) {
        //业务状态 7已发货 8已签收 9已过期 10已退款
        String statusStr = "待支付";
        int bizStatus = result.getBizStatus();
        if (bizStatus == 10) {
            statusStr = "已退款";
        } else if (bizStatus == 9) {
            statusStr = "已过期";
        } else if (bizStatus == 8) {
            statusStr = "已签收";
        } else if (bizStatus == 7) {
            statusStr = "已发货";
        } else {
            // Status 4 gives the same expired label as bizStatus 9.
            if (result.getStatus() == 4) {
                //已过期
                statusStr = "已过期";
            } else if (result.getStatus() == 1) {
                //划价中
                statusStr = "划价中";
            } else if ((result.getStatus() == 5 || result.getStatus() == 2) && result.getIsRead() != 2 || result.getIsRead() == 1) {
                //待认领
                statusStr = "待认领";
            } else {
                if (result.getPayStatus() == 2) {
                    //已支付
                    statusStr = "已支付";
                }
            }
        }
        btn_wdyf.setText(statusStr);
    }

    /**
     * Builds the status timeline into linearLayout and makes it sv_root's only child. Each entry
     * inflates one row with connector lines, a dot, a stage name, an optional sub-line and an
     * optional time.
     */
    private void initStatus(PrescriptionDetailEntity result) {
        List<PreStatus> statusList = result.getStatusList();
        if (statusList != null && !statusList.isEmpty()) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The rows are removed before rebuilding, so switching tabs repeatedly does not
            // duplicate them.
            linearLayout.removeAllViews();
            for (final PreStatus status : statusList) {
                int index = statusList.indexOf(status);
                View contentView = View.inflate(mActivity, R.layout.item_prescription_status, null);
                View viewTop = contentView.findViewById(R.id.top_line);
                View viewBottom = contentView.findViewById(R.id.bottom_line);
                ImageView iv_point = (ImageView) contentView.findViewById(R.id.iv_point);
                TextView tv_stage = (TextView) contentView.findViewById(R.id.tv_stage);
                TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                TextView tv_status = (TextView) contentView.findViewById(R.id.tv_status_detail);
                // The first row hides its upper connector and the last row drops its lower
                // connector and gets a red dot, so the line runs only between entries and the
                // newest step is highlighted.
                if (index == 0) {
                    viewTop.setVisibility(View.INVISIBLE);
                } else {
                    viewTop.setVisibility(View.VISIBLE);
                }
                if (index == (statusList.size() - 1)) {
                    viewBottom.setVisibility(View.GONE);
                    iv_point.setImageResource(R.mipmap.icon_point_red);
                } else {
                    viewBottom.setVisibility(View.VISIBLE);
                    iv_point.setImageResource(R.mipmap.icon_point_gray);
                }
                tv_stage.setText(status.getBizStatusDipName());
                if (TextUtils.isEmpty(status.getBizStatusSubDipName())) {
                    tv_status.setVisibility(View.GONE);
                } else {
                    tv_status.setVisibility(View.VISIBLE);
                    // For bizStatus 3 the sub-line is the sub-name followed by the operator, with
                    // the patient prefix removed, and everything from the fifth character on is
                    // coloured red; the other statuses show the sub-name plainly.
                    if (status.getBizStatus() == 3) {
                        String statusText = status.getBizStatusSubDipName() + status.getOperator();
                        String subStatusText2 = statusText.replace("患者：", "");
                        SpannableString spannableString = new SpannableString(subStatusText2);
                        spannableString.setSpan(new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433)), 4, subStatusText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_status.setText(spannableString);
                    } else {
                        tv_status.setText(status.getBizStatusSubDipName());
                    }
                }
                if (!TextUtils.isEmpty(status.getCreateTime())) {
                    tv_time.setVisibility(View.VISIBLE);
                    // Entry times are shown as month-day hour:minute, and rows without a time hide
                    // that field.
                    tv_time.setText(CommonUtil.formatDateStyle(status.getCreateTime(), "MM-dd HH:mm"));
                } else {
                    tv_time.setVisibility(View.GONE);
                }
                // The first row gets 20 dp top padding and the last 20 dp bottom padding; a
                // single-entry list falls in the third case and only gets the top padding.
                if (index == 0 && index != (statusList.size() - 1)) {
                    contentView.setPadding(0, UIUtil.dip2px(20), 0, 0);
                } else if (index != 0 && index == (statusList.size() - 1)) {
                    contentView.setPadding(0, 0, 0, UIUtil.dip2px(20));
                } else if (index == 0 && index == (statusList.size() - 1)) {
                    contentView.setPadding(0, UIUtil.dip2px(20), 0, 0);
                } else {
                    contentView.setPadding(0, 0, 0, 0);
                }
                linearLayout.addView(contentView);
                //已发货并且有url的状态
                if (status.getBizStatus() == 7 && !TextUtils.isEmpty(status.getLogisUrl())) {
                    tv_status.setTextColor(UIUtil.getColor(R.color.color_007aff));
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyWebViewActivity.openActivity(mActivity, "物流信息", status.getLogisUrl());
                        }
                    });
                }
            }
        }
        // sv_root is emptied before adding, since a ScrollView can hold only one child; the
        // timeline fills the full width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT);
        sv_root.removeAllViews();
        sv_root.addView(linearLayout, layoutParams);
    }

    /**
     * 详情页：药材列表或处方图片
     */
    private void initImagesOrDrugs(final PrescriptionDetailEntity result) {
        // Converts each server image into a LocalMedia with the large image as path and the small
        // one as compressed path, the form the picture previewer expects.
        List<PresImage> preImageList = result.getPresImages();
        if (preImageList != null && !preImageList.isEmpty()) {
            mediaList.clear();
            for (PresImage image : preImageList) {
                LocalMedia media = new LocalMedia();
                media.setPath(image.getLarge());
                media.setCompressPath(image.getSmall());
                mediaList.add(media);
            }
        }
        // Drugs are shown only when pricing is done (status not 1) and there is at least one item;
        // otherwise the photos are shown and the drug-only rows are hidden.
        if (result.getStatus() != 1 && (result.getItems() != null && !result.getItems().isEmpty())) {
            ll_drugs.setVisibility(View.VISIBLE);
            rl_img.setVisibility(View.GONE);
            tv_scan_img.setVisibility(View.VISIBLE);

            tv_drug_count.setVisibility(View.VISIBLE);
            tv_total_weight.setVisibility(View.VISIBLE);
            tv_total_weight_title.setVisibility(View.VISIBLE);

            // The view-photos link gets a handler only when there are images; without images it
            // stays visible but keeps whatever handler it had before.
            if (mediaList != null && !mediaList.isEmpty()) {
                tv_scan_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mActivity, 0, mediaList);
                    }
                });
            }
            List<DrugEntity> drugs = new ArrayList<>();
            if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
                drugs = result.getItems();
            }
            if (drugs != null) {
                ll_drugs.removeAllViews();
                int rowCount = 0;
                // Drugs are laid out two per row, so rows are the count divided by 2 rounded up; 5
                // drugs give 3 rows.
                if (drugs.size() % 2 == 0) {
                    rowCount = drugs.size() / 2;
                } else {
                    rowCount = drugs.size() / 2 + 1;
                }
                for (int i = 0; i < rowCount; i++) {
                    int spanCount = 0;
                    // A row gets two cells unless it would reach past the end; with 5 drugs, row
                    // index 2 needs (2+1)*2 = 6 > 5, so it gets 5 % 2 = 1 cell.
                    spanCount = (i + 1) * 2 > drugs.size() ? drugs.size() % 2 : 2;
                    View itemView = View.inflate(mActivity, R.layout.item_prescription_detail, null);
                    ImageView sign1 = itemView.findViewById(R.id.iv_chapter1);
                    ImageView sign2 = itemView.findViewById(R.id.iv_chapter2);
                    TextView name1 = itemView.findViewById(R.id.tv_drug_name1);
                    TextView name2 = itemView.findViewById(R.id.tv_drug_name2);
                    TextView weight1 = itemView.findViewById(R.id.tv_drug_weight1);
                    TextView weight2 = itemView.findViewById(R.id.tv_drug_weight2);
                    RelativeLayout rl2 = itemView.findViewById(R.id.ll_drug2);
                    TextView tv_price1 = itemView.findViewById(R.id.tv_price1);
                    TextView tv_price2 = itemView.findViewById(R.id.tv_price2);

                    if (spanCount == 2) {
                        //两列
                        name1.setText(drugs.get(i * 2).getProdName());
                        weight1.setText(drugs.get(i * 2).getShowNum() + drugs.get(i * 2).getUnitName());
                        sign1.setVisibility(drugs.get(i * 2).isDoctorSine() ? View.VISIBLE : View.GONE);
                        tv_price1.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(drugs.get(i * 2).getTotal())));
                        //item右侧
                        name2.setText(drugs.get(i * 2 + 1).getProdName());
                        weight2.setText(drugs.get(i * 2 + 1).getShowNum() + drugs.get(i * 2 + 1).getUnitName());
                        sign2.setVisibility(drugs.get(i * 2 + 1).isDoctorSine() ? View.VISIBLE : View.GONE);
                        tv_price2.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(drugs.get(i * 2 + 1).getTotal())));
                        rl2.setVisibility(View.VISIBLE);

                    } else {
                        //一列的情况
                        name1.setText(drugs.get(i * 2).getProdName());
                        weight1.setText(drugs.get(i * 2).getShowNum() + drugs.get(i * 2).getUnitName());
                        sign1.setVisibility(drugs.get(i * 2).isDoctorSine() ? View.VISIBLE : View.GONE);
                        tv_price1.setText(UIUtil.formatMoneyStyle(UIUtil.float2Money(drugs.get(i * 2).getTotal())));
                        // In a one-cell row the right cell and its mark are hidden so no empty
                        // second cell is drawn.
                        sign2.setVisibility(View.GONE);
                        rl2.setVisibility(View.GONE);

                    }
                    ll_drugs.addView(itemView);
                }
            }

            //使用说明
            advice_notify.setVisibility(View.VISIBLE);
            advice_notify.setText(result.getDoAdvice2());
            //医生嘱托
            if (TextUtils.isEmpty(result.getDoAdvice())) {
                luzhi_complete.setVisibility(View.GONE);
                tv_doctor_advice.setVisibility(View.VISIBLE);
                tv_doctor_advice.setVisibility(View.GONE);
                tv_doctor_advice.setText("");
            } else {
                setYZShow(result);
            }
            // Empty pharmacy notes show the "none" label, so the row is visible in both cases.
            if (TextUtils.isEmpty(result.getToPharmacyInfo())) {
                tv_doctor_advice_wjs.setVisibility(View.VISIBLE);
                tv_doctor_advice_wjs.setText("无");
            } else {
                tv_doctor_advice_wjs.setVisibility(View.VISIBLE);
                tv_doctor_advice_wjs.setText(result.getToPharmacyInfo());
            }
            // The dose count is placed into the drugs_count string resource, and the total weight
            // is formatted by float2Weight with a gram suffix.
            tv_drug_count.setText(String.format(UIUtil.getString(R.string.drugs_count), result.getNumber()));
            tv_total_weight.setText(UIUtil.float2Weight(result.getWeight()) + "g");
        } else {
            ll_drugs.setVisibility(View.GONE);
            rl_img.setVisibility(View.VISIBLE);
            tv_scan_img.setVisibility(View.GONE);
            content_pwjj.setVisibility(View.GONE);
            tv_drug_count.setVisibility(View.GONE);
            tv_total_weight.setVisibility(View.GONE);
            tv_total_weight_title.setVisibility(View.GONE);
            //1张或者1张以上图片
            if (preImageList != null && !preImageList.isEmpty()) {
                if (preImageList.size() == 1) {
                    ll_imgs.setVisibility(View.GONE);
                    iv_single_img.setVisibility(View.VISIBLE);
                    requestManager.load(preImageList.get(0).getSmall()).placeholder(R.mipmap.icon_header_default)
                            .error(R.mipmap.icon_header_default)
                            .into(iv_single_img);
                    iv_single_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mActivity, 0, mediaList);
                        }
                    });

                } else {
                    ll_imgs.setVisibility(View.VISIBLE);
                    iv_single_img.setVisibility(View.GONE);
                    // Thumbnail height is one third of the window width minus 80 dp; on a 1080 px
                    // window at density 3 that is (1080 − 240) / 3 = 280 px, and weight 1 shares
                    // the width equally.
                    int width = (UIUtil.getWindowWidth() - UIUtil.dip2px(80)) / 3;
                    ll_imgs.removeAllViews();
                    for (int i = 0; i < preImageList.size(); i++) {
                        final int position = i;
                        ImageView iv = new ImageView(mActivity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, width);
                        layoutParams.weight = 1;//设置图片所占比例
                        layoutParams.leftMargin = UIUtil.dip2px(10);
                        iv.setLayoutParams(layoutParams);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Thumbnails load from mediaList by the same index, which lines up because
                        // mediaList was just refilled from this image list.
                        requestManager.load(mediaList.get(i).getCompressPath())
                                .placeholder(R.mipmap.icon_header_default)
                                .error(R.mipmap.icon_header_default)
                                .into(iv);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picker options are created on demand here because the
                                // previewer is initialised with them and they may not exist yet.
                                if (ZyApplication.options == null) {
                                    ZyApplication.initSelectPictureOption();
                                }
                                // position is copied into a final local so each thumbnail opens
                                // the previewer at its own image.
                                PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mActivity, position, mediaList);
                            }
                        });
                        ll_imgs.addView(iv);
                    }
                }
            }
            advice_notify.setVisibility(View.VISIBLE);
            advice_notify.setText(result.getDoAdvice2());
            if (TextUtils.isEmpty(result.getDoAdvice())) {
                luzhi_complete.setVisibility(View.GONE);
                tv_doctor_advice.setVisibility(View.GONE);
            } else {
                tv_drug_count.setVisibility(View.GONE);
                setYZShow(result);
            }
            if (TextUtils.isEmpty(result.getToPharmacyInfo())) {
                tv_doctor_advice_wjs.setVisibility(View.VISIBLE);
                tv_doctor_advice_wjs.setText("无");
            } else {
                tv_doctor_advice_wjs.setVisibility(View.VISIBLE);
                tv_doctor_advice_wjs.setText(result.getToPharmacyInfo());
            }
        }
        // Swapping rl_root back in is what makes this call also switch the visible tab to details.
        sv_root.removeAllViews();
        sv_root.addView(rl_root);
    }

    /**
     * Decides how the doctor's advice is shown: a positive voice length means doAdvice is treated
     * as a recording played by modle, with the length shown as the number; otherwise doAdvice is
     * shown as plain text.
     */
    private void setYZShow(final PrescriptionDetailEntity result) {
        final int doAdviceVoiceLength = result.getDoAdviceVoiceLength();
        if (doAdviceVoiceLength > 0) {
            luzhi_complete.setVisibility(View.VISIBLE);
            tv_doctor_advice.setVisibility(View.GONE);
            tv_voice_number.setText("" + (doAdviceVoiceLength));
            click_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callbacks swap the play and stop icons as AudioModel reports playback
                    // starting and stopping.
                    modle.startPlayRecoderFile(result.getDoAdvice(), new InputDoctorAdviceInter.PlayerStatusChange() {
                        @Override
                        public void play() {
                            im_play_status.setImageResource(R.mipmap.icon_play);
                        }

                        @Override
                        public void stop() {
                            im_play_status.setImageResource(R.mipmap.icon_stop);
                        }
                    });
                }
            });
        } else {
            luzhi_complete.setVisibility(View.GONE);
            tv_doctor_advice.setVisibility(View.VISIBLE);
            tv_doctor_advice.setText(result.getDoAdvice());
        }
    }

    /**
     * Sends 1 when the switch reads unchecked inside this handler and 0 when it reads checked;
     * success flips the switch's checked state once, while failure only shows the server message.
     */
    @OnClick(R.id.switch_hide)
    public void onSwitchClick(View view) {
        int status = !switch_hide.isChecked() ? 1 : 0;
        RetrofitManager.getRetrofit().setHideStatus(mActivity, "ddzy.chmedicine.prescription.update", prescriptionId, String.valueOf(status),
                NetConfig.TOKEN_URL, new ZyNetCallback<String>() {


                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String result) {
                        switch_hide.setChecked(!switch_hide.isChecked());

                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String msg, JSONObject rawJsonObject) {
                        ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, msg);
                    }
                });
    }


    /**
     * The manual send button runs the same flow as the automatic send after loading from chat.
     */
    @OnClick(R.id.btn_send)
    public void onSendClick(View view) {
        autoSentToPatient();
    }

    /**
     * 发送药方给患者
     */
    public void autoSentToPatient() {
        // The statistics event is recorded before the null check, so a tap before the data loads
        // is still counted.
        eventStatistics(mActivity, "药方详情-发送给患者");
        if (entity == null) {
            return;
        }
        // A patient id of 0 means no patient is linked, so the doctor is offered a QR code, the
        // patient list or a WeChat share; with a linked patient a confirmation dialog binds the
        // prescription directly.
        if (entity.getPatientId() == 0) {
            //无患者信息
            UIUtil.showShardDialog(mActivity, "发送药方", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ll_share_first:
                            eventStatistics(mActivity, "药方详情-发送给患者-二维码");
                            //二维码
                            requestQRCode();
                            break;
                        case R.id.ll_share_second:
                            eventStatistics(mActivity, "药方详情-发送给患者-患者库选择");
                            // Shows the patient picker inside fl_patient; keeping fm and fragment
                            // set is what lets back and cancelFragment close it later.
                            fl_patient.setVisibility(View.VISIBLE);
                            fm = getSupportFragmentManager();
                            FragmentTransaction beginTransaction = fm.beginTransaction();
                            // 添加Fragment方法
                            fragment = PatientManagerFragment.newInstance(prescriptionId);
                            beginTransaction.replace(R.id.fl_patient, fragment);
                            beginTransaction.commit();
                            break;
                        case R.id.ll_share_third:
                            eventStatistics(mActivity, "药方详情-发送给患者-微信分享");
                            //微信分享
                            if (api.isWXAppInstalled()) {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = NetConfig.WX_SHARE_URL + "?presId=" + prescriptionId;
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = "【本草医馆】中药处方";
                                msg.description = "本次就诊中药处方如下，请查收。温馨提示：建议及时下单服用，以免病情变化>>";
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                // Thumbnails wider than 100 px are scaled to 100 by 100 before
                                // being converted to bytes; smaller icons are used as they are.
                                if (thumb.getWidth() > 100) {
                                    Bitmap resizeImage = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                                    msg.thumbData = UIUtil.bmpToByteArray(resizeImage, true);
                                } else {
                                    msg.thumbData = UIUtil.bmpToByteArray(thumb, true);
                                }
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction tag is "share" plus the current time in
                                // milliseconds, which lets each share request be told apart.
                                req.transaction = buildTransaction("share");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                                thumb.recycle();
                            } else {
                                ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, "请先安装微信");
                            }
                            break;
                    }
                }
            });
        } else {
            //有患者信息
            UIUtil.showSend2PatientDialog(mActivity, entity.getPatientResVo().getHeadImg(), true, entity.getPatientResVo().getNoNullPaNickName(), new
                    View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The binding request is started first and its result only produces a
                            // toast; the navigation below does not wait for it.
                            sendPreToPatient(prescriptionId, String.valueOf(entity.getPatientResVo().getPatientId()));
                            // From chat: the in-app web view activity is destroyed, a BindEntity
                            // event with the id and "_1" is posted on EventBus, and this screen
                            // closes.
                            if ("chat".equals(backTo)) {
                                ZyApplication.destroyActivity(MyWebViewActivity.class.getSimpleName());
                                EventBus.getDefault().post(new BindEntity(prescriptionId, "_1"));
                                finish();
                            } else if ("web".equals(backTo)) {
                                File file = new File(FileUtil.getMainPath() + File.separator + "icon" + File.separator + "icon_input_table" +
                                        ".png");
                                if (!file.exists()) {
                                    if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                                        ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, "请前往设置授予存储权限");
                                        // Returning here without permission skips both the message
                                        // and finish, so the screen stays open.
                                        return;
                                    }
                                    FileUtil.copyAssetsToSDCard(mActivity);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, entity.getPatientResVo
                                                    ().getImId());
                                            message.setAttribute("msg_type", "msg_pres");
                                            message.setAttribute("msg_role", "doctor");
                                            message.setAttribute("msg_preId", prescriptionId);
                                            message.setAttribute("type", "1");
                                            EMClient.getInstance().chatManager().sendMessage(message);
                                        }
                                    }, 1000);
                                } else {
                                    EMMessage message = EMMessage.createImageSendMessage(file.getAbsolutePath(), false, entity.getPatientResVo()
                                            .getImId());
                                    message.setAttribute("msg_type", "msg_pres");
                                    message.setAttribute("msg_role", "doctor");
                                    message.setAttribute("msg_preId", prescriptionId);
                                    message.setAttribute("type", "1");
                                    EMClient.getInstance().chatManager().sendMessage(message);
                                }

                                finish();
                            }
                        }
                    });

        }

    }

    /**
     * Binds the prescription to the patient on the server; the outcome is only reported as a
     * toast.
     */
    private void sendPreToPatient(String prescriptionId, String patientId) {
        RetrofitManager.getRetrofit().sendPreToPatient(mActivity, "ddzy.chmedicine.prescription.bindpatient", prescriptionId, patientId, NetConfig
                .TOKEN_URL, new ZyNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, Object result) {
                ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, "发送成功");
            }

            @Override
            public void onFail(boolean hasCache, int code, String msg, JSONObject rawJsonObject) {
                ToastUtils.toastTextCenter(PhotoPrescriptionDetailActivity.this, msg);
            }
        });
    }

    /**
     * 微信分享的不同标示
     */
    private String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * The QR dialog is built from the prescription id alone.
     */
    private void requestQRCode() {
        UIUtil.showQRCodeDialog(mActivity, prescriptionId);
    }

    /**
     * Removes the patient picker and clears fragment so onKeyDown stops treating the picker as
     * open, then reloads, since a patient may have been bound meanwhile. fm and fragment must be
     * set before calling this.
     */
    public void cancelFragment() {
        fm.beginTransaction().remove(fragment).commit();
        fragment = null;
        fl_patient.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(prescriptionId)) {
            requestData();
        }
    }

    /**
     * The question mark explains when a prescription stops being valid.
     */
    @OnClick(R.id.iv_question_mark)
    public void onQuestion(View view) {
        UIUtil.showPrescriptionInvalidDialog(mActivity);
    }

    /**
     * Back first closes an open patient picker and consumes the key. Otherwise known back targets
     * finish, the workbench flag opens MainActivity, and the default is finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fm != null && fragment != null) {
                cancelFragment();
                return true;
            }
            if (TextUtils.equals(backTo, "chat") || TextUtils.equals(backTo, "web") || TextUtils.equals(backTo, "detail")) {
                finish();
            } else {
                if (isGoWorkbench) {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only an OK result with request code 180 is handled: the detail is reloaded to pick up the
     * new signature and hasSignature blocks reopening the signing screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //签名页返回
        if (resultCode == RESULT_OK) {
            if (requestCode == 180) {
                requestData();
                hasSignature = true;
            }

        }
    }

    /**
     * The retry view comes from LoadingAndRetryManager and is expected to contain a button with id
     * btn_retry; a tap repeats the detail request.
     */
    private void setRetryEvent(final View retryView) {
        Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PhotoPrescriptionDetailActivity.this.requestData();
            }
        });
    }

    /**
     * Starts this screen with the extras onCreate reads; needNotShowAutoSend true suppresses the
     * automatic send dialog even when backTo is "chat".
     */
    public static void openActivity(Context context, String prescriptionId, boolean isGoWorkbench, boolean needNotShowAutoSend, String backTo) {
        Intent intent = new Intent(context, PhotoPrescriptionDetailActivity.class);
        intent.putExtra("prescriptionId", prescriptionId);
        intent.putExtra("isGoWorkbench", isGoWorkbench);
        intent.putExtra("back_to", backTo);
        intent.putExtra(NEED_NOT_SHOW_AUTO_SEND, needNotShowAutoSend);
        context.startActivity(intent);
    }

    /**
     * Passes an empty backTo and no suppress flag, so back and the left button follow the
     * workbench flag and no automatic send happens.
     */
    public static void openActivity(Context context, String prescriptionId, boolean isGoWorkbench) {
        openActivity(context, prescriptionId, isGoWorkbench, false, "");
    }

    /**
     * Stopping playback here keeps the recorded advice from playing after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        modle.stopPlayRecoderFile();
    }

    /**
     * Intent extra key shared by openActivity and requestData; requestData sets it to true after
     * the first automatic send.
     */
    public static final String NEED_NOT_SHOW_AUTO_SEND = "NEED_NOT_SHOW_AUTO_SEND";

    /**
     * check folds the reminder, hide-price and diagnosis-fee rows; ll_check folds the herb price
     * and package fee rows. Checked hides them and unchecked shows them again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check:
                if (isChecked) {
                    notify_title.setVisibility(View.GONE);
                    tv_feedback_day.setVisibility(View.GONE);
                    hide_patient.setVisibility(View.GONE);
                    tv_hide_status.setVisibility(View.GONE);

                    tv_diagnose_title.setVisibility(View.GONE);
                    tv_diagnose_price.setVisibility(View.GONE);
                    tv_diagnose_status.setVisibility(View.GONE);
                } else {
                    notify_title.setVisibility(View.VISIBLE);
                    tv_feedback_day.setVisibility(View.VISIBLE);

                    hide_patient.setVisibility(View.VISIBLE);
                    tv_hide_status.setVisibility(View.VISIBLE);

                    tv_diagnose_title.setVisibility(View.VISIBLE);
                    tv_diagnose_price.setVisibility(View.VISIBLE);
                    tv_diagnose_status.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_check:
                if (isChecked) {
                    tv7.setVisibility(View.GONE);
                    tv_herb_price.setVisibility(View.GONE);
                    tv6.setVisibility(View.GONE);
                    tv_package_price.setVisibility(View.GONE);
                } else {
                    tv7.setVisibility(View.VISIBLE);
                    tv_herb_price.setVisibility(View.VISIBLE);
                    tv6.setVisibility(View.VISIBLE);
                    tv_package_price.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
