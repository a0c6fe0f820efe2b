/*
 * Lets a doctor view and change the two online consultation fees, the first-visit fee and the
 * repeat-visit fee, and submit them to the server. On create it fetches the current fees, shows
 * them as "免费" for 0 or "¥ n" otherwise, and loads the preset fee options. Tapping a fee row opens
 * a list dialog of those options, whose last entry opens a free-entry dialog. The text views are
 * the working state: saving and leaving both parse them back into numbers and compare them with
 * the loaded values in firstFee and otherFee.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.UserInfoEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.MyListDialogClickListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyJSONObjectNetCallback;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.UIUtil;
import com.galdenor.zydoctor.view.DrugView;
import com.hyphenate.easeui.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SetVisitFeeActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    TopBarView topBarView;

    @BindView(R.id.tv_first_fee)
    TextView tv_first_fee;

    @BindView(R.id.rl_first_fee)
    RelativeLayout rl_first_fee;

    @BindView(R.id.tv_other_fee)
    TextView tv_other_fee;

    @BindView(R.id.rl_other_fee)
    RelativeLayout rl_other_fee;

    //传递过来的设置过的初诊诊费
    public static final String FIRST_FEE = "firstFee";

    //传递过来的设置过的复诊诊费
    public static final String OTHER_FEE = "otherFee";

    //跳转到此页面的请求码
    public static final int SET_VISIT_FEE = 600;

    /**
     * Fee options shown in both list dialogs, read from R.array.visit_fee only after the fee data
     * is shown; the last entry is treated as "enter a custom amount".
     */
    private List<String> visitFeeList;

    /**
     * Fee as loaded, kept as a string with "0" meaning free; onBackPressed compares the edited
     * text against it to find unsaved changes.
     */
    private String firstFee;

    private String otherFee;

    /**
     * Switches the page between loading, content and retry views around the fee request.
     */
    LoadingAndRetryManager manager;

    @Override
    protected void onResume() {
        super.onResume();
        DrugView drugView=new DrugView(this);
        drugView.attach2Activity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_visit_fee);
        ButterKnife.bind(this);
        initTopBar();
        // The retry view's button reruns requestData, so a failed fetch can be repeated without
        // leaving the page.
        manager = new LoadingAndRetryManager(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View view) {
                view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                });
            }
        });
        // requestData switches straight to loading when it fetches, so this content state is only
        // what shows if no fetch is made.
        manager.showContent();
        requestData();
    }

    public void requestData() {
        // Both fields start null, so the call from onCreate always takes the network branch; the
        // intent extras are read only once both fields are already set.
        if (TextUtils.isEmpty(firstFee) || TextUtils.isEmpty(otherFee)) {
            manager.showLoading();
            // On success the fees replace the fields and the labels; on failure the retry view is
            // shown and the old labels stay.
            RetrofitManager.getRetrofit().getUserInfo(this, "ddzy.chmedicine.doctor.detail", NetConfig.TOKEN_URL, new ZyNetCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(boolean hasCache, boolean isCache, UserInfoEntity entity) {
                    if (entity != null) {
                        firstFee = entity.getFirstFee();
                        otherFee = entity.getRepeatFee();
                        // A fee of "0" is shown as "免费"; any other value is shown with a currency
                        // prefix, e.g. "25" becomes "¥ 25".
                        tv_first_fee.setText("0".equals(firstFee) ? "免费" : "¥ " + firstFee);
                        tv_other_fee.setText("0".equals(otherFee) ? "免费" : "¥ " + otherFee);
                        String[] visitFeeArray = UIUtil.getStringArray(R.array.visit_fee);
                        visitFeeList = Arrays.asList(visitFeeArray);
                        manager.showContent();
                    }
                }

                @Override
                public void onFail(boolean hasCache, int code, String desc, JSONObject data) {
                    manager.showRetry();
                }
            });
        } else {
            // Reloads the fees from the launch extras and trims them before they are shown and
            // compared.
            firstFee = getIntent().getStringExtra(FIRST_FEE).trim();
            otherFee = getIntent().getStringExtra(OTHER_FEE).trim();
            tv_first_fee.setText("0".equals(firstFee) ? "免费" : "¥ " + firstFee);
            tv_other_fee.setText("0".equals(otherFee) ? "免费" : "¥ " + otherFee);
            String[] visitFeeArray = UIUtil.getStringArray(R.array.visit_fee);
            visitFeeList = Arrays.asList(visitFeeArray);
        }
    }

    private void initTopBar() {
        topBarView.setCenterText("设置在线咨询诊费");
        topBarView.setRightText("保存");
        topBarView.setRightTextColorRes(R.color.color_cc3433);
        topBarView.setLeftView(true, false);
        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVisitFee();
            }
        });
    }

    /**
     * 初诊费
     *
     * @param view
     */
    @OnClick(R.id.rl_first_fee)
    public void onFirstFeeClick(View view) {
        // Strips the currency sign so the dialog gets the bare amount, e.g. "¥ 25" becomes "25",
        // while "免费" passes through unchanged.
        String currentPrice = tv_first_fee.getText().toString().replace("¥", "").trim();
        UIUtil.showListDialog(mActivity, "初诊诊费", "患者需要先先付费才能向您发起咨询", currentPrice, visitFeeList, new MyListDialogClickListener() {
            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {
                // Only the last option opens the free-entry dialog; for other options the list
                // dialog stays open and the choice arrives through onSureButtonClick.
                if (position == visitFeeList.size() - 1) {
                    showPriceOrDayDialog("请输入咨询问诊费金额", true);
                    dialog.dismiss();
                }
            }

            @Override
            public void onSureButtonClick(String price) {
                // The chosen option is shown as "免费" or with the currency prefix, in the same
                // format that submitVisitFee and onBackPressed parse later.
                tv_first_fee.setText("免费".equals(price) ? "免费" : "¥ " + price);
            }
        });
    }

    /**
     * 复诊费
     *
     * @param view
     */
    @OnClick(R.id.rl_other_fee)
    public void onOtherFeeClick(View view) {
        String currentPrice = tv_other_fee.getText().toString().replace("¥", "").trim();
        UIUtil.showListDialog(mActivity, "复诊诊费", "患者需要先先付费才能向您发起咨询", currentPrice, visitFeeList, new MyListDialogClickListener() {
            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {
                if (position == visitFeeList.size() - 1) {
                    showPriceOrDayDialog("请输入咨询问诊费金额", false);
                    dialog.dismiss();
                }
            }

            @Override
            public void onSureButtonClick(String price) {
                tv_other_fee.setText("免费".equals(price) ? "免费" : "¥ " + price);
            }
        });
    }

    /**
     * 提交后台，修改费用
     */
    private void submitVisitFee() {
        // Turns each label back into an integer: "免费" becomes 0 and "¥ 25" becomes 25 once the
        // sign is stripped and the rest is trimmed.
        String firstPriceStr = tv_first_fee.getText().toString().trim();
        int firstPrice = 0;
        if (!"免费".equals(firstPriceStr)) {
            firstPrice = Integer.valueOf(firstPriceStr.replace("¥", "").trim());
        }

        String otherPriceStr = tv_other_fee.getText().toString().trim();
        int otherPrice = 0;
        if (!"免费".equals(otherPriceStr)) {
            otherPrice = Integer.valueOf(otherPriceStr.replace("¥", "").trim());
        }

        // Sends both integer fees; the page closes only when the server accepts them.
        RetrofitManager.getRetrofit().setVisitFee(mActivity, "ddzy.chmedicine.doctor.consultation.fee", firstPrice, otherPrice, NetConfig.TOKEN_URL, new ZyJSONObjectNetCallback() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject newJsonObject) {
                //通知诊费已修改
                String firstPriceStr = tv_first_fee.getText().toString().replace("¥", "").trim();
                // Labels are read again here rather than reusing the ints, so the event carries
                // the displayed strings with "免费" mapped to "0".
                String otherPriceStr = tv_other_fee.getText().toString().replace("¥", "").trim();
                if ("免费".equals(firstPriceStr)) {
                    firstPriceStr = "0";
                }
                if ("免费".equals(otherPriceStr)) {
                    otherPriceStr = "0";
                }
                // Posts a plain String such as "25,0" (first fee, then repeat fee) to the default
                // EventBus, so subscribers must take a String event and split it on the comma.
                EventBus.getDefault().post(firstPriceStr + "," + otherPriceStr);
                SetVisitFeeActivity.this.finish();
            }

            @Override
            public void onFail(boolean hasCache, int resultCode, String resultDesc, JSONObject newData) {
                // On failure the server's description is shown and the page stays open with the
                // edits kept.
                ToastUtils.toastTextCenter(SetVisitFeeActivity.this, resultDesc);
            }
        });
    }

    /**
     * Opens the custom amount dialog; isFirst picks which label receives the result.
     */
    private void showPriceOrDayDialog(String hide, boolean isFirst) {
        UIUtil.showDiagnoseDialog(this, hide, new MyDialogClickListener() {
            @Override
            public void onSureButtonClick(String price) {
                // Input is applied only when it is all digits, so empty or non-numeric entries
                // leave the label as it was; parsing drops leading zeros, e.g. "007" is shown as
                // "¥ 7".
                if (hide.contains("诊费") && price != null && price.matches("\\d+")) {
                    int p = Integer.parseInt(price);
                    if (isFirst) {
                        tv_first_fee.setText("0".equals(price) ? "免费" : "¥ " + p);
                    } else {
                        tv_other_fee.setText("0".equals(price) ? "免费" : "¥ " + p);
                    }
                }
                // Both closing paths hide the soft keyboard for the activity window after the
                // input dialog.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            @Override
            public void onCancelButtonClick() {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            @Override
            public void showInputMetdod(Dialog dialog) {

            }

            @Override
            public void hideInputMethod(Dialog dialog) {

            }
        });
    }

    /**
     * The context is cast to BaseActivity, so a caller with any other context gets a
     * ClassCastException; the result arrives under request code SET_VISIT_FEE.
     */
    public static void openActivityForResult(Context mContext, String firstFee, String otherFee) {
        Intent intent = new Intent(mContext, SetVisitFeeActivity.class);
        intent.putExtra(FIRST_FEE, firstFee);
        intent.putExtra(OTHER_FEE, otherFee);
        ((BaseActivity) mContext).startActivityForResult(intent, SET_VISIT_FEE);
    }

    /**
     * Same extras as openActivityForResult, but started without a request code, so no activity
     * result is delivered.
     */
    public static void openActivity(Context mContext, String firstFee, String otherFee) {
        Intent intent = new Intent(mContext, SetVisitFeeActivity.class);
        intent.putExtra(FIRST_FEE, firstFee);
        intent.putExtra(OTHER_FEE, otherFee);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        String firstPriceStr = tv_first_fee.getText().toString().replace("¥", "").trim();
        String otherPriceStr = tv_other_fee.getText().toString().replace("¥", "").trim();
        if ("免费".equals(firstPriceStr)) {
            firstPriceStr = "0";
        }
        if ("免费".equals(otherPriceStr)) {
            otherPriceStr = "0";
        }
        // Leaves at once when both labels still match the loaded fees, e.g. "免费" maps to "0" and
        // equals firstFee "0"; any difference asks before discarding.
        if (firstPriceStr.equals(firstFee) && otherPriceStr.equals(otherFee)) {
            finish();
        } else {
            // Only the confirm button closes the page; cancel keeps the edits in place.
            UIUtil.showIOSDialog(mActivity, "提示", "是否放弃当前修改内容？", "是", "否", true, new MyDialogClickListener() {
                @Override
                public void onSureButtonClick(String price) {
                    SetVisitFeeActivity.this.finish();
                }

                @Override
                public void onCancelButtonClick() {

                }

                @Override
                public void showInputMetdod(Dialog dialog) {
                    // Sets the soft keyboard mode on this dialog's own window when the dialog asks
                    // for input to be shown.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                @Override
                public void hideInputMethod(Dialog dialog) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
        }
    }
}
