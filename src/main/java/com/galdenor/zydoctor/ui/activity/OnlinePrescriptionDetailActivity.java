/*
 * Shows one online prescription, fetched by the id passed in the intent. The list view has two
 * tabs. The detail tab puts patient, diagnosis, price, advice and signature views in a header and
 * footer around the drug rows, and the status tab swaps in a status timeline.
 * requestPrescriptionDetail parses the response into entity, then setStatus labels the status tab
 * and initView fills every view and wires the reuse, send, price-hide and regulate-result actions.
 * The header and footer must be inflated before any response arrives, because initView writes
 * straight into them. Sending goes through a share dialog (QR code, patient library fragment,
 * WeChat) when no patient is bound; otherwise it binds the patient and may post a chat message.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.BindEntity;
import com.galdenor.zydoctor.entity.DrugEntity;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.entity.PreStatus;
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
import com.galdenor.zydoctor.ui.adapter.PrescriptionDetailAdapter;
import com.galdenor.zydoctor.ui.adapter.PrescriptionStatusAdapter;
import com.galdenor.zydoctor.ui.fragment.PatientManagerFragment;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.ui.view.refresh.AbPullToRefreshView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.FileUtil;
import com.galdenor.zydoctor.utils.JsonUtils;
import com.galdenor.zydoctor.utils.ProcessModel;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.TopBarUtils;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.utils.WUIUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.elnora.dialog.ConfirmDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 在线开方详情页面
 */
public class OnlinePrescriptionDetailActivity extends DragBaseActivity implements CompoundButton.OnCheckedChangeListener {

	@BindView(R.id.top_bar)
	TopBarView topBarView;
	@BindView(R.id.lv_drugs)
	ListView lv_drugs;
	@BindView(R.id.refresh_view)
	AbPullToRefreshView refresh_view;
	@BindView(R.id.fl_patient)
	FrameLayout fl_patient;
	private PrescriptionDetailAdapter detailAdapter;
	/**
	 * Inflated once by initHeadView/initFootView and reattached to lv_drugs whenever the detail
	 * tab is shown. They are removed on the status tab so that only status rows appear there.
	 */
	private View header, footer;
	/**
	 * Wraps lv_drugs to switch between loading, retry and content pages; its retry page gets its
	 * button wired in setRetryEvent.
	 */
	private LoadingAndRetryManager mLoadingAndRetryManager;
	/**
	 * backTo holds the intent's "back_to" value. "chat", "web" and "detail" change the back
	 * behaviour, and "chat" and "web" also decide what follows a successful send.
	 */
	private String prescriptionId,backTo;
	//tab 1是处方详情，2是处方状态
	private int currentTab = 1;
	private TextView tv_type, tv_diagnose_status, advice_notify, tv6,tv_claimant_name,
			tv7, tv_drug_count, tv_drug_number, tv_feedback_day, notify_title, hide_patient, tv_regulate_result;
	private TextView tv_voice_number, tv_patient_name, tv_patient_sex, tv_patient_age, tv_num, tv_diagnose, tv_total_weight, tv_doctor_name, tv_date,tv_brand_name;
	private TextView tv_diagnose_title, tv_diagnose_price,  tv_hide_status, tv_doctor_advice, tv_doctor_advice_wjs, tv_process_price, tv_package_price, tv_herb_price, tv_total_price;
	private RelativeLayout rl_switch,click_play;
	private ImageView user_icon, iv_claimant_sex,iv_signature,iv_status, iv_question_mark, iv_claimant_avatar,im_play_status;
	private  RelativeLayout rl_claim,rl_header,rl_regulate_result;
	private CheckBox other_open, total_open;
	private Switch switch_hide;
	private Button btn_send;
	private LinearLayout ll_invalid;
	private TextView tv_t_qianzi;

	public static final String PRESCRIPTION_ID = "prescriptionId";
	public static final String NEED_NOT_SHOW_AUTO_SEND = "NEED_NOT_SHOW_AUTO_SEND";
	public static final String REUSED_DATA = "reusedData";
	public static final String IS_GO_WORKBENCH = "isGoWorkbench";
	/**
	 * When true, and backTo is none of chat/web/detail, the left button and the back key start
	 * MainActivity instead of finishing.
	 */
	private boolean isGoWorkbench;
	private RelativeLayout luzhi_complete;
	private  TextView btn_yfmb,btn_wdyf;
	private  View mobanbar,yanfangbar;
	/**
	 * Plays the recorded voice advice; stopped in onDestroy so playback does not outlive the
	 * screen.
	 */
	private AudioModel modle;

	/**
	 * Selects the detail tab: underline and bold, larger text move to the "详情" label and the list
	 * gets the detail adapter built by initView. Header and footer are removed before being added,
	 * so repeated taps never leave two copies attached.
	 */
	public void showDetailTopBar() {
		mobanbar.setVisibility(View.VISIBLE);
		yanfangbar.setVisibility(View.INVISIBLE);
		btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//设置字体是否加粗
		btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置字体是否加粗
		btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
		btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
		currentTab = 1;
		lv_drugs.setAdapter(detailAdapter);
		lv_drugs.removeHeaderView(header);
		lv_drugs.removeFooterView(footer);
		lv_drugs.addHeaderView(header);
		lv_drugs.addFooterView(footer);
	}

	/**
	 * Created lazily on the first switch to the status tab, then refreshed through reSetData.
	 */
	private PrescriptionStatusAdapter statusAdapter;
	/**
	 * Replaced with the server's list on every successful detail response.
	 */
	private List<PreStatus> statusList = new ArrayList<>();

