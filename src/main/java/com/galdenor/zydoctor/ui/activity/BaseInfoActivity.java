/*
 * Shows and edits the signed-in doctor's profile: avatar, name, title, sex, birthday, department,
 * practice address, specialties and self-introduction. onCreate binds the views and sets up the
 * photo-selection callback. It then fetches the profile into userInfo and fills each row, using
 * hint text where a value is missing. Sex and birthday are edited in place and saved one field at
 * a time through commitUserInfo. Department, address, specialties and introduction open other
 * activities; onActivityResult shows their results at once and then refetches the profile. A new
 * avatar is uploaded as multipart on an RxJava chain, and its Disposable is released in onDestroy.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.UserInfoEntity;
import com.galdenor.zydoctor.intel.MyListDialogClickListener;
import com.galdenor.zydoctor.library.glide.GlideCircleTransform1;
import com.galdenor.zydoctor.message.MineFragment_RefreshMessage;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.hyphenate.easeui.utils.ToastUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.orhanobut.logger.Logger;
import com.tendcloud.tenddata.TCAgent;
import com.yalantis.ucrop.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * mActivity, requestManager and checkStatus used throughout come from DragBaseActivity.
 */
public class BaseInfoActivity extends DragBaseActivity {

    /**
     * Intent extra keys shared with SelectItemActivity, SelectGoodAtActivity, MyDescribeActivity
     * and AddressInfoActivity. FLAG_DES and FLAG_ADDRESS are also read back from their result
     * intents in onActivityResult.
     */
    public static final String SELECT_MODE = "select_mode";
    public static final String OFFICE_MODE = "office_mode";
    public static final String GOOD_AT_MODE = "good_at_mode";
    public static final String LAST = "last";
    public static final String CUSTOM = "custom";
    public static final String FLAG_ADDRESS = "address";
    public static final String FLAG_DES = "des";
    public static final String FLAG_PROVINCE_ID = "provinceId";
    public static final String FLAG_CITY_ID = "cityId";
    public static final String FLAG_REGION_ID = "regionId";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * stay distinct from each other and from 6, the code handled there for picture results.
     */
    public static final int CODE_OFFICE = 100;
    public static final int CODE_GOOD_AT = 101;
    public static final int CODE_DES = 102;
    public static final int CODE_ADDRESS = 103;

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.tv_office)
    TextView tv_office;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_good_at)
    TextView tv_good_at;
    @BindView(R.id.tv_des)
    TextView tv_des;

    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.rl_birthday)
    RelativeLayout rl_birthday;
    @BindView(R.id.rl_office)
    RelativeLayout rl_office;
    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.rl_good_at)
    RelativeLayout rl_good_at;
    @BindView(R.id.rl_des)
    RelativeLayout rl_des;

    @BindView(R.id.btn_scan_card)
    Button btn_scan_card;

    /**
     * Order matters: showSexDialog saves the 1-based position of the chosen entry. The first entry
     * is sent as "1", the second as "2".
     */
    private static final String[] SEXS = {"男", "女"};

    /**
     * Null until the first successful getUserInfo response. The address, specialty and
     * introduction clicks return early while it is null, and birthdayClick then falls back to its
     * default date.
     */
    private UserInfoEntity userInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        ButterKnife.bind(this);
        initTopBarView();
        initPhotoCallback();
        initData();
    }

    /**
     * Called from onCreate and again after every accepted sub-screen result. Each response
     * overwrites the rows with the server's values, so anything shown locally is replaced once the
     * fetch returns.
     */
    private void initData() {
        RetrofitManager.getRetrofit().getUserInfo(mActivity, "ddzy.chmedicine.doctor.detail", NetConfig.TOKEN_URL, new ZyNetCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, UserInfoEntity result) {
                if (result != null) {
                    userInfo = result;
                    // The avatar is loaded only when a URL is present; otherwise iv_avatar keeps
                    // what the layout gives it.
                    if (!TextUtils.isEmpty(result.getHeadImgUrl())) {// 头像
                        requestManager.load(result.getHeadImgUrl())
                                .placeholder(R.mipmap.icon_header_default)
                                .error(R.mipmap.icon_header_default)
                                .transform(new GlideCircleTransform1(mActivity))
                                .into(iv_avatar);
                    }
                    UIUtil.setTextOrHind(tv_name, result.getRealName(), "未填写");// 名字
                    UIUtil.setTextOrHind(tv_title, result.getTitleName(), "未选择");// 职称
                    UIUtil.setTextOrHind(tv_sex, result.getSexTitle(), "未选择");// 性别

                    // The server sends the date as yyyy-MM-dd and it is reformatted for display.
                    // birthdayClick parses this display text back, so the two formats must stay in
                    // step.
                    if (TextUtils.isEmpty(result.getBirthDate())) {
                        tv_birthday.setHint("未选择");// 生日
                    } else {
                        tv_birthday.setText(CommonUtil.formatDateStyle(result.getBirthDate(), "yyyy-MM-dd", "yyyy 年 MM 月 dd日"));
                    }

                    UIUtil.setTextOrHind(tv_office, result.getDepartmentName(), "未选择");// 科室

                    UIUtil.setTextOrHind(tv_address, result.getDetailAddr(), "未选择");// 执业地址


                    // Merges the two specialty sources. If neither is set, the text is cleared and
                    // the hint shows. If only one is set, that one shows. If both are set, they
                    // are joined by a comma, so "A" and "B" show as "A,B".
                    if (TextUtils.isEmpty(result.getMajorDisease()) && TextUtils.isEmpty(result.getSelfDisease())) {
                        tv_good_at.setText("");
                        tv_good_at.setHint("未选择");// 擅长
                    } else {
                        if (!TextUtils.isEmpty(result.getMajorDisease()) && TextUtils.isEmpty(result.getSelfDisease())) {
                            tv_good_at.setText(result.getMajorDisease());
                        } else {
                            if (TextUtils.isEmpty(result.getMajorDisease()) && !TextUtils.isEmpty(result.getSelfDisease())) {
                                tv_good_at.setText(result.getSelfDisease());
                            } else {
                                tv_good_at.setText(result.getMajorDisease() + "," + result.getSelfDisease());
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(result.getBreif())) {
                        tv_des.setText(result.getBreif());// 我的简介
                    }


                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String errorMsg, JSONObject jsonObject) {
                // A failed fetch only toasts the message; rows keep whatever they already show.
                ToastUtils.toastTextCenter(BaseInfoActivity.this, errorMsg);
            }
        });

    }

    private void initTopBarView() {// 初始化头布局
        topBarView.setCenterText("个人信息");
        topBarView.setLeftView(true, true);
    }

    /**
     * Used by selectPicture and by the request-code-6 branch of onActivityResult. It is assigned
     * in onCreate, so it exists before any click can reach it.
     */
    private PictureConfig.OnSelectResultCallback callback;

    private void initPhotoCallback() {
        callback = new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> result) {

            }

            @Override
            public void onSelectSuccess(LocalMedia localMedia) {
                // Uses the compressed copy's path; if that file does not exist, nothing is
                // uploaded.
                File file = new File(localMedia.getCompressPath());
                if (file.exists()) {
                    // subscribeOn(io) makes the flatMap body, which builds the request, and the
                    // network call run off the main thread. observeOn moves the result back to the
                    // main thread for Glide and preferences.
                    disposable = Observable.just(localMedia.getCompressPath())
                            .flatMap(new Function<String, ObservableSource<JSONObject>>() {
                                @Override
                                public ObservableSource<JSONObject> apply(String s) throws Exception {
                                    RequestBody mFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), mFile);
                                    // Builds the common request parameters and adds the upload
                                    // method name. CommonUtil.createSign then processes method and
                                    // params before they are sent, with the file part, to the
                                    // no-token endpoint.
                                    Map<String, String> params = NetConfig.getBaseParams(mActivity);

                                    String method = "ddzy.chmedicine.doctor.uplaodheadimg";
                                    params.put(NetConfig.Params.method, method);

                                    CommonUtil.createSign(method, params);
                                    Observable<JSONObject> observable = RetrofitManager.getApiService().uploadSingleImage(NetConfig.NO_TOKEN_URL, part, params);
                                    return observable;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject jsonObject) throws Exception {
                                    Logger.i("拿到的返回结果  " + jsonObject);
                                    // The small image goes into the avatar view, but the original
                                    // URL is what gets stored in shared preferences.
                                    // MineFragment_RefreshMessage is then posted so EventBus
                                    // subscribers can reload the avatar.
                                    requestManager.load(jsonObject.optString("smallUrl"))
                                            .placeholder(R.mipmap.icon_header_default)
                                            .error(R.mipmap.icon_header_default)
                                            .transform(new GlideCircleTransform1(mActivity))
                                            .into(iv_avatar);
                                    String url = jsonObject.optString("originalUrl");
                                    SharedPreferencesHelper.setString(mActivity, SharedPreferencesHelper.Field.USER_AVATAR, url);
                                    EventBus.getDefault().post(new MineFragment_RefreshMessage());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Upload errors are only printed; the avatar and the stored
                                    // URL stay unchanged.
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        };
    }

    /**
     * Holds only the latest upload subscription. Starting another upload replaces it, and
     * onDestroy disposes whichever one is current.
     */
    private Disposable disposable;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.rl_header)
    public void headerClick(View view) {// 进行选择头像
        UIUtil.showSelectPictureDialog(this, "拍摄", "相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_first_item is the camera choice; any other view opens the album. The camera
                // path passes no callback here, and camera results return through the
                // request-code-6 branch of onActivityResult.
                if (v.getId() == R.id.tv_first_item) {
                    PictureConfig.getInstance().init(ZyApplication.options).startOpenCamera(mActivity);
                } else {
                    selectPicture();
                }
            }
        });
    }

    private void selectPicture() {
        // The picker options are created on demand before the album is opened.
        if (ZyApplication.options == null) {
            ZyApplication.initSelectPictureOption();
        }
        PictureConfig.getInstance().init(ZyApplication.options).openPhoto(mActivity, callback);
    }

    @OnClick(R.id.rl_name)
    public void nameClick(View view) {
        // When checkStatus returns false, the tap does nothing.
        boolean status = checkStatus(mActivity);
        if (status) {
            final String phoneNumber = UIUtil.getString(R.string.service_phone);
            try {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(phoneNumber);
                // The clickable span covers the whole phone number. A tap fires ACTION_DIAL, which
                // opens the dialer with the number filled in but does not place the call.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                }, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UIUtil.showIOSDialog(mActivity, "", "如需变更姓名请联系您的客服人员或使用注册手机号拨打电话",
                        ssb, Gravity.CENTER, true, "确定", "", true, null);
            } catch (Exception e) {
                // Any exception while building or showing the dialog is reported to TCAgent
                // instead of crashing the screen.
                TCAgent.onError(this, e);
                TCAgent.onEvent(this, "BaseInfoActivity 出现了异常");
            }
        }
    }

    @OnClick(R.id.rl_title)
    public void titleClick(View view) {
        boolean status = checkStatus(this);
        if (status) {
            final String phoneNumber = UIUtil.getString(R.string.service_phone);
            try {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(phoneNumber);
                // Unlike nameClick, only the last 12 characters are clickable, and a tap also
                // dismisses the dialog when the widget's parent is a Dialog. With a number shorter
                // than 12 characters the start index is negative, setSpan throws, and the catch
                // block reports it.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                        ViewParent parent = widget.getParent();
                        if (parent != null && parent instanceof Dialog) {
                            ((Dialog) parent).dismiss();
                        }
                    }
                }, ssb.length() - 12, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                UIUtil.showIOSDialog(mActivity, "", "如需变更姓名请联系您的客服人员或使用注册手机号拨打电话",
                        ssb, Gravity.CENTER, true, "确定", "", true, null);
            } catch (Exception e) {
                TCAgent.onError(mActivity, e);
                TCAgent.onEvent(mActivity, "BaseInfoAcivity TCAgent出现了bug");
            }
        }

    }

    @OnClick(R.id.rl_sex)
    public void sexClick(View view) {
        showSexDialog();
    }

    private void showSexDialog() {
        // The row's current text is handed to the dialog as the last selection.
        final String last = tv_sex.getText().toString().trim();
        final List<String> list = Arrays.asList(SEXS);
        DialogsUtils.showStrListDialog(mActivity, "请选择性别", null, last, list, new MyListDialogClickListener() {
            @Override
            public void onSureButtonClick(int result, String info) {
                // The row is updated before the save request. If the save fails, only a toast
                // appears and the row keeps the new choice.
                tv_sex.setText(info);
                commitUserInfo(1, "sex", String.valueOf(list.indexOf(info) + 1));
            }

            @Override
            public void onItemClickListener(AdapterView<?> parent, View view, int position, long id, Dialog dialog) {

            }
        });
    }

    @OnClick(R.id.rl_birthday)// 如果没有设置的话 默认为19940101
    public void birthdayClick(final View view) {
        // Disables the row so a fast second tap cannot open a second date dialog. The postDelayed
        // at the end re-enables it after 500 ms.
        view.setEnabled(false);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Default starting date, used when no profile is loaded or the row shows only its
            // hint.
            java.util.Date mDate = (s.parse("1994-01-01"));
            calendar.setTime(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Seeds the dialog from the shown date only when a profile exists and the row holds real
        // text; a hint does not count. The pattern accepts both display forms because
        // SimpleDateFormat ignores text after the last field and takes one-digit numbers. For
        // example, "2000 年 3 月 5 日" gives year 2000, month index 2, day 5. If parsing fails, date
        // stays at the current time.
        if (userInfo != null && !TextUtils.isEmpty(tv_birthday.getText().toString().trim())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy 年 MM 月 dd", Locale.CHINA);
            Date date = new Date();
            try {
                date = format.parse(tv_birthday.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }


        DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv_birthday.setText(year + " 年 " + (month + 1) + " 月 " + dayOfMonth + " 日");
                commitUserInfo(2, "birthday", year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, year, month, day);
        dialog.setTitle("请选择出生日期");

        // Stops the picker from offering dates after today.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    @OnClick(R.id.rl_address)
    public void addressClick(View view) {
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(this, AddressInfoActivity.class);
        // Concatenating a null name yields the text "null", which replace swaps for the hint text.
        // For example, province "P" with null city and region becomes "P 未选择 未选择".
        final String address = (userInfo.getProvinceName() + " " + userInfo.getCityName() + " " + userInfo.getRegionName()).replace("null", "未选择");
        intent.putExtra(FLAG_ADDRESS, address);
        intent.putExtra(FLAG_PROVINCE_ID, userInfo.getProvinceId());
        intent.putExtra(FLAG_CITY_ID, userInfo.getCityId());
        intent.putExtra(FLAG_REGION_ID, userInfo.getRegionId());
        startActivityForResult(intent, CODE_ADDRESS);
    }

    @OnClick(R.id.rl_office)
    public void officeClick(View view) {
        Intent intent = new Intent(this, SelectItemActivity.class);
        intent.putExtra(SELECT_MODE, OFFICE_MODE);
        // Passes the row's current text as LAST; this is empty when only the hint is shown.
        intent.putExtra(LAST, tv_office.getText().toString().trim());
        startActivityForResult(intent, CODE_OFFICE);
    }

    @OnClick(R.id.rl_good_at)
    public void goodAtClick(View view) {
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(this, SelectGoodAtActivity.class);
        // Sends the raw major and self values separately rather than the combined comma-joined
        // display text.
        intent.putExtra(LAST, userInfo.getMajorDisease());
        intent.putExtra(CUSTOM, userInfo.getSelfDisease());
        startActivityForResult(intent, CODE_GOOD_AT);
    }

    @OnClick(R.id.rl_des)
    public void desClick(View view) {
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent(this, MyDescribeActivity.class);
        intent.putExtra(FLAG_DES, userInfo.getBreif());
        startActivityForResult(intent, CODE_DES);
    }

    @OnClick(R.id.btn_scan_card)
    public void scanCard(View view) {
        boolean status = checkStatus(this);
        if (status) {
            // The stored token, or an empty string if none is stored, is appended directly to the
            // card page URL.
            String authToken = SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
            MyWebViewActivity.openActivity(mActivity, "我的名片", NetConfig.WebViewUrl.MY_CARD + authToken);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Each branch shows the returned value at once
        // and then calls initData, so the row is later replaced by the server's version.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_OFFICE:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The department and specialty screens return their value under "result"
                        // in the extras. The description and address screens use FLAG_DES and
                        // FLAG_ADDRESS instead.
                        String result = extras.getString("result");
                        tv_office.setText(result);
                        initData();
                    }
                    break;
                case CODE_GOOD_AT:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        String result = extras.getString("result");
                        tv_good_at.setText(result);
                        initData();
                    }
                    break;
                case CODE_DES:
                    if (data != null) {
                        final String des = data.getStringExtra(FLAG_DES);
                        tv_des.setText(des);
                        initData();
                    }
                    break;
                case CODE_ADDRESS:
                    if (data != null) {
                        String address = data.getStringExtra(FLAG_ADDRESS);
                        tv_address.setText(address);
                        initData();
                    }
                    break;
                case 6:// 拍照/选图返回
                    if (data != null) {
                        // Only the first selected item is forwarded, to the single-item callback
                        // that starts the upload.
                        List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("select_result");
                        if (selectList != null) {
                            callback.onSelectSuccess(selectList.get(0));
                        }
                    }
                    break;
            }
        }
    }

    private void commitUserInfo(int type, String key, String val) {// 提交用户信息
        // type tells the server which field is being saved; the callers pass 1 with "sex" and 2
        // with "birthday". Success is silent, and failure only shows a toast.
        RetrofitManager.getRetrofit().commitUserInfo(mActivity, "ddzy.chmedicine.doctor.base.single.save", type, key, val, "", "",
                NetConfig.TOKEN_URL, new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String result) {

                    }

                    @Override
                    public void onFail(boolean hasCache, int code, String errorMsg, JSONObject jsonObject) {
                        ToastUtils.toastTextCenter(BaseInfoActivity.this, errorMsg);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the upload stops its callbacks from touching the views after the activity is
        // gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
