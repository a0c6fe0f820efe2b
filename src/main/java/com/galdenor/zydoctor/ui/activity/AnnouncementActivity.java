/*
 * Lets the user write, publish and withdraw a single announcement, and shows the one currently
 * active on the server. onCreate binds and wires the views, then fetches the current announcement.
 * Publishing and withdrawing each end by fetching again, so the displayed announcement stays in
 * step. Publishing reads three things: the editor text, the lifetime in days held in
 * selectTimeInfo, and the notify toggle held in the RadioGroup's tag. All three network calls
 * share one LoadingAndRetryManager and record in currentRequest which call the retry view should
 * replay.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AnnouncementInfo;
import com.galdenor.zydoctor.entity.SelectTimeInfo;
import com.galdenor.zydoctor.holder.SelectHolder;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.elnora.dialog.ConfirmDialog;
import com.elnora.dialog.InputTextDialog;
import com.elnora.dialog.SelectDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnnouncementActivity extends DragBaseActivity {
    @BindView(R.id.top_bar)
    TopBarView top_bar;
    @BindView(R.id.is_notify_patient)
    RadioGroup is_notify_patient;
    @BindView(R.id.select_dialog_listview)
    TextView select_dialog_listview;
    @BindView(R.id.e_edit)
    EditText e_edit;
    @BindView(R.id.e_edit_count)
    TextView e_edit_count;
    @BindView(R.id.button_area)
    View button_area;
    private KeyboardView kv;
    @BindView(R.id.content)
    View content;
    @BindView(R.id.announcement_content)
    TextView announcement_content;
    @BindView(R.id.createTime)
    TextView createTime;
    @BindView(R.id.lessDay)
    TextView lessDay;
    /**
     * Wraps content to switch between the loading, retry and normal views. It is created in
     * initLoadingView, so it stays null until then, and every request method depends on it.
     */
    LoadingAndRetryManager manager;
    @BindView(R.id.cancleButton)
    View cancleButton;

    /**
     * Which request ran last, for the retry button: 1 is publish, 2 is fetch, 3 is withdraw. It is
     * -1 before any request, and retry then does nothing.
     */
    private int currentRequest = -1;
    /**
     * Index handed to SelectDialog as the preselected row, updated from the chosen
     * SelectTimeInfo's position.
     */
    private int currentSelectPosition = 0;
    /**
     * Lifetime in days of the pending announcement; 0 means permanent and is labelled 永久.
     */
    private int announcementDay = 0;
    /**
     * Option sent on publish. It stays null until the user picks or types a lifetime, and
     * publishAnnouncement then falls back to 0 days.
     */
    private SelectTimeInfo selectTimeInfo;
    public static final String MESSAGE1 = "公告内容不能为空。";
    public static final String MESSAGE2 = "公告发布成功";
    public static final String DAYMUSTMUNBER = "天数必须大于零";

    public static void openActivity(Context context) {
        context.startActivity(new Intent(mActivity, AnnouncementActivity.class));
    }

    public void setUpTopBar() {
        top_bar.setLeftView(true, true);
        top_bar.setCenterText("发布公告");
        top_bar.setRightText("发布");
        top_bar.setRightTextSize(0, getResources().getDimensionPixelSize(R.dimen.sp_iphone6_px_28));
        top_bar.setRightTextColor(getResources().getColor(R.color.color_cc3433));
        top_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so text made only of spaces counts as empty and gets
                // MESSAGE1 as a toast instead of the confirm dialog.
                if (TextUtils.isEmpty(e_edit.getText().toString().trim())) {
                    ToastUtils.toastTextCenter(AnnouncementActivity.this, MESSAGE1);
                } else {
                    showDialog("是否发布公告？", "发布", "取消", new ConfirmDialog.FuncationBarClickListener() {
                        @Override
                        public void onSureButtonClickListener(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // Runs only after the user presses 发布 in the confirm dialog.
                            publishAnnouncement();
                        }

                        @Override
                        public void onCancleButtonClickListener(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }


    private void setUpNotiyPaitent() {
        is_notify_patient.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The tag, not the checked button, holds the state, and every check change flips
                // it. A null tag shows the shi image and "否" shows the fou image.
                // publishAnnouncement sends 2 for a null tag and 1 otherwise.
                if (is_notify_patient.getTag() == null) {
                    is_notify_patient.setTag("否");
                    is_notify_patient.setBackgroundResource(R.mipmap.fou);
                } else {
                    is_notify_patient.setTag(null);
                    is_notify_patient.setBackgroundResource(R.mipmap.shi);
                }
            }
        });

    }

    private void setToggleButton() {
        button_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDayDialog();
            }
        });
    }

    public void showSelectDayDialog() {
        // Fixed choices, each a label with a day count; 0 stands for permanent and 30 is shown as
        // 1个月.
        List<SelectTimeInfo> list = new ArrayList<>();
        list.add(new SelectTimeInfo("永久", 0));
        list.add(new SelectTimeInfo("3天", 3));
        list.add(new SelectTimeInfo("10天", 10));
        list.add(new SelectTimeInfo("15天", 15));
        list.add(new SelectTimeInfo("1个月", 30));
        View topBar = View.inflate(this, R.layout.select_list_topbar, null);
        View bottomBar = View.inflate(this, R.layout.select_list_bottom, null);
        // Opens with the last confirmed row preselected.
        SelectDialog<SelectTimeInfo> dialog = new SelectDialog<SelectTimeInfo>(this)
                .setList(list).setDefaultSelect(currentSelectPosition)
                .setLayoutId(R.layout.select_list_item)
                .setTopBar(topBar)
                .setBottomBar(bottomBar)
                .setHolder(new SelectHolder<SelectTimeInfo>());
        dialog.show();
        // The confirm button lives in the inflated custom top bar, so its listener is set on that
        // view after the dialog is built.
        topBar.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reads the row highlighted in the dialog at the moment 确定 is pressed.
                selectTimeInfo = (SelectTimeInfo) dialog.getSelectitemPositon();
                currentSelectPosition = selectTimeInfo.getPosition();
                announcementDay = selectTimeInfo.getTime();
                // The label comes from the day count: 15 gives "15天", 30 gives "1个月", 0 gives
                // "永久".
                if (announcementDay == 0) {
                    select_dialog_listview.setText("永久");
                } else if (announcementDay == 30) {
                    select_dialog_listview.setText("1个月");
                } else {
                    select_dialog_listview.setText(announcementDay + "天");
                }
            }
        });
        // The bottom bar switches to typing a day count freely and closes the list.
        bottomBar.findViewById(R.id.buttom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputTextDialog();
                dialog.dismiss();
            }
        });
    }

    public void showInputTextDialog() {
        InputTextDialog inputTextDialog = new InputTextDialog(this);
        // Mode 100003 is the same value showDialog passes to ConfirmDialog.
        inputTextDialog.setDialogMode(100003)
                .setContentWindowHeight(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_210))
                .setFuncationBarHeight(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_90))
                .setSureButtonColor(getResources().getColor(R.color.color_333333))
                .setSureButtonTextStyleNormal()
                .setSureButtonSize(getResources().getDimensionPixelSize(R.dimen.sp_iphone6_px_28))
                .setSureButtonText("确定")
                .setCancleButtonColor(getResources().getColor(R.color.color_333333))
                .setCancleButtonTextStyleNormal()//设置正常粗细
                .setCancleButtonText("取消")
                .setcancleButtonSize(getResources().getDimensionPixelSize(R.dimen.sp_iphone6_px_28));
        inputTextDialog.setSelectTextSize(getResources().getDimensionPixelSize(R.dimen.sp_iphone6_px_32))//设置提示语大小
                .setSelectTextColor(getResources().getColor(R.color.color_333333))//设置提示语颜色
                .setSelectText("自定义天数")//设置提示语内容
                .setContentTitleHorizontal()
                .setContentEdittextWindowSize(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_480), getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_80))//设置输入框大小
                .setContentTitleMargin(0, getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_37), 0, 0)
                .setContentEdittextMargin(0, getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_22), 0, 0)
                .setContentEdittextCenterHorizontal()
                .setContentEdittextLines(1)//设置行数
                .setContentEdittextSize(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_30))//设置输入框 字体大小
                .setContentEdittextColor(getResources().getColor(R.color.color_333333))//设置输入框 字体颜色
                .setContentEdittextHintTextColor(getResources().getColor(R.color.color_999999))//设置输入框 提示语颜色
                .setContentEdittextBackgroundResource(R.drawable.bg_edit_colorf5f5f5_px4)//设置输入框 背景
                .setContentEdittextHintText("请输入天数")//设置提示语
                .setContentEdittextPadding(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20), getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20), getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20), getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_20))
                .setContentEdittextTypeNumber()
                .setOnInputTextDialogFuncationBarClickListener(new InputTextDialog.FuncationBarClickListener() {
                    @Override
                    public void onSureButtonClickListener(InputTextDialog dialog, String inputText) {
                        dialog.dismiss();
                        // Empty input only shows the DAYMUSTMUNBER toast and keeps the previous
                        // choice. Otherwise the number is used for both label and days: 7 gives
                        // "7天", and 0 is accepted and shown as 永久.
                        if (!TextUtils.isEmpty(inputText) && inputText != null) {
                            int day;
                            try {
                                day = Integer.parseInt(inputText);
                            } catch (NumberFormatException e) {
                                ToastUtils.toastTextCenter(AnnouncementActivity.this, DAYMUSTMUNBER);
                                return;
                            }
                            selectTimeInfo = new SelectTimeInfo(day + "天", day);
                            currentSelectPosition = selectTimeInfo.getPosition();
                            announcementDay = selectTimeInfo.getTime();
                            if (announcementDay == 0) {
                                select_dialog_listview.setText("永久");
                            } else if (announcementDay == 30) {
                                select_dialog_listview.setText("1个月");
                            } else {
                                select_dialog_listview.setText(announcementDay + "天");
                            }
                        } else {
                            ToastUtils.toastTextCenter(AnnouncementActivity.this, DAYMUSTMUNBER);
                        }
                    }

                    @Override
                    public void onCancleButtonClickListener(InputTextDialog dialog, String inputText) {
                        dialog.dismiss();
                    }
                }).show();
        // Returning false leaves the touch to the edit text's normal handling; the listener only
        // re-shows the keyboard view on each touch.
        inputTextDialog.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputTextDialog.showKeyBordView(inputTextDialog.getEditText());
                return false;
            }
        });
        // Shows the keyboard view at once, without waiting for a touch.
        inputTextDialog.showKeyBordView(inputTextDialog.getEditText());
    }

    /**
     * Attached by the view binding to the withdraw button, which connectNetwork makes visible only
     * while an announcement exists.
     */
    @OnClick(R.id.cancleButton)
    public void setCancleButton(View view) {
        showDialog("撤下当前公告？", "是", "否", new ConfirmDialog.FuncationBarClickListener() {
            @Override
            public void onSureButtonClickListener(ConfirmDialog dialog) {
                dialog.dismiss();
                cancleAnnouncement();
            }

            @Override
            public void onCancleButtonClickListener(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shared yes/no dialog for publish and withdraw. The listener decides what each button does
     * and must dismiss the dialog itself, as both callers do.
     */
    public void showDialog(String message, String sureCount, String canleCount, ConfirmDialog.FuncationBarClickListener listener) {
        new ConfirmDialog(this)
                .setDialogMode(100003)
                .setContentWindowHeight(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_160))
                .setContentGravityCenter()
                .setContentTextSize(16.0F)
                .setContentText(message)
                .setFuncationBarHeight(getResources().getDimensionPixelOffset(R.dimen.dp_iphone6_px_90))
                .setOnFuncationBarClickListener(listener)
                .setSureButtonColor(getResources().getColor(R.color.color_333333))
                .setSureButtonTextStyleNormal()
                .setSureButtonSize(getResources().getDimensionPixelSize(R.dimen.sp_iphone6_px_28))
                .setSureButtonText(sureCount)
                .setCancleButtonColor(getResources().getColor(R.color.color_333333))
                .setCancleButtonTextStyleNormal()//设置正常粗细
                .setCancleButtonText(canleCount)
                .setcancleButtonSize(getResources().getDimensionPixelSize(R.dimen.sp_iphone6_px_28))
                .show();
    }

    private void setInputTextFileter() {
        // Caps the text at 500 characters; the base class's emoji filter comes first in the array.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(500);
        e_edit.setFilters(new InputFilter[]{super.emojiFilter, filter});
        e_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows used/limit, so 120 characters gives "120/500". Any edit that
                // leaves the length at 500 also shows a toast.
                e_edit_count.setText(editable.length() + "/500");
                if (editable.length() >= 500) {
                    ToastUtils.toastTextCenter(AnnouncementActivity.this, "最多可输入500字");
                }
            }
        });
    }

    public void initLoadingView() {
        // The retry button replays whichever request last set currentRequest, so a failed fetch,
        // publish or withdraw is retried with the same call.
        manager = new LoadingAndRetryManager(content, new OnLoadingAndRetryListener() {
            //设置自定义的重试布局 注意布局id
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                View btn_retry = retryView.findViewById(R.id.btn_retry);
                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (currentRequest) {
                            case 1:
                                publishAnnouncement();
                                break;
                            case 2:
                                connectNetwork();
                                break;
                            case 3:
                                cancleAnnouncement();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        // Starts on the normal content; connectNetwork switches to loading right after, in
        // onCreate.
        manager.showContent();
    }

    public void publishAnnouncement() {
        // Recorded before the request so that retry repeats a publish.
        currentRequest = 1;
        if (selectTimeInfo == null) {
            selectTimeInfo = new SelectTimeInfo("永久", 0);
        }
        manager.showLoading();
        // Sends the untrimmed editor text, the notify flag (2 for a null RadioGroup tag, 1
        // otherwise) and the lifetime in days.
        RetrofitManager.getRetrofit().publishAnnouncement(this, e_edit.getText().toString(),
                is_notify_patient.getTag() == null ? 2 : 1, selectTimeInfo.getTime(),
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String response) {
                        manager.showContent();
                        // Refetches so the shown announcement reflects the one just published.
                        // Clearing the editor also resets the counter to "0/500" through the text
                        // watcher.
                        connectNetwork();
                        e_edit.setText("");
                        eventStatistics(mActivity, "公告发布");
                        ToastUtils.toastTextCenter(AnnouncementActivity.this, MESSAGE2);
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String errorMsg, JSONObject json) {
                        // Any failure, network or server, shows the retry view. Retrying re-reads
                        // the editor, so it publishes whatever text is there at that moment.
                        manager.showRetry();
                    }
                });
    }

    private void connectNetwork() {
        // Recorded so that retry repeats the fetch.
        currentRequest = 2;
        manager.showLoading();
        RetrofitManager.getRetrofit().requestAnnouncementInfo(this,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String response) {
                        manager.showContent();
                        // Parses the response body into AnnouncementInfo with the shared Gson
                        // instance.
                        AnnouncementInfo info = ZyApplication.gson.fromJson(response, new TypeToken<AnnouncementInfo>() {
                        }.getType());
                        // Empty content, empty creation time and 0 active days together mean there
                        // is no announcement. The screen then shows "无", hides the withdraw button
                        // and blanks both the date and lifetime labels.
                        if (TextUtils.isEmpty(info.getContent()) && TextUtils.isEmpty(info.getCreateTime()) && info.getActiveDays() == 0) {
                            announcement_content.setText("无");
                            cancleButton.setVisibility(View.GONE);
                            createTime.setText("");
                            lessDay.setText("");
                        } else {
                            announcement_content.setText(TextUtils.isEmpty(info.getContent()) ? "" : info.getContent());
                            cancleButton.setVisibility(View.VISIBLE);
                            long activeDays = info.getActiveDays();
                            // 0 active days shows 永久, 30 shows one month left, and any other
                            // value, for example 5, shows 有效期剩余5天.
                            if (activeDays == 0) {
                                lessDay.setText("永久");
                            } else if (activeDays == 30) {
                                lessDay.setText("有效期剩余1个月");
                            } else {
                                lessDay.setText("有效期剩余" + activeDays + "天");
                            }
                            if (!TextUtils.isEmpty(info.getCreateTime())) {
                                // The server time is parsed with the longer pattern and only its
                                // year-month-day part is shown after 发布时间. If parsing fails, the
                                // exception is printed and createTime keeps its previous text.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                try {
                                    createTime.setText(TextUtils.isEmpty(info.getCreateTime()) ? "" : "发布时间" + new SimpleDateFormat("yyyy-MM-dd").format(simpleDateFormat.parse(info.getCreateTime())));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String errorMsg, JSONObject json) {
                        manager.showRetry();
                    }
                });
    }

    private void cancleAnnouncement() {
        // Recorded so that retry repeats the withdraw.
        currentRequest = 3;
        manager.showLoading();
        RetrofitManager.getRetrofit().cancleAnnouncement(this, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String response) {
                manager.showContent();
                ToastUtils.toastTextCenter(AnnouncementActivity.this, "公告已撤下");
                // Refetches after withdrawing, so the refreshed info decides whether the withdraw
                // button stays visible.
                connectNetwork();
            }

            @Override
            public void onFail(boolean hasCache, int code, String errorMsg, JSONObject json) {
                manager.showRetry();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        // Binding must come before any setup that touches the annotated views.
        ButterKnife.bind(this);
        // Must come before connectNetwork, which calls manager.showLoading.
        initLoadingView();
        setUpTopBar();
        setUpNotiyPaitent();
        setToggleButton();
        setInputTextFileter();
        // Fetching last means every listener and the loading manager are in place before the first
        // response arrives.
        connectNetwork();
    }
}
