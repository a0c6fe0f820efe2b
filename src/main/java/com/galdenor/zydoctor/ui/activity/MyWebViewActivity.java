/*
 * Shows a web page in a WebView, adds the stored login token to the URL, and lets the page call
 * into the app through a JavaScript bridge named androidjs. onCreate reads the title, description,
 * URL and patient extras set by the openActivity helpers and registers with the WeChat SDK. It
 * then calls initTopBar and initView, and initView starts the load. The WebViewClient uses each
 * page start to pick a bar title and decide whether a share button appears. It also switches the
 * loading/retry overlay on start, error and finish. Back navigation walks WebView history before
 * closing the activity.
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.ModifyDrugsOldDataEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.NetUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ToastUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnora.utils.ApplicationUtils;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class MyWebViewActivity extends DragBaseActivity {

    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.wv_content)
    WebView wv_content;

    /**
     * Swaps the WebView for a loading or retry view. Content is shown first, loading on each page
     * start, and retry on an error or a failed finish.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Holds the URL with the token appended in onCreate. The retry button reloads this value, and
     * getAppToken compares against its host, so the check uses the starting page, not the one
     * currently shown.
     */
    private String url;
    /**
     * The title sets the first bar text and also gates the share rules in onPageStarted. The
     * description is used only as the share text for URLs that contain activity.
     */
    private String title, description;
    /**
     * Intent extra keys read in onCreate. The back_to extra is read with a literal key instead of
     * a constant.
     */
    public static final String PATIENT_NAME = "patient_name";
    public static final String PATIENT_ID = "patient_id";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String DESCRIPTION = "description";

    /**
     * Created and registered in onCreate. showShare uses it to check for an installed WeChat
     * client and to send share requests.
     */
    private IWXAPI api;
    /**
     * The patient fields and backTo pass unchanged into the entity built by createMedicine. Each
     * one is null when the activity was opened through an overload that does not set it.
     */
    private String patientName;
    private String patientId;
    private String backTo;
    /**
     * Written by onPageStarted on the UI thread and read by getAppToken on a WebView bridge
     * thread, so it is volatile to keep the latest value visible.
     */
    private volatile String currentPageUrl;
    /**
     * Set by a main-frame error and cleared at each page start, so onPageFinished can tell a
     * failed load from a good one.
     */
    private boolean pageLoadError;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        ZyApplication.addDestroyActivity(this, MyWebViewActivity.class.getSimpleName());

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(MyWebViewActivity.this, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        title = getIntent().getStringExtra(TITLE);
        description = getIntent().getStringExtra(DESCRIPTION);
        url = getIntent().getStringExtra(URL);

        if (!url.contains("token")) {
            // 判断是否含有问号
            if (url.endsWith("html") || url.endsWith("com/") || url.endsWith("com")) {
                if (url.contains("?")) {
                    url += "&token=" + SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
                } else {
                    url += "?token=" + SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
                }
            } else {
                url += "&token=" + SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
            }
        }
        // Before logging, the regex replaces everything after token= up to the next & with ***.
        Logger.e("当前加载的URL  " + url.replaceAll("token=[^&]*", "token=***"));

        patientName = getIntent().getStringExtra(PATIENT_NAME);
        patientId = getIntent().getStringExtra(PATIENT_ID);
        backTo = getIntent().getStringExtra("back_to");

        // The retry callback passes the retry layout to setRetryEvent, which wires its button.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(wv_content, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View view) {
                MyWebViewActivity.this.setRetryEvent(view);
            }
        });
        mLoadingAndRetryManager.showContent();

        // initTopBar sets the intent title first. For card, visit-setting and invite URLs,
        // onPageStarted later replaces it.
        initTopBar();
        initView();

    }

    /**
     * Enables JavaScript and DOM storage and fits wide pages to the screen. It attaches the bridge
     * and the client before loadUrl so that the first page already has both.
     */
    private void initView() {
        WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages call the bridge as window.androidjs.name. Only methods marked @JavascriptInterface
        // are reachable.
        wv_content.addJavascriptInterface(new JavaScriptInterface(mActivity), "androidjs");
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentPageUrl = url;
                pageLoadError = false;
                // With the online-service title, no share rule runs and the right button stays as
                // it was. Otherwise the first match wins. The card and invite pages share their
                // own URL with fixed texts. A title containing the recommend-colleague text shares
                // the registration page instead. A URL containing activity shares itself with the
                // intent title and description. Anything else hides the button.
                if (!"在线客服".equals(title)) {
                    if (url.contains(NetConfig.WebViewUrl.MY_CARD)) {
                        showShare(url, "【示例医馆】", "快捷在线咨询答疑，复诊调方足不出户，欢迎关注我的个人主页！");
                        topBarView.setRightVisible(true);
                    } else if (title.contains("推荐同行")) {
                        topBarView.setRightVisible(true);
                        showShare(NetConfig.WX_URL_HOST + "app/register.html", "分享给你个好平台！", "我发现了一个很棒的中医自由执业平台！");
                    } else if (url.contains("activity")) {
                        topBarView.setRightVisible(true);
                        showShare(url, title, description);

                    } else if (url.contains(NetConfig.WebViewUrl.YQHY)) {
                        // 邀请患者界面
                        showShare(url, "【示例医馆】", "快捷在线咨询答疑，复诊调方足不出户，欢迎关注我的个人主页！");
                        topBarView.setRightVisible(true);

                    } else {
                        topBarView.setRightVisible(false);
                    }
                }
                // These title overrides run whatever the share rules did. Other URLs keep the
                // current bar text.
                if (url.contains(NetConfig.WebViewUrl.MY_CARD)) {
                    topBarView.setCenterText("我的名片");
                } else if (url.contains(NetConfig.WebViewUrl.VISIT_SETTING)) {
                    topBarView.setCenterText("出诊安排");
                } else if (url.contains(NetConfig.WebViewUrl.YQHY)) {
                    topBarView.setCenterText("邀请患者");
                }
                mLoadingAndRetryManager.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows content only if no main-frame error happened since the page started and
                // the device has a network. Otherwise it shows the retry view.
                if (!pageLoadError && NetUtils.hasNet(MyWebViewActivity.this)) {
                    mLoadingAndRetryManager.showContent();
                } else {
                    mLoadingAndRetryManager.showRetry();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures mark the page as failed. Every error, including a
                // failed image or script, still switches to the retry view at once.
                if (request.isForMainFrame()) {
                    pageLoadError = true;
                }
                mLoadingAndRetryManager.showRetry();
            }

        });
        wv_content.loadUrl(url);
    }

    /**
     * Labels the right bar button as share and binds it to this URL and text. Each matching page
     * start calls it again, so the most recent listener is the one in effect. A click shows a
     * two-choice dialog if WeChat is installed, and a toast otherwise.
     */
    private void showShare(String url, String title, String des) {
        topBarView.setRightText("分享");
        topBarView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (api.isWXAppInstalled()) {
                    UIUtil.showShardDialog(mActivity, null, R.mipmap.weixinhaoyou, 35, R.mipmap.pengyouquan, 35, -1, -1, "分享给微信好友", R.color.color_333333, 20, "分享到朋友圈", R.color.color_333333, 20, "", -1, -1, "", "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // The second dialog item picks scene 1 and any other click keeps scene
                            // 0. In the SDK these values are the timeline and the chat session.
                            int shareType = 0;
                            switch (id) {
                                case R.id.ll_share_second:
                                    shareType = 1;
                                    break;
                            }
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = title;
                            msg.description = des;
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            // The launcher icon becomes the thumbnail. If it is wider than 100 px
                            // it is scaled to 100x100, so a 144 px icon is sent as 100x100 and a
                            // 96 px icon is sent unchanged.
                            msg.thumbData = UIUtil.bmpToByteArray(thumb.getWidth() > 100 ? Bitmap.createScaledBitmap(thumb, 100, 100, true) : thumb, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("share");
                            req.message = msg;
                            req.scene = shareType;
                            api.sendReq(req);
                            thumb.recycle();
                        }
                    });
                } else {
                    ToastUtils.toastTextCenter(MyWebViewActivity.this, "请先安装微信");
                }
            }
        });
    }

    /**
     * Sets the intent title and a left back button. The button walks WebView history like
     * onBackPressed. With no history left, it finishes the activity and destroys the WebView 500
     * ms later.
     */
    private void initTopBar() {

        topBarView.setCenterText(title);
        topBarView.setLeftView(true, false);

        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                    topBarView.setRightVisible(false);
                } else {
                    wv_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wv_content.destroy();
                        }
                    }, 500);
                    finish();
                }
            }
        });
    }

    /**
     * Builds a request id from the type plus the current milliseconds, e.g. share12345. A null or
     * empty type yields only the digits.
     */
    private String buildTransaction(final String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /**
     * System back walks WebView history first and hides the share button. It leaves the activity
     * only when there is no history.
     */
    @Override
    public void onBackPressed() {
        if (wv_content.canGoBack()) {
            wv_content.goBack();
            topBarView.setRightVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes an empty description, not null, so an activity page shared from here has empty share
     * text.
     */
    public static void openActivity(Context context, String title, String url) {
        openActivity(context, title, "", url);
    }

    public static void openActivity(Context context, String title, String description, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        intent.putExtra(DESCRIPTION, description);
        context.startActivity(intent);
    }


    /**
     * Unlike the four-argument overload, the third argument here is the URL. This overload carries
     * the patient id, patient name and back_to for createMedicine. The description is left unset,
     * so it arrives as null.
     */
    public static void openActivity(Context context, String title, String url, String patientId, String patientName, String back_to) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        intent.putExtra(PATIENT_ID, patientId);
        intent.putExtra(PATIENT_NAME, patientName);
        intent.putExtra("back_to", back_to);
        context.startActivity(intent);
    }

    // 设置重试事件
    private void setRetryEvent(View view) {
        // The retry manager calls this with its retry layout. The button reloads the stored url,
        // not the page that failed.
        Button btn_retry = (Button) view.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv_content.loadUrl(url);
            }
        });
    }

    /**
     * As an inner class, the bridge reads the activity's url, patient fields and currentPageUrl
     * directly. Its calls arrive on a WebView thread, not the UI thread.
     */
    public class JavaScriptInterface {
        Context context;

        JavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 创建处方
         */
        @JavascriptInterface
        public void createMedicine() {
            // The dialog must be shown on the UI thread, so the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UIUtil.showSelectPictureDialog(mActivity, "在线开方", "拍照开方", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both choices build the same entity from the patient fields and
                            // back_to. They differ only in method: online for the first item,
                            // photo for any other click.
                            if (v.getId() == R.id.tv_first_item) {
                                ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                                entity.setMethod("online");
                                entity.setPatientName(patientName);
                                entity.setPatientId(patientId);
                                entity.setBackTo(backTo);
                                SelectDrugTypeActivity.openActivity(mActivity, entity);
                            } else {
                                ModifyDrugsOldDataEntity entity = new ModifyDrugsOldDataEntity();
                                entity.setMethod("photo");
                                entity.setPatientName(patientName);
                                entity.setPatientId(patientId);
                                entity.setBackTo(backTo);
                                SelectDrugTypeActivity.openActivity(mActivity, entity);
                            }
                        }
                    });
                }
            });
        }

        /***
         * 预览图片
         * @param index 预览的图片下标
         * @param str 图片 url 的 JSON 数组
         */
        @JavascriptInterface
        public void medicinalPic(int index, String str) {
            Logger.e(str);
            // str must be a JSON array of strings. Each string becomes a LocalMedia path, and
            // index picks the image the preview opens on.
            List<String> localMedias = ZyApplication.gson.fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            List<LocalMedia> list = new ArrayList<>();
            for (String temp : localMedias) {
                LocalMedia media = new LocalMedia();
                media.setPath(temp);
                list.add(media);
            }
            // Opens the preview with the app-wide options held by ZyApplication.
            PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mActivity, index, list);
        }


        @JavascriptInterface
        public String getVersionName() {
            return ApplicationUtils.getVersionName(ZyApplication.getContext());
        }


        @JavascriptInterface
        public String getAppToken() {
            // Returns the token only when the page now loading has the same host as the starting
            // url. It returns an empty string if either host is missing or no page has started
            // yet. Example: a start url on host A with a current page on host B gets an empty
            // string.
            String host = Uri.parse(url).getHost();
            String page = currentPageUrl;
            if (host == null || page == null || !host.equals(Uri.parse(page).getHost())) {
                return "";
            }
            return SharedPreferencesHelper.getString(mActivity, SharedPreferencesHelper.Field.TOKEN, "");
        }


    }

}
