/*
 * Lets a doctor fill in, submit or review a qualification certification made of a real name, a
 * title picked from a server list and two certificate photos. onCreate starts the title-list
 * request, wraps the scroll view in a loading/retry manager, then either builds an empty form or
 * first fetches saved auth info, depending on a stored status flag. authInfoEntity is the shared
 * state: the name watcher, the picture callback and the title dialog all write into it, and
 * changeBtnStatus reads it to enable or grey out submit. Submitting checks the name, uploads local
 * photos or reuses remote ones into netImageUrlList, then posts name, title id and image list, and
 * currentRetry tells the retry button which of the two requests to repeat.
 */
package com.galdenor.zydoctor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.AuthInfoEntity;
import com.galdenor.zydoctor.entity.DiseaseAndOfficeEntity;
import com.galdenor.zydoctor.entity.SingleUploadImageEntity;
import com.galdenor.zydoctor.intel.MyListDialogClickListener;
import com.galdenor.zydoctor.library.glide.GlideRoundTransform;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.listener.MyDialogClickListener;
import com.galdenor.zydoctor.listener.SimpleTextWatcher;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.dialog.DialogsUtils;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.CommonUtil;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as the click listener for the title row, both certificate images and the submit button;
 * initView registers it, so clicks do nothing until initView has run.
 */