	/**
	 * Selects the status tab. It reuses the adapter with reSetData so it shows the latest
	 * statusList, and detaches header and footer so the status rows stand alone.
	 */
	public void showStatusTopBar() {

		mobanbar.setVisibility(View.INVISIBLE);
		yanfangbar.setVisibility(View.VISIBLE);
		btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置字体是否加粗
		btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//设置字体是否加粗
		btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
		btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
		currentTab = 2;
		if (statusAdapter == null) {
			statusAdapter = new PrescriptionStatusAdapter(mActivity, statusList);
		} else {
			statusAdapter.reSetData(statusList);
		}
		lv_drugs.setAdapter(statusAdapter);
		lv_drugs.removeHeaderView(header);
		lv_drugs.removeFooterView(footer);
	}

	/**
	 * Builds the two-label tab strip in the top bar centre. The bar under the selected label is
	 * visible, and that label is bold and sized with the larger dimension. The detail tab starts
	 * selected, matching currentTab = 1. The "状态" text on btn_wdyf is later overwritten by
	 * setStatus with the prescription's state.
	 */
	private void initTopBar() {
		//设置中间View
		View view = View.inflate(this, R.layout.templateactivity_topbar, null);
		topBarView.customCenterView(view);
		btn_yfmb = (TextView) view.findViewById(R.id.btn_yfmb);
		btn_wdyf = (TextView) view.findViewById(R.id.btn_wdyf);
		mobanbar = (View) view.findViewById(R.id.mobanbar);
		yanfangbar = (View) view.findViewById(R.id.yanfangbar);
		mobanbar.setVisibility(View.VISIBLE);
		yanfangbar.setVisibility(View.INVISIBLE);
		btn_wdyf.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//设置字体是否加粗
		btn_yfmb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置字体是否加粗
		btn_yfmb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_34));
		btn_wdyf.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_iphone6_px_30));
		btn_yfmb.setText("详情");
		btn_wdyf.setText("状态");
		btn_wdyf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showStatusTopBar();
			}
		});
		btn_yfmb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				  showDetailTopBar();
			}
		});
	}

	/**
	 * Looks up the header fields that initView fills; it must run before the first response is
	 * handled.
	 */
	public void initHeadView() {
		header = View.inflate(this, R.layout.header_prescription_detail, null);
		ll_invalid =  header.findViewById(R.id.ll_invalid);
		iv_status =  header.findViewById(R.id.iv_status);
		iv_question_mark =  header.findViewById(R.id.iv_question_mark);
		tv_type =  header.findViewById(R.id.tv_type);
		tv_patient_name =  header.findViewById(R.id.tv_patient_name);
		tv_num =  header.findViewById(R.id.tv_num);
		tv_diagnose =  header.findViewById(R.id.tv_diagnose);
		tv_patient_sex =  header.findViewById(R.id.tv_patient_sex);
		tv_patient_age =  header.findViewById(R.id.tv_patient_age);
		rl_regulate_result =  header.findViewById(R.id.rl_regulate_result);
		tv_regulate_result =  header.findViewById(R.id.tv_regulate_result);
		tv_brand_name =  header.findViewById(R.id.tv_brand_name);
		tv_drug_number =header.findViewById(R.id.tv_drug_number);
	}
	/**
	 * Looks up footer fields, including the two fold checkboxes, the hide switch, the send button
	 * and the claimant block; initView and onCheckedChanged depend on these being set.
	 */
	public void initFootView() {
		footer = View.inflate(this, R.layout.footer_prescription_detail, null);
		iv_signature =  footer.findViewById(R.id.iv_signature);
		tv_total_weight =  footer.findViewById(R.id.tv_total_weight);
		tv_doctor_name =  footer.findViewById(R.id.tv_doctor_name);
		tv_date =  footer.findViewById(R.id.tv_date);
		other_open = footer.findViewById(R.id.check);
		total_open = footer.findViewById(R.id.ll_check);
		tv_drug_count =  footer.findViewById(R.id.tv_drug_count);
		tv_doctor_advice =  footer.findViewById(R.id.tv_doctor_advice);
		tv_voice_number = footer.findViewById(R.id.tv_voice_number);
		advice_notify = footer.findViewById(R.id.advice_notify);
		luzhi_complete = footer.findViewById(R.id.luzhi_complete);
		im_play_status = footer.findViewById(R.id.im_play_status);
		tv_doctor_advice_wjs =  footer.findViewById(R.id.tv_doctor_advice_wjs);
		tv_process_price =  footer.findViewById(R.id.tv_process_price);
		tv6 =  footer.findViewById(R.id.tv6);
		tv_package_price =  footer.findViewById(R.id.tv_package_price);
		tv7 =  footer.findViewById(R.id.tv7);
		tv_herb_price =  footer.findViewById(R.id.tv_herb_price);
		hide_patient = footer.findViewById(R.id.hide_patient);;
		tv_hide_status =  footer.findViewById(R.id.tv_hide_status);
		notify_title =  footer.findViewById(R.id.notify_title);
		tv_feedback_day =  footer.findViewById(R.id.tv_feedback_day);
		tv_total_price =  footer.findViewById(R.id.tv_total_price);
		click_play = footer.findViewById(R.id.click_play);
		switch_hide =   footer.findViewById(R.id.switch_hide);
		rl_switch =  footer.findViewById(R.id.rl_switch);
		btn_send =  footer.findViewById(R.id.btn_send);
		rl_header =  footer.findViewById(R.id.rl_header);
		rl_claim = footer.findViewById(R.id.rl_claim);
		tv_claimant_name = footer.findViewById(R.id.tv_claimant_name);
		iv_claimant_avatar = footer.findViewById(R.id.iv_claimant_avatar);
		iv_claimant_sex =  footer.findViewById(R.id.iv_claimant_sex);
		tv_diagnose_title =  footer.findViewById(R.id.tv_diagnose_title);
		tv_diagnose_price = footer.findViewById(R.id.tv_diagnose_price);
		tv_diagnose_status =  footer.findViewById(R.id.tv_diagnose_status);
		tv_t_qianzi =  footer.findViewById(R.id.tv_t_qianzi);
		user_icon =  footer.findViewById(R.id.user_icon);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Order matters: ButterKnife must bind topBarView before initTopBar, and the footer must
		// be inflated before its checkboxes get this activity as listener.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_prescription_detail);
		ButterKnife.bind(this);
		// Keeps the screen awake while the prescription is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		modle =new AudioModel();

		initTopBar();
		initHeadView();
		initFootView();

		other_open.setOnCheckedChangeListener(this);
		total_open.setOnCheckedChangeListener(this);
		//获取本地储存的Token
		token = SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.TOKEN, "");
		// The WeChat API registered here is used only by the WeChat share option in sendToPatient.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		// Registers this activity by simple class name so it can be finished from elsewhere
		// through ZyApplication.destroyActivity.
		ZyApplication.addDestroyActivity(this, OnlinePrescriptionDetailActivity.class.getSimpleName());
		mLoadingAndRetryManager = new LoadingAndRetryManager(lv_drugs, new OnLoadingAndRetryListener() {
			@Override
			public void setRetryEvent(LoadingAndRetryManager manager, View contentView) {
				OnlinePrescriptionDetailActivity.this.setRetryEvent(contentView);
			}
		});
		prescriptionId = getIntent().getStringExtra(PRESCRIPTION_ID);
		isGoWorkbench = getIntent().getBooleanExtra(IS_GO_WORKBENCH, false);
		backTo = getIntent().getStringExtra("back_to");
		// Pull-to-refresh stays disabled when no id was passed; with an id, one load starts at
		// once and each pull repeats it.
		refresh_view.setmMode(AbPullToRefreshView.Mode.DISABLED);
		if (!TextUtils.isEmpty(prescriptionId)) {
			requestPrescriptionDetail();
			refresh_view.setmMode(AbPullToRefreshView.Mode.PULL_FROM_START);
			refresh_view.setOnHeaderRefreshListener(
					new AbPullToRefreshView.OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							requestPrescriptionDetail();

						}
					}
			);
		}
	}

	/**
	 * Shows the loading page and requests the detail for prescriptionId. Success parses the JSON,
	 * relabels the status tab, stores the status list, rebuilds the views and shows the content.
	 * Failure code -1 shows the retry page only when nothing cached is on screen; other codes
	 * toast and keep the content. The pull header is closed on both paths.
	 */
	private void requestPrescriptionDetail() {
		mLoadingAndRetryManager.showLoading();
		RetrofitManager.getRetrofit().getPrescriptionDetail(mActivity, "ddzy.chmedicine.prescription.detail",
				NetConfig.TOKEN_URL, prescriptionId, new ZyNetCallback<String>() {
					@Override
					public void onSuccess(boolean hasCache, boolean isCache, String json) {
						entity = ZyApplication.gson.fromJson(json, PrescriptionDetailEntity.class);
						setStatus(entity);
						statusList = entity.getStatusList();
						initView(entity);
						mLoadingAndRetryManager.showContent();
						if (refresh_view != null) {
							refresh_view.onHeaderRefreshFinish();
						}
						// Auto-opens the send flow when arriving from chat, at most once. Writing
						// the extra back into this activity's own intent stops later refreshes
						// (pull, retry, closing the patient fragment) from opening it again.
						if ("chat".equals(backTo) && !getIntent().getBooleanExtra(NEED_NOT_SHOW_AUTO_SEND, false)) {
							getIntent().putExtra(NEED_NOT_SHOW_AUTO_SEND, true);
							sendToPatient(entity);
						}
					}

					@Override
					public void onFail(boolean hasCache, int errorCode, String message, JSONObject errorData) {
						if (errorCode == -1) {
							if (!hasCache)
								mLoadingAndRetryManager.showRetry();
							ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, message);
						} else {
							ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, message);
							mLoadingAndRetryManager.showContent();

						}
						if (refresh_view != null) {
							refresh_view.onHeaderRefreshFinish();
						}
					}
				});
	}

	/**
	 * The last parsed response; the reuse handler does nothing while it is still null.
	 */
	private PrescriptionDetailEntity entity;

	/**
	 * Picks one status word in priority order. bizStatus 10, 9, 8, 7, 6 come first, then status 4
	 * (cancelled), then the claim test, then status 1 (pricing), and finally payStatus 2 for paid
	 * versus pending. Because of the operator grouping, the claim test is "(status 5 or 2, and
	 * isRead not 2) or isRead 1". Example: status 5, isRead 0 gives 待认领; status 3, isRead 1 also
	 * gives 待认领; status 2, isRead 2 falls through to the payStatus check.
	 */
	private void setStatus(PrescriptionDetailEntity entity) {
		String statusStr;
		if (entity.getBizStatus() == 10) {
			 statusStr = "已退款";
		} else if (entity.getBizStatus() == 9) {
			 statusStr = "已过期";
		} else if(entity.getBizStatus() == 8){
			 statusStr = "已签收";
		}else if(entity.getBizStatus() == 7){
			statusStr = "已发货";
		}else if(entity.getBizStatus() == 6){
			statusStr = "待发货";
		}else if (entity.getStatus() == 4) {
			 statusStr = "已取消";
		} else if ((entity.getStatus() == 5 || entity.getStatus() == 2) && (entity.getIsRead() != 2
		)||entity.getIsRead() == 1) {
			 statusStr = "待认领";
		} else {
			if (entity.getStatus() == 1) {
				 statusStr = "划价中";
			} else {
				if (entity.getPayStatus() == 2) {
					 statusStr = "已支付";
				} else {
					 statusStr = "待支付";
				}
			}
		}
		btn_wdyf.setText(statusStr);
	}


	/**
	 * Fills the header and footer from the response and wires all click actions. It then rebuilds
	 * the list for the active tab and finally sets up the signature. It runs again after each
	 * successful reload, so every listener is replaced rather than added.
	 */
	private void initView(final PrescriptionDetailEntity result) {

			topBarView.setCenterText("药方详情");

				// Arriving from chat, web or detail, the left button just finishes; otherwise
				// isGoWorkbench chooses between a workbench link to MainActivity and the default
				// back view.
				if ("chat".equals(backTo) || "web".equals(backTo) || "detail".equals(backTo)) {
					topBarView.setLeftClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
						}
					});
				} else {
					if (isGoWorkbench) {
						topBarView.setLeftText("工作室");
						TopBarUtils.setTopBarLeftButtonMargin(this, topBarView);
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
				//右侧 复用
				TextView rightView = new TextView(mActivity);
				rightView.setText("复用");
				rightView.setTextColor(UIUtil.getColor(R.color.color_cc3433));
				topBarView.customRightView(rightView);
				topBarView.customRightView();

				// Reuse flow. Dosage 11 opens MAPBAPActivity with the response serialized to JSON,
				// with no server check. Other dosages first ask the server whether every drug is
				// still available. In both paths, a non-empty CLASS_NAME preference marks an
				// unfinished prescribing flow. The dialog's sure button resumes that flow, and its
				// cancel button clears the key and reuses this prescription.
				topBarView.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entity == null) {
							return;
						}
						if(result.getDosageId()==11){
							final String className = (String)SharedPreferencesHelper.getString(mActivity,
									"CLASS_NAME",null);
							if(!(className==null||"".equals(className))){
								WUIUtils.showSureOrCancleDialog(mActivity,
										"您当前有未完成的开方任务", "继续开方", "复用此方",
										new ConfirmDialog.FuncationBarClickListener() {
											@Override
											public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
												ProcessModel.dispatchIntent(OnlinePrescriptionDetailActivity.this,
														className,OnlinePrescriptionDetailActivity.class.getName());
												confirmDialog.dismiss();
											}
											@Override
											public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
												confirmDialog.dismiss();
												SharedPreferencesHelper.removeKey(OnlinePrescriptionDetailActivity.this,
														"CLASS_NAME");
												MAPBAPActivity.openActivity(OnlinePrescriptionDetailActivity.this,
														JsonUtils.objectToJSON(result));
										     	}
										});
							}else{
								MAPBAPActivity.openActivity(OnlinePrescriptionDetailActivity.this,
										JsonUtils.objectToJSON(result));
							}
						}else{
							RetrofitManager.getRetrofit().checkDrugsExit(mActivity, "ddzy.chmedicine.prescription.queryDrugByPresId",
									prescriptionId, NetConfig.TOKEN_URL, new ZyNetCallback<Integer>() {
										@Override
										public void onSuccess(boolean hasCache, boolean isCache, Integer json) {
                                                    // A result of 1 means every drug in the prescription
                                                    // is still usable; any other value shows the "cannot
                                                    // reuse" dialog.
                                                    if(json==1){
														//1：药方中所有药材均可使用，否则药方中有药材已下架
														if (ZyApplication.getDrugType(11) == null) {
															TCAgent.onError(OnlinePrescriptionDetailActivity.this,
																	new Exception(OnlinePrescriptionDetailActivity.this.getClass().getName()));
														}
														final String className = (String)SharedPreferencesHelper.getString(mActivity,
																"CLASS_NAME",null);
														if(!(className==null||"".equals(className))){
															WUIUtils.showSureOrCancleDialog(mActivity,
																	"您当前有未完成的开方任务", "继续开方", "复用此方",
																	new ConfirmDialog.FuncationBarClickListener() {
																		@Override
																		public void onSureButtonClickListener(ConfirmDialog confirmDialog) {
																			ProcessModel.dispatchIntent(OnlinePrescriptionDetailActivity.this,
																					className,OnlinePrescriptionDetailActivity.class.getName());
																			confirmDialog.dismiss();
																		}
																		@Override
																		public void onCancleButtonClickListener(ConfirmDialog confirmDialog) {
																			confirmDialog.dismiss();
																			SharedPreferencesHelper.removeKey(OnlinePrescriptionDetailActivity.this,
																					"CLASS_NAME");
																			// Drug type -1 and the current backTo are handed to
																			// AddDrugActivity1 together with the stored entity,
																			// not the result captured by initView.
																			ModifyDrugsOldDataEntity drugsOldData = new ModifyDrugsOldDataEntity();
																			drugsOldData.setDrugType(-1);
																			drugsOldData.setBackTo(backTo);
																			AddDrugActivity1.openActivity(mActivity, "", entity, drugsOldData);
																			eventStatistics(mActivity,"在线开方-复用此方");
																		}
																	});

														}	else{
															ModifyDrugsOldDataEntity drugsOldData = new ModifyDrugsOldDataEntity();
															drugsOldData.setDrugType(-1);
															drugsOldData.setBackTo(backTo);
															AddDrugActivity1.openActivity(mActivity, "", entity, drugsOldData);
															eventStatistics(mActivity,"在线开方-复用此方");
														}
													}else{
                                                          UIUtil.showIOSDialog(mActivity,"药方无法复用",
																  "很抱歉，药方中有药材已下架，麻烦您重新开方。",
																  "好的","",true,null);
													}
										}
										@Override
										public void onFail(boolean hasCache, int errorCode, String message, JSONObject errorData) {
											ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, message);
										}
									});
						}
					}
				});
				// Claimed and not refunded: the send button is hidden. The claimant's name (cut to
				// 5 by formatString), avatar and sex icon are shown when patient data is present,
				// and tapping the header opens that patient's detail.
				if (result.getIsRead() == 2&&result.getBizStatus()!=10) {
					//认领状态隐藏确认发送给按钮，显示认领者信息
					btn_send.setVisibility(View.GONE);
					if(result.getPatientResVo()!=null){
						rl_claim.setVisibility(View.VISIBLE);
						tv_claimant_name.setText(CommonUtil.formatString(result.getPatientResVo().getNoNullPaNickName(),5));
						requestManager.load(result.getPatientResVo().getHeadImg()).placeholder(R.mipmap.icon_header_default).
								error(R.mipmap.icon_header_default).transform(new GlideCircleTransform1(mActivity)).into(iv_claimant_avatar);
						int sexIcon = "男".equals(result.getPatientResVo().getSexTxt()) ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman;
						iv_claimant_sex.setImageResource(sexIcon);
						rl_header.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								PatientDetailActivity.openActivity(mActivity, String.valueOf(result.getPatientResVo().getPatientId()), 0);
							}
						});
					}else{
						rl_claim.setVisibility(View.GONE);
					}

				} else {
					rl_claim.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				}
				// Runs after the claim block so that a cancelled (status 4) or refunded (bizStatus
				// 10) prescription always hides the stamp, the send button and the claimant info.
				// Otherwise the stamp follows status: 1 gives image 1, 2 or 5 gives image 2, and 3
				// or payStatus 1 gives image 2 when isRead is 1 else image 3. A payStatus of 2
				// then overrides all of these with image 4.
				if (result.getStatus() == 4||result.getBizStatus()==10) {
					//已经取消或者退款状态隐藏确认发送给按钮和认领者信息
					iv_status.setVisibility(View.GONE);
					ll_invalid.setVisibility(View.GONE);
					btn_send.setVisibility(View.GONE);
					rl_claim.setVisibility(View.GONE);
				} else {
					iv_status.setVisibility(View.VISIBLE);
					ll_invalid.setVisibility(View.GONE);
					if (result.getStatus() == 1) {
						iv_status.setImageResource(R.mipmap.img_prescription_status1);
					} else if (result.getStatus() == 2 || result.getStatus() == 5) {
						iv_status.setImageResource(R.mipmap.img_prescription_status2);
					} else if (result.getStatus() == 3 || result.getPayStatus() == 1) {
						if (result.getIsRead() == 1) {
							iv_status.setImageResource(R.mipmap.img_prescription_status2);
						} else {
							iv_status.setImageResource(R.mipmap.img_prescription_status3);
						}
					}
					if (result.getPayStatus() == 2) {
						iv_status.setImageResource(R.mipmap.img_prescription_status4);
					}
				}

				// Every branch shows the package fee; only dosage ids 1 and 7 also fill the brand
				// name from the shop name.
				switch (result.getDosageId()) {
					case 1:
					case 7:
						tv_brand_name.setText(result.getShopName());
						tv_package_price.setVisibility(View.VISIBLE);
						tv_package_price.setText("¥" + UIUtil.float2Money(result.getPackageFee()));
						break;
					case 3:
					case 5:
					case 6:
					case 8:
						tv_package_price.setVisibility(View.VISIBLE);
						tv_package_price.setText("¥" + UIUtil.float2Money(result.getPackageFee()));
						break;
					default:
						tv_package_price.setVisibility(View.VISIBLE);
						tv_package_price.setText("¥" + UIUtil.float2Money(result.getPackageFee()));
						break;
				}

				tv_num.setText(prescriptionId);
				tv_type.setText(result.getDosageName());
				// Six leading tabs indent the diagnosis text; an empty diagnosis shows "无".
				tv_diagnose.setText(TextUtils.isEmpty(result.getDiagnosisResult()) ? "\t\t\t\t\t\t无" : "\t\t\t\t\t\t" + result.getDiagnosisResult());
				tv_hide_status.setText(result.getPriceHide() == 1 ? "已隐藏" : "未隐藏");
				// Shows the reminder as "N天". An empty value, "0", or a refunded prescription
				// shows "不设提醒" instead.
				if (!TextUtils.isEmpty(result.getSaledReminderDays()) && !"0".equals(result.getSaledReminderDays()) && result
						.getBizStatus()!=10) {
					tv_feedback_day.setText(result.getSaledReminderDays() + "天");
				} else {
					tv_feedback_day.setText("不设提醒");
				}
				// Patient name, sex and age show only when a patient title exists. Sex 1 is "男"
				// and anything else "女"; an empty or "未知" age prints "0岁".
				if (!TextUtils.isEmpty(result.getPatientTitle())) {
					tv_patient_name.setVisibility(View.VISIBLE);
					tv_patient_sex.setVisibility(View.VISIBLE);
					tv_patient_age.setVisibility(View.VISIBLE);
					tv_patient_name.setText(CommonUtil.formatString(result.getPatientTitle(), 5));
					tv_patient_sex.setText(result.getPatientSex() == 1 ? "男" : "女");
					if (!TextUtils.isEmpty(result.getPatientAge()) && !"未知".equals(result.getPatientAge())) {
						tv_patient_age.setText(result.getPatientAge() + "岁");
					} else {
						tv_patient_age.setText("0岁");
					}
				} else {
					tv_patient_name.setVisibility(View.GONE);
					tv_patient_sex.setVisibility(View.GONE);
					tv_patient_age.setVisibility(View.GONE);
				}
				advice_notify.setText(result.getDoAdvice2());
				// A positive voice length means the advice is a recording. The text view is
				// hidden, the length goes into the voice badge, and a tap passes getDoAdvice() to
				// the player, whose play and stop callbacks swap the status icon. Zero length
				// shows the advice as text, and empty advice hides both forms.
				if (!TextUtils.isEmpty(result.getDoAdvice())) {
					int length = result.getDoAdviceVoiceLength();
					if (length > 0){
						tv_doctor_advice.setVisibility(View.GONE);
						luzhi_complete.setVisibility(View.VISIBLE);
						tv_voice_number.setText(""+length);
						click_play.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								modle.startPlayRecoderFile(result.getDoAdvice(), new InputDoctorAdviceInter.PlayerStatusChange() {
									@Override
									public void play() {
										im_play_status.setImageResource(R.mipmap.icon_play);
									}

									@Override
									public void stop(){
										im_play_status.setImageResource(R.mipmap.icon_stop);
									}
								});

							}
						});
					}  else {
						tv_doctor_advice.setVisibility(View.VISIBLE);
						tv_doctor_advice.setText(result.getDoAdvice());
						tv_doctor_advice.setVisibility(View.VISIBLE);
						luzhi_complete.setVisibility(View.GONE);
					}
				} else {
					tv_doctor_advice.setVisibility(View.VISIBLE);
					luzhi_complete.setVisibility(View.GONE);
					tv_doctor_advice.setVisibility(View.GONE);
					tv_doctor_advice.setText("");
				}

				if (!TextUtils.isEmpty(result.getToPharmacyInfo())) {
					tv_doctor_advice_wjs.setText(result.getToPharmacyInfo());
				} else {
					tv_doctor_advice_wjs.setText("无");
				}

				tv_total_weight.setText(UIUtil.float2Weight(result.getWeight()) + "g");
				tv_process_price.setText("¥" + UIUtil.float2Money(result.getProcessAmount()));
				tv_herb_price.setText("¥" + UIUtil.float2Money(result.getAfterDisAmount()));
				tv_total_price.setText("¥" + UIUtil.float2Money(result.getTotalAmount()));
				Glide.with(this).load(result.getHeadSmallImgUrl()).placeholder(R.mipmap.icon_header_default).error(R.mipmap.icon_header_default).transform(new GlideCircleTransform1(this)).into(user_icon);
				tv_doctor_name.setText(result.getRealName());
				// Counts individual drugs across the items. An item with yfId 0 counts as one
				// drug. Any other yfId names a group in yfMap, keyed by the id as a string, whose
				// size is added. Example: items with yfId 0, 0 and 12, where group "12" holds 3
				// drugs, give 5.
				int drugCount = 0;
				if (result.getItems() != null)
					for (int i = 0; i < result.getItems().size(); i++) {
						if (result.getItems().get(i).getYfId() == 0) {
							drugCount++;
						} else {
							ArrayList<DrugEntity> pres = result.getYfMap().get(String.valueOf(result.getItems().get(i).getYfId()));
							drugCount += pres.size();
						}
					}
				tv_drug_number.setText("药方共"+drugCount+"味药材");
				// The dose count from getNumber is formatted through the drugs_count string
				// resource.
				tv_drug_count.setText(String.format(UIUtil.getString(R.string.drugs_count), result.getNumber()));
				String date = CommonUtil.formatDateStyle(result.getCreateTime(), "yyyy年MM月dd日 HH:mm");
				tv_date.setText(date);


				// When the diagnosis fee is merged into the herb total (value 2), the price text
				// says so before the amount.
				if (result.getDiagnosisMergePres() == 2) {
					tv_diagnose_price.setText("附加到药材总价，¥ " + String.valueOf(result.getDiagnosisFee()));
				} else {
					tv_diagnose_price.setText("¥ " + String.valueOf(result.getDiagnosisFee()));
				}
				// A zero fee reads "免费". Otherwise pay status 0 shows unpaid and 2 shows paid, and
				// any other value leaves the label as it was.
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

		// Rebuilds the list for the active tab, so a refresh while on the status tab stays there.
		// Header and footer are removed before re-adding so that only one copy is ever attached,
		// and a new detail adapter is built from each response.
		if (currentTab == 1) {
			if (lv_drugs.getHeaderViewsCount() > 0) {
				lv_drugs.removeHeaderView(header);
				lv_drugs.addHeaderView(header);
			} else {
				lv_drugs.addHeaderView(header);
			}
			if (lv_drugs.getFooterViewsCount() > 0) {
				lv_drugs.removeFooterView(footer);
				lv_drugs.addFooterView(footer);
			} else {
				lv_drugs.addFooterView(footer);
			}
			detailAdapter = new PrescriptionDetailAdapter(OnlinePrescriptionDetailActivity.this, result.getDosageId(), result.getItems(), result.getYfMap());//加载详情适配器
			lv_drugs.setAdapter(detailAdapter);
		} else {
			lv_drugs.removeHeaderView(header);
			lv_drugs.removeFooterView(footer);
			if (statusAdapter == null) {
				statusAdapter = new PrescriptionStatusAdapter(mActivity, statusList);
			} else {
				statusAdapter.reSetData(statusList);
			}
			lv_drugs.setAdapter(statusAdapter);

		}

				iv_question_mark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtil.showPrescriptionInvalidDialog(mActivity);
					}
				});
				// The request carries the target value: 1 (hide) while the switch is unchecked, 0
				// otherwise. The switch flips only after the server succeeds. Example: unchecked
				// sends "1", then success checks it; on failure it stays unchanged and the message
				// is toasted.
				rl_switch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						int hideStatus = !switch_hide.isChecked() ? 1 : 0;
						RetrofitManager.getRetrofit().setHideStatus(mActivity, "ddzy.chmedicine.prescription.update", prescriptionId,
								String.valueOf(hideStatus), NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
									@Override
									public void onSuccess(boolean hasCache, boolean isCache, String json) {
										switch_hide.setChecked(!switch_hide.isChecked());
									}
									@Override
									public void onFail(boolean hasCache, int errorCode, String message, JSONObject errorData) {
										ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, message);
									}
								}
						);
					}
				});
				//设置开关
				if (result.getPriceHide() == 0) {
					switch_hide.setChecked(false);
				} else {
					switch_hide.setChecked(true);
				}
				btn_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendToPatient(result);
					}
				});
				// The regulate-result row appears only when sendToDoctor is 2 and an image URL
				// exists; tapping opens that URL in the web view activity.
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
		// Runs last so the signature visibility reflects this response.
		initDoctorSignature(result);
	}

	/**
	 * Logs the send event even when result is null, then returns. With no bound patient (patientId
	 * 0), a three-way share dialog offers a QR code, a pick from the patient library, or a WeChat
	 * link. With a bound patient, confirming first binds the prescription through
	 * sendPreToPatient. The "chat" origin then returns to ChatActivity. The "web" origin sends a
	 * prescription image message through the chat SDK and finishes.
	 */
	public void sendToPatient( final PrescriptionDetailEntity result){
		eventStatistics(mActivity,"药方详情-发送给患者");
		if (result==null){
			return;
		}
		if (result.getPatientId() == 0) {
			UIUtil.showShardDialog(mActivity, "发送药方", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.ll_share_first:
							eventStatistics(mActivity,"药方详情-发送给患者-二维码");
							requestQRCode();
							break;
						case R.id.ll_share_second:
							eventStatistics(mActivity,"药方详情-发送给患者-患者库选择");
							fl_patient.setVisibility(View.VISIBLE);
							// fm and fragment are kept so that the back key and cancelFragment can
							// remove the patient picker later.
							fm = getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							fragment = PatientManagerFragment.newInstance(prescriptionId);
							ft.replace(R.id.fl_patient, fragment);
							ft.commit();
							break;
						case R.id.ll_share_third:
							eventStatistics(mActivity,"药方详情-发送给患者-微信分享");
							if (!api.isWXAppInstalled()) {
								ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, "请先安装微信");
								return;
							}
							// Shares a web page link carrying presId into a WeChat chat session.
							// The launcher icon is scaled to 100x100 for the thumbnail when wider
							// than 100 px, and the decoded icon is recycled after the request is
							// sent.
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = NetConfig.WX_SHARE_URL + "?presId=" + prescriptionId;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = "【示例诊所】中药处方";
							msg.description = "本次就诊中药处方如下，请查收。温馨提示：建议及时下单服用，以免病情变化>>";
							Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
							//缩略图
							Bitmap thumb1 = thumb;
							if (thumb.getWidth() > 100) {
								thumb1 = Bitmap.createScaledBitmap(thumb, 100, 100, true);
							}
							msg.thumbData = UIUtil.bmpToByteArray(thumb1, true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("share");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
							thumb.recycle();
							break;
						default:
							break;
					}
				}
			});
		} else {
			UIUtil.showSend2PatientDialog(mActivity, result.getPatientResVo().getHeadImg(), true, result.getPatientResVo().getNoNullPaNickName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendPreToPatient(prescriptionId, String.valueOf(result.getPatientResVo().getPatientId()));
					// Before returning to chat, the web view activity is finished and a BindEntity
					// tagged "_2" is posted on the event bus; CLEAR_TOP brings back the existing
					// ChatActivity.
					if( backTo.equals("chat")){
						ZyApplication.destroyActivity(MyWebViewActivity.class.getSimpleName());
						EventBus.getDefault().post(new BindEntity(prescriptionId,"_2"));
						Intent intentChat =new Intent(OnlinePrescriptionDetailActivity.this,ChatActivity.class);
						intentChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentChat);
						finish();
					}else if ( backTo.equals("web")){
						// The message image is an asset copied to external storage. If the file is
						// missing, storage permission is required: without it the user gets a
						// toast and the screen stays open. With it, the assets are copied and
						// sending waits one second.
						File filePath=new File(FileUtil.getMainPath() + File.separator + "icon" + File.separator + "icon_input_table.png");
						if (!filePath.exists()) {
							if (!AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
								ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, String.format(UIUtil.getString(R.string
										.permission_tip), "存储"));
								return;
							}
							FileUtil.copyAssetsToSDCard(mActivity);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									EMMessage	message = EMMessage.createImageSendMessage(filePath.getAbsolutePath(),false,
											result.getPatientResVo().getImId());
									// These attributes mark the image message as a doctor's
									// prescription carrying its id.
									message.setAttribute("msg_type", "msg_pres");
									message.setAttribute("msg_role", "doctor");
									message.setAttribute("msg_preId", prescriptionId);
									message.setAttribute("type","2");
									EMClient.getInstance().chatManager().sendMessage(message);
								}
							}, 1000);
						}else{
							EMMessage	message = EMMessage.createImageSendMessage(filePath.getAbsolutePath(),false,
									result.getPatientResVo().getImId());
							message.setAttribute("msg_type", "msg_pres");
							message.setAttribute("msg_role", "doctor");
							message.setAttribute("msg_preId", prescriptionId);
							message.setAttribute("type","2");
							EMClient.getInstance().chatManager().sendMessage(message);
						}
					   finish();
					}
				}
			});
		}

	}

	/**
	 * The signature label and image show only when the taboo list is non-empty and signStatus is
	 * not 0; the image is loaded only when its URL is non-empty.
	 */
	private void initDoctorSignature(PrescriptionDetailEntity result){
        List<String>  taboolist= result.getTabooAndLimit();
		if(taboolist == null||taboolist.isEmpty()||result.getSignStatus()==0){
			tv_t_qianzi.setVisibility(View.GONE);
			iv_signature.setVisibility(View.GONE);
		}else{
			tv_t_qianzi.setVisibility(View.VISIBLE);
			iv_signature.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(result.getSignImgSmallUrl())){
				requestManager.load(result.getSignImgSmallUrl()).placeholder(R.mipmap.icon_header_default).
						error(R.mipmap.icon_header_default).into(iv_signature);
			}
		}

	}

	/**
	 * Binds the prescription to the patient on the server and toasts the outcome; the screen does
	 * not reload here.
	 */
	private void sendPreToPatient(String presId,String patientId) {
		RetrofitManager.getRetrofit().sendPreToPatient(mActivity, "ddzy.chmedicine.prescription.bindpatient", presId, patientId, NetConfig.TOKEN_URL, new ZyNetCallback() {
			@Override
			public void onSuccess(boolean hasCache, boolean isCache, Object json) {
				ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, "发送成功");
			}

			@Override
			public void onFail(boolean hasCache, int errorCode, String message, JSONObject errorData) {
				ToastUtils.toastTextCenter(OnlinePrescriptionDetailActivity.this, message);
			}
		});
	}

	private IWXAPI api;
	private String token;

	/**
	 * Gives each WeChat request a unique transaction id: the type followed by the current time in
	 * milliseconds, or just the time when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
	}

	private FragmentManager fm;
	private PatientManagerFragment fragment;

	/**
	 * Requires fm and fragment to be set, as they are after the patient-library option. It removes
	 * the picker, hides its container, and reloads the detail, since a patient may have been bound
	 * in the meantime.
	 */
	public void cancelFragment() {
		fm.beginTransaction().remove(fragment).commit();
		fragment = null;
		fl_patient.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(prescriptionId)) {
			requestPrescriptionDetail();
		}
	}

	private void requestQRCode() {
		UIUtil.showQRCodeDialog(mActivity, prescriptionId);
	}

	/**
	 * Back with the patient picker open only closes the picker and consumes the key. Otherwise the
	 * origin or isGoWorkbench decides between finishing and starting MainActivity, and the key is
	 * still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//监听返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fm != null && fragment != null) {
				cancelFragment();
				return true;
			}
			if ("chat".equals(backTo) || "web".equals(backTo)||"detail".equals(backTo)) {
				finish();
			} else if (isGoWorkbench) {
				startActivity(new Intent(mActivity, MainActivity.class));
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wires the retry page's button to repeat the detail request.
	 */
	private void setRetryEvent(View contentView) {
		Button btn_retry = contentView.findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPrescriptionDetail();
			}
		});
	}

	/**
	 * backTo travels under the literal key "back_to", which onCreate reads back with the same
	 * literal.
	 */
	public static void openActivity(Context context, String id, boolean isGoWorkbench, boolean needNotShowAutoSend,String backTo) {
		Intent intent = new Intent(context, OnlinePrescriptionDetailActivity.class);
		intent.putExtra(PRESCRIPTION_ID, id);
		intent.putExtra(IS_GO_WORKBENCH, isGoWorkbench);
		intent.putExtra(NEED_NOT_SHOW_AUTO_SEND, needNotShowAutoSend);
		intent.putExtra("back_to", backTo);
		context.startActivity(intent);
	}

	/**
	 * Defaults to allowing the auto-send and an empty backTo, so none of the chat, web or detail
	 * behaviours apply.
	 */
	public static void openActivity(Context context, String id, boolean isGoWorkbench) {
		openActivity(context, id, isGoWorkbench, false,"");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any voice advice still playing.
		modle.stopPlayRecoderFile();

	}

	/**
	 * The two footer checkboxes fold sections. "check" hides the reminder, price-hide and
	 * diagnosis-fee rows, and "ll_check" hides the herb and package price rows. Unchecking shows
	 * them again, so the package price row becomes visible even though the dosage switch in
	 * initView had already set it.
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
			default:
				break;
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

}