public class QualificationCertificationActivity extends DragBaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_first_page)
    ImageView iv_first_page;
    @BindView(R.id.iv_second_page)
    ImageView iv_second_page;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.sv_root)
    ScrollView sv_root;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.iv_first_fg)
    ImageView iv_first_fg;
    @BindView(R.id.iv_second_fg)
    ImageView iv_second_fg;
    @BindView(R.id.tv_notice)
    TextView tv_notice;
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.renzhengnotify)
    TextView renzhengnotify;
    /**
     * Records which certificate image opened the picker, so the shared picture callback knows
     * whether to fill slot one or slot two; onClick sets it before showing the picker dialog.
     */
    private ImageView currentView;
    /**
     * Built once in initPictureCallback and passed to the album picker; onActivityResult also
     * pushes request code 6 results through it, so both paths fill the form the same way.
     */
    private PictureConfig.OnSelectResultCallback callback;
    private int selectedIndex = 0;
    /**
     * Filled by sendRequest and stays empty until that response arrives; its order must match the
     * name list built in the title dialog, because the chosen name's position is used to look up
     * the title id here.
     */
    private List<DiseaseAndOfficeEntity> titleList = new ArrayList<>();
    /**
     * Taken from fetched auth info or from the title dialog, and sent as the title parameter on
     * submit.
     */
    private String currentTitleId;
    /**
     * Slot 0 holds the first certificate's original and small URLs and slot 1 the second's; the
     * whole array is serialized to JSON as the imageUrls parameter. initData fills it from saved
     * info and the upload pipeline overwrites a slot once its image has been processed.
     */
    private SingleUploadImageEntity[] netImageUrlList = new SingleUploadImageEntity[2];
    //全局认证信息实体
    private AuthInfoEntity authInfoEntity = new AuthInfoEntity();
    /**
     * Holds the submit subscription so onDestroy can stop it from delivering results to a finished
     * activity.
     */
    private Disposable disposable;
    /**
     * Set in the upload flatMap just before an image's request is returned and read in the
     * following map to pick the netImageUrlList slot for the result.
     */
    private int currentImageIndex;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private int currentRetry = 0;//0表示正常，1表示获取认证信息重试，2表示上传认证信息重试

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set and bound before sendRequest and the loading manager, since both
        // use the bound views or the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification_certification);
        ButterKnife.bind(this);
        // Runs asynchronously, so the title list loads while the rest of the screen is set up.
        sendRequest();
        // Must be created before initData, which immediately calls showLoading on it.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(sv_root, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View view) {
                QualificationCertificationActivity.this.setRetryEvent(view);
            }
        });
        mLoadingAndRetryManager.showContent();
        initPictureCallback();
        // The flag defaults to 1 when nothing is stored; only the value 1 builds the form
        // directly, and any other value goes through initData first.
        int qualificationStatus = SharedPreferencesHelper.getInt(this, SharedPreferencesHelper.Field
                .QUALIFICATION_STATUS, 1);
        if (qualificationStatus == 1) {
            initView();
        } else {
            //表示已经提交过认证信息，获取详情显示给用户看
            initData();
        }

    }

    private void submitUserInfo() {
        // Set before validation so a later retry-button press repeats this whole submit step, not
        // the auth-info fetch.
        currentRetry = 2;
        String nickname = et_nickname.getText().toString().trim();
        // When isUsefulName rejects the trimmed text, a toast asks for an English or Chinese name
        // and nothing is sent.
        if (CommonUtil.isUsefulName(nickname)) {
            try {
                // The limit is measured in GBK bytes, where an ASCII letter takes one byte and a
                // Chinese character two: five Chinese characters give 10 bytes and pass, six give
                // 12 and are refused, and ten Latin letters give 10 and pass.
                int length = nickname.getBytes("GBK").length;
                if (length <= 10) {
                    uploadImage();
                } else {
                    ToastUtils.toastTextCenter(this,"姓名不得超过5个汉字或10个字母");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // GBK not being available on the device is treated like a network failure and
                // shows the retry view.
                mLoadingAndRetryManager.showRetry();
            }
        } else {
            ToastUtils.toastTextCenter(this, "请填写英文或汉字姓名");
        }
    }

    private void initData() {
        // Marks the fetch as the request the retry button should repeat.
        currentRetry = 1;
        mLoadingAndRetryManager.showLoading();
        RetrofitManager.getRetrofit().getAuthInfo(mActivity, "ddzy.chmedicine.doctor.qualification.page",
                NetConfig.TOKEN_URL, new ZyNetCallback<AuthInfoEntity>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, AuthInfoEntity 结果) {
                        // The saved image URLs are copied into netImageUrlList so that a
                        // resubmission which keeps the remote photos still sends their original
                        // and small URLs.
                        if (结果 != null) {
                            authInfoEntity = 结果;
                            SingleUploadImageEntity singleUploadImageEntity = new SingleUploadImageEntity();
                            singleUploadImageEntity.setOriginalUrl(authInfoEntity.getQualificationImgUrl1());
                            singleUploadImageEntity.setSmallUrl(authInfoEntity.getQualificationSmallImgUrl1());
                            netImageUrlList[0] = singleUploadImageEntity;
                            SingleUploadImageEntity singleUploadImageEntity2 = new SingleUploadImageEntity();
                            singleUploadImageEntity2.setOriginalUrl(authInfoEntity.getQualificationImgUrl2());
                            singleUploadImageEntity2.setSmallUrl(authInfoEntity.getQualificationSmallImgUrl2());
                            netImageUrlList[1] = singleUploadImageEntity2;
                            currentTitleId = authInfoEntity.getTitle();
                        }
                        // initView runs even when the result is null, so the form is built from
                        // the default empty entity in that case.
                        initView();
                        mLoadingAndRetryManager.showContent();
                    }

                    @Override
                    public void onFail(boolean hasCache, int errorCode, String errorMsg, JSONObject
                            jsonObject) {
                        // An error code of -1 shows the retry view; any other failure keeps the
                        // content view, shows the server message and still builds the form.
                        if (errorCode == -1) {
                            mLoadingAndRetryManager.showRetry();
                        } else {
                            initView();
                            mLoadingAndRetryManager.showContent();
                            ToastUtils.toastTextCenter(QualificationCertificationActivity.this, errorMsg);
                        }
                    }
                });
    }

    private void initPictureCallback() {
        // Stores the compressed local path as the image URL on the entity; uploadImage later
        // treats any path not starting with "http" as a local file to upload.
        callback = new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia localMedia) {
                //拍摄和选择确定之后的回调
                if (currentView.getId() == R.id.iv_first_page) {
                    requestManager.load(localMedia.getCompressPath()).error(R.mipmap.icon_header_default)
                            .transform(new GlideRoundTransform(mActivity, 4)).into(iv_first_page);
                    // Overlays the change-image foreground on the chosen slot once it holds a
                    // photo.
                    requestManager.load(R.mipmap.bg_img_change).into(iv_first_fg);
                    authInfoEntity.setQualificationImgUrl1(localMedia.getCompressPath());
                } else {
                    requestManager.load(localMedia.getCompressPath()).error(R.mipmap.icon_header_default)
                            .transform(new GlideRoundTransform(mActivity, 4)).into(iv_second_page);
                    requestManager.load(R.mipmap.bg_img_change).into(iv_second_fg);
                    authInfoEntity.setQualificationImgUrl2(localMedia.getCompressPath());
                }
                // A new photo may complete the required fields, so the submit button state is
                // recalculated.
                changeBtnStatus();
            }

            @Override
            public void onSelectSuccess(List<LocalMedia> list) {

            }
        };
    }

    private void sendRequest() {
        // Loads the selectable titles; the response arrives as a JSON string and is parsed with
        // the shared Gson into DiseaseAndOfficeEntity items.
        RetrofitManager.getRetrofit().getTitleList(mActivity, "ddzy.chmedicine.doctor.title.list", NetConfig.TOKEN_URL,
                new ZyNetCallback<String>() {
                    @Override
                    public void onSuccess(boolean hasCache, boolean isCache, String 结果) {
                        // An empty response keeps the existing list, so the title dialog then
                        // offers no entries.
                        if (!TextUtils.isEmpty(结果)) {
                            titleList = ZyApplication.gson.fromJson(结果, new TypeToken<List<DiseaseAndOfficeEntity>>() {
                            }.getType());
                        }
                    }

                    @Override
                    public void onFail(boolean hasCache, int errorCode, String errorMsg, JSONObject jsonObject) {
                        // A failure only shows the message; titleList stays empty and is never
                        // re-requested on this screen.
                        ToastUtils.toastTextCenter(QualificationCertificationActivity.this, errorMsg);

                    }
                });
    }

    private void initView() {
        // Registers every listener and fills the fields from authInfoEntity; onCreate reaches it
        // exactly once, either directly or after initData.
        topBarView.setCenterText("医师资格认证");
        ImageView iv = new ImageView(mActivity);
        iv.setImageResource(R.mipmap.icon_cancel);
        topBarView.customRightView(iv);
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name edit field and title label when deciding whether anything has
                // been entered.
                String nickname = et_nickname.getText().toString().trim();
                String title = tv_title.getText().toString().trim();
                // When the name field, title and both image URLs are all empty the screen closes
                // immediately; otherwise a confirmation dialog is shown first.
                if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(title) && TextUtils.isEmpty
                        (authInfoEntity.getQualificationImgUrl1()) && TextUtils.isEmpty(authInfoEntity
                        .getQualificationImgUrl2())) {
                    finish();
                } else {
                    UIUtil.showIOSDialog(mActivity, "关闭", "是否放弃当前内容", "是", "否", true, new MyDialogClickListener() {
                        @Override
                        public void onSureButtonClick(String content) {
                            // A "command" extra equal to "backTo" just closes this screen; any
                            // other value opens MainActivity instead.
                            if ("backTo".equals(getIntent().getStringExtra("command"))) {
                                finish();
                            } else {
                                startActivity(new Intent(mActivity, MainActivity.class));
                            }
                        }

                        @Override
                        public void showInputMetdod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager
                                    .LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }

                        @Override
                        public void hideInputMethod(Dialog dialog) {
                            dialog.getWindow().setSoftInputMode(WindowManager
                                    .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }

                        @Override
                        public void onCancelButtonClick() {

                        }
                    });
                }

                // Runs on every press of the close button, including the case where only the
                // confirmation dialog was shown.
                mActivity.overridePendingTransition(0, R.anim.out_to_bottom);
            }
        });
        ll_title.setOnClickListener(this);
        iv_first_page.setOnClickListener(this);
        iv_second_page.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Every edit stores the trimmed name on the entity and re-checks whether submit can be
        // enabled.
        et_nickname.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                authInfoEntity.setRealName(s.toString().trim());
                changeBtnStatus();
            }
        });
        // Sets an initial button state before the fields are filled; filling et_nickname below
        // fires the watcher and recalculates it again.
        changeBtnStatus();
        if (!TextUtils.isEmpty(authInfoEntity.getRealName())) {
            // The name goes into both the edit field and the read-only label; the status switch
            // below decides which one is visible.
            et_nickname.setText(authInfoEntity.getRealName());
            tv_nickname.setText(authInfoEntity.getRealName());
        }
        if (!TextUtils.isEmpty(authInfoEntity.getTitleTxt())) {
            tv_title.setText(authInfoEntity.getTitleTxt());
            // These two titles get the same notice that prescriptions with toxic overdoses or
            // incompatible combinations are restricted; the title dialog repeats this rule when
            // the title changes.
            if (authInfoEntity.getTitleTxt().equals("民间中医")) {
                renzhengnotify.setVisibility(View.VISIBLE);
                renzhengnotify.setText("平台对「" + authInfoEntity.getTitleTxt() + "」医生限制开出包含毒麻超量或配伍禁忌的药方，请您见谅。");
            } else if (authInfoEntity.getTitleTxt().equals("助理医师")) {
                renzhengnotify.setVisibility(View.VISIBLE);
                renzhengnotify.setText("平台对「" + authInfoEntity.getTitleTxt() + "」医生限制开出包含毒麻超量或配伍禁忌的药方，请您见谅。");
            } else {
                renzhengnotify.setVisibility(View.GONE);
            }
        } else {
            renzhengnotify.setVisibility(View.GONE);
        }
        // Saved images may be remote URLs, so a placeholder is shown while loading and the default
        // icon on error.
        if (!TextUtils.isEmpty(authInfoEntity.getQualificationImgUrl1())) {
            requestManager.load(authInfoEntity.getQualificationImgUrl1()).placeholder(R.mipmap
                    .icon_header_default).error(R.mipmap.icon_header_default).transform(new GlideRoundTransform
                    (mActivity)).into(iv_first_page);
        }
        if (!TextUtils.isEmpty(authInfoEntity.getQualificationImgUrl2())) {
            requestManager.load(authInfoEntity.getQualificationImgUrl2()).placeholder(R.mipmap
                    .icon_header_default).error(R.mipmap.icon_header_default).transform(new GlideRoundTransform
                    (mActivity)).into(iv_second_page);
        }
        // Status 1 shows an editable form with an upload prompt; status 2 shows the under-review
        // notice, swaps the name field for the label, disables every input and greys out submit;
        // statuses 6 and 7 keep the form editable and show the refusal reason; status 5 hides the
        // notice; any other value leaves the layout as inflated.
        switch (authInfoEntity.getStatus()) {
            case 1:
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setBackgroundColor(UIUtil.getColor(R.color.color_fb7463));
                tv_notice.setText("点击上传证书，完成医师资格认证");
                et_nickname.setVisibility(View.VISIBLE);
                tv_nickname.setVisibility(View.GONE);
                break;
            case 2:
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.setBackgroundColor(UIUtil.getColor(R.color.color_ff994e));
                tv_notice.setText("医师资格审核中");
                et_nickname.setVisibility(View.GONE);
                tv_nickname.setVisibility(View.VISIBLE);
                ll_title.setClickable(false);
                iv_first_page.setClickable(false);
                iv_second_page.setClickable(false);
                btn_submit.setText("资质认证审核中");
                btn_submit.setBackgroundResource(R.drawable.bg_btn_dcdcdc);
                btn_submit.setClickable(false);
                break;
            case 6:
                tv_notice.setVisibility(View.VISIBLE);
                et_nickname.setVisibility(View.VISIBLE);
                tv_nickname.setVisibility(View.GONE);
                tv_notice.setBackgroundColor(UIUtil.getColor(R.color.color_fb7463));
                tv_notice.setText("未通过审核：" + authInfoEntity.getRefuseReason());
                break;
            case 7:
                tv_notice.setVisibility(View.VISIBLE);
                et_nickname.setVisibility(View.VISIBLE);
                tv_nickname.setVisibility(View.GONE);
                tv_notice.setBackgroundColor(UIUtil.getColor(R.color.color_fb7463));
                tv_notice.setText("未通过审核：" + authInfoEntity.getRefuseReason());
                break;
            case 5:
                tv_notice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void selectPicture() {
        // The shared picker options are created on first use, so the album picker never starts
        // with null options.
        if (ZyApplication.options == null) {
            ZyApplication.initSelectPictureOption();
        }
        PictureConfig.getInstance().init(ZyApplication.options).openPhoto(mActivity, callback);

    }

    private void changeBtnStatus() {
        // Any missing field greys out submit and makes it unclickable; it is called after every
        // change to the name, title or photos.
        if (authInfoEntity.hasNull()) {
            btn_submit.setBackgroundResource(R.drawable.bg_btn_dcdcdc);
            btn_submit.setClickable(false);
        } else {
            btn_submit.setBackgroundResource(R.drawable.bg_btn_cc3433);
            btn_submit.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first_page:
                // Remembering the tapped view before opening the dialog is what routes the picked
                // photo into this slot.
                currentView = iv_first_page;
                UIUtil.showSelectPictureDialog(mActivity, "拍摄", "相册选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_first_item is the "拍摄" (shoot) entry of the dialog; every other item
                        // opens the album picker.
                        if (v.getId() == R.id.tv_first_item) {
                            //拍摄
                            PictureConfig.getInstance().init(ZyApplication.options).startOpenCamera(mActivity);
                        } else {
                            selectPicture();
                        }
                    }
                });
                break;
            case R.id.iv_second_page:
                currentView = iv_second_page;
                UIUtil.showSelectPictureDialog(mActivity, "拍摄", "相册选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_first_item) {
                            //拍摄
                            PictureConfig.getInstance().init(ZyApplication.options).startOpenCamera(mActivity);
                        } else {
                            selectPicture();
                        }
                    }
                });
                break;
            case R.id.ll_title:
                // Names are added in titleList order so that a position in this list is also a
                // position in titleList.
                final List<String> data = new ArrayList<>();
                if (titleList != null) {
                    for (DiseaseAndOfficeEntity titleEntity : titleList) {
                        data.add(titleEntity.getName());
                    }
                }
                // The current title text is passed so the dialog can show the present choice.
                DialogsUtils.showStrListDialog(this, "职称选择", null, tv_title.getText().toString().trim(), data, new
                        MyListDialogClickListener() {
                            @Override
                            public void onSureButtonClick(int rightIndex, String leftText) {
                                tv_title.setText(leftText);
                                authInfoEntity.setTitleText(leftText);
                                // Maps the chosen name back to its id by position: with titleList
                                // holding A then B, data is [A, B], picking B gives index 1 and
                                // currentTitleId becomes B's id.
                                int index = data.indexOf(leftText);
                                currentTitleId = titleList.get(index).getId();
                                // A title may complete the required fields, so the button state is
                                // updated before the notice is adjusted.
                                changeBtnStatus();
                                if (leftText != null) {
                                    if (leftText.equals("民间中医")) {
                                        renzhengnotify.setVisibility(View.VISIBLE);
                                        renzhengnotify.setText("平台对「" + authInfoEntity.getTitleTxt() + "」医生限制开出包含毒麻超量或配伍禁忌的药方，请您见谅。");
                                    } else if (leftText.equals("助理医师")) {
                                        renzhengnotify.setVisibility(View.VISIBLE);
                                        renzhengnotify.setText("平台对「" + authInfoEntity.getTitleTxt() + "」医生限制开出包含毒麻超量或配伍禁忌的药方，请您见谅。");
                                    } else {
                                        renzhengnotify.setVisibility(View.GONE);
                                    }
                                } else {
                                    renzhengnotify.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onItemClickListener(AdapterView<?> parent, View view, int
                                    position, long id, Dialog dialog) {

                            }
                        });
                break;
            // The button is unclickable while fields are missing, so this path is only reached
            // once changeBtnStatus has enabled it.
            case R.id.btn_submit:
                submitUserInfo();
                break;
            default:
                break;
        }
    }

    private void uploadImage() {
        // Shows the loading view for the whole two-stage chain; the success dialog or the error
        // handler replaces it.
        mLoadingAndRetryManager.showLoading();
        // An AsyncSubject emits only its last item, and only when the source completes, so the
        // final submit request below fires once, after both images have been handled.
        AsyncSubject subject = AsyncSubject.create();
        //两张图片都不为空时才处理图片
        if (!TextUtils.isEmpty(authInfoEntity.getQualificationImgUrl1()) && !TextUtils.isEmpty(authInfoEntity
                .getQualificationImgUrl2())) {
            Observable.just(authInfoEntity.getQualificationImgUrl1(), authInfoEntity
                    .getQualificationImgUrl2()).filter(new Predicate<String>() {
                @Override
                public boolean test(@NonNull String s) throws Exception {
                    //判断图片是否合法，过滤掉不合法的图片
                    return s.startsWith("http") || (new File(s).exists());
                }
            }).flatMap(new Function<String, ObservableSource<JSONObject>>() {
                @Override
                public ObservableSource<JSONObject> apply(String s) throws Exception {
                    //网络缓存集合的索引下标
                    if (s.equals(authInfoEntity.getQualificationImgUrl1())) {
                        currentImageIndex = 0;
                    } else if (s.equals(authInfoEntity.getQualificationImgUrl2())) {
                        currentImageIndex = 1;
                    }
                    //判断是网络图片还是本地图片
                    if (!s.startsWith("http")) {
                        //生成图片的Part
                        File imageFile = new File(s);//将要上传的文件
                        // A local file is sent as a multipart "file" part together with the signed
                        // base parameters for the single-upload method.
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("file", imageFile.getName(),
                                requestFile);
                        Map<String, String> params = NetConfig.getBaseParams(mActivity);
                        params.put(NetConfig.Params.method, "ddzy.chmedicine.file.single.upload");
                        // The signature is computed after every parameter is in the map, so
                        // nothing may be added to params after this call.
                        CommonUtil.createSign("ddzy.chmedicine.file.single.upload", params);
                        return RetrofitManager.getApiService().uploadSingleImage(NetConfig.NO_TOKEN_URL, imagePart, params);
                    } else {
                        //网络图片直接使用已有的地址
                        SingleUploadImageEntity uploadImageEntity = new SingleUploadImageEntity();
                        if (s.equals(authInfoEntity.getQualificationImgUrl1())) {
                            uploadImageEntity.setOriginalUrl(authInfoEntity.getQualificationImgUrl1());
                            uploadImageEntity.setSmallUrl(authInfoEntity.getQualificationSmallImgUrl1());
                        } else {
                            uploadImageEntity.setOriginalUrl(authInfoEntity.getQualificationImgUrl2());
                            uploadImageEntity.setSmallUrl(authInfoEntity.getQualificationSmallImgUrl2());
                        }
                        String json = ZyApplication.gson.toJson(uploadImageEntity);
                        return Observable.just(new JSONObject(json));

                    }
                }
            }).map(new Function<JSONObject, String>() {
                @Override
                public String apply(JSONObject jsonObject) throws Exception {
                    // Parses the upload response or the wrapped remote entry into
                    // SingleUploadImageEntity and stores it in the slot chosen in flatMap; the
                    // returned string is not used by the submit stage.
                    SingleUploadImageEntity uploadImageEntity = ZyApplication.gson.fromJson(jsonObject.toString(),
                            SingleUploadImageEntity.class);
                    if (uploadImageEntity != null) {
                        netImageUrlList[currentImageIndex] = uploadImageEntity;
                    }
                    return jsonObject.toString();
                }
            }).subscribeOn(Schedulers.io()).subscribe(subject);
        }
        // Runs once the subject completes and posts the name, title id and the JSON of both image
        // entries to the qualification upload method.
        disposable = (subject.observeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        String trim = et_nickname.getText().toString().trim();
                        Map<String, String> params = NetConfig.getBaseParams(mActivity);
                        params.put(NetConfig.Params.method, "ddzy.chmedicine.doctor.uploadqualificationimg2");
                        params.put(NetConfig.Params.name, trim);
                        // The title id comes from currentTitleId, set either from saved info or
                        // from the title dialog.
                        params.put(NetConfig.Params.title, String.valueOf(currentTitleId));
                        params.put(NetConfig.Params.imageUrls, ZyApplication.gson.toJson(netImageUrlList));
                        CommonUtil.createSign("ddzy.chmedicine.doctor.uploadqualificationimg2", params);
                        return RetrofitManager.getApiService().uploadAuth(NetConfig.TOKEN_URL, params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // The response is parsed as JSON on the main thread; code 5049 shows the
                        // server message and closes the screen, and any other code shows the
                        // success dialog.
                        JSONObject object = new JSONObject(s);
                        int code = object.optInt("code");
                        if (code == 5049) {
                            ToastUtils.toastTextCenter(QualificationCertificationActivity.this, object.optString
                                    ("msg"));
                            finish();
                        } else {
                            showCommitSuccessDialog();
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Any error from the image stage or the submit request lands here; the retry
                    // button then reruns submitUserInfo from the start, re-uploading local photos.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        //显示网络错误
                        ToastUtils.toastTextCenter(QualificationCertificationActivity.this, "网络状态不佳，请检查您的网络");
                        mLoadingAndRetryManager.showRetry();
                    }
                }));
    }

    private void showCommitSuccessDialog() {
        // Replaces the loading view before the dialog is shown.
        mLoadingAndRetryManager.showContent();
        SpannableString stringBuilder = new SpannableString("我们会在 24 小时内完成审核，请您耐心等待");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.color_cc3433));
        // Colours characters 4 to 6, the space and the "24" in "我们会在 24 小时内…", since the end index
        // 7 is exclusive.
        stringBuilder.setSpan(foregroundColorSpan, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UIUtil.showDialog(mActivity, R.mipmap.img_commit_success, "认证信息提交成功",
                stringBuilder, "", "", "确定", false, new MyDialogClickListener() {
                    @Override
                    public void onSureButtonClick(String content) {
                        // Confirming the dialog closes the screen with the same slide-out
                        // animation used by the close button.
                        finish();
                        mActivity.overridePendingTransition(0, R.anim.out_to_bottom);

                    }

                    @Override
                    public void onCancelButtonClick() {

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
                });
    }

    /**
     * Called by the loading manager with its retry view; the button repeats the fetch when
     * currentRetry is 1 and the submit when it is 2, and does nothing while it is still 0.
     */
    protected void setRetryEvent(View retryView) {
        retryView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentRetry == 1) {
                    initData();
                } else if (currentRetry == 2) {
                    submitUserInfo();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 6 are handled; the picked list is read from
        // the "select_result" extra.
        if (resultCode == RESULT_OK && requestCode == 6) {
            // 图片选择结果回调
            if (data != null) {
                List<LocalMedia> pictureList = (List<LocalMedia>) data.getSerializableExtra
                        ("select_result");
                if (pictureList != null) {
                    // Only the first picked item is used, and it goes through the same callback as
                    // the album picker.
                    callback.onSelectSuccess(pictureList.get(0));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the submit chain from touching views or the loading manager after the
        // activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
