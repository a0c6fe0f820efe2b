/*
 * Shows one web page in a WebView under a titled top bar, with the stored login token appended to
 * the start url, a loading and retry overlay driven by page events, and a JavaScript bridge
 * registered as "androidjs". onViewCreated reads the title and url arguments, builds the url,
 * creates the overlay, then runs initTopBar and initView, which sets up the WebView and loads the
 * url. The WebViewClient records the current page url and whether the main page failed; the bridge
 * reads that url so it only returns the token or opens screens while the page shown has the start
 * url's scheme, host and port. Navigation requests from the page go through handMessage, which
 * picks a screen by message type.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.entity.PushExtraEntity;
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.ui.activity.MyWebViewActivity;
import com.galdenor.zydoctor.ui.activity.OnlinePrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.PhotoPrescriptionDetailActivity;
import com.galdenor.zydoctor.ui.activity.QualificationCertificationActivity;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.NetUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.model.PictureConfig;
import com.orhanobut.logger.Logger;
import com.elnora.utils.ApplicationUtils;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class WebFragment extends BaseFragment {

    @BindView(R.id.wv_content)
    WebView wv_content;
    @BindView(R.id.top_bar)
    TopBarView topBarView;

    /**
     * The host activity, set in both onAttach overloads and again in onCreateView; the token
     * lookups and intents use it.
     */
    private Activity mContext;

    private LoadingAndRetryManager mLoadingAndRetryManager;

    public static final String TITLE = "title";
    public static final String URL = "url";

    private String title;
    private String url;
    /**
     * Written on the UI thread in onPageStarted and read by the bridge methods, which WebView
     * calls on a separate thread, so it is volatile.
     */
    private volatile String currentPageUrl;
    /**
     * Reset at each page start and set only by main-frame errors, so a failed image or script does
     * not by itself turn the finished page into the retry view.
     */
    private boolean mainFrameLoadFailed;

    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_web_view, null);
        mContext = getActivity();
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before unbind, because unbinding clears the bound fields.
        wv_content.destroy();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both arguments are expected; a missing url throws at the contains check below.
        title = getArguments().getString(TITLE);
        url = getArguments().getString(URL);

        if (!url.contains("token")) {
            if (url.endsWith("html") || !url.contains("?")) {

                url += "?token=" + SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.TOKEN, "");
            } else {
                url += "&token=" + SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.TOKEN, "");
            }
        }

        // The overlay wraps the WebView; when the retry view is created, its button is wired
        // through setRetryEvent.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(wv_content, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager loadingAndRetryManager, View retryView) {
                WebFragment.this.setRetryEvent(retryView);
            }

        });
        mLoadingAndRetryManager.showContent();

        // The top bar is set up before the first load, so the left button starts hidden while
        // there is no history.
        initTopBar();
        initView();
    }

    private void initView() {
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        wv_content.addJavascriptInterface(new JavaScriptInterface(mContext), "androidjs");
        wv_content.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentPageUrl = url;
                mainFrameLoadFailed = false;
                super.onPageStarted(view, url, favicon);
                // Every page start, including each back navigation, shows the loading view until
                // onPageFinished picks content or retry.
                mLoadingAndRetryManager.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A finished page with no network shows the retry view instead of content, since
                // the WebView may have finished with an error page. A failed main page load does
                // the same.
                if (!mainFrameLoadFailed && NetUtils.hasNet(mContext)) {
                    mLoadingAndRetryManager.showContent();
                } else {
                    mLoadingAndRetryManager.showRetry();
                }
                setLeftButton();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for subresources still show the retry view here, but onPageFinished can
                // switch back to content if the main frame loaded and the network is up.
                if (request.isForMainFrame()) {
                    mainFrameLoadFailed = true;
                }
                mLoadingAndRetryManager.showRetry();
            }
        });

        wv_content.loadUrl(url);
    }

    private void initTopBar() {
        topBarView.setCenterText(title);
        topBarView.setLeftView(true, false);

        topBarView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button walks back through WebView history; with no history it destroys
                // the WebView and closes the host activity.
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                    topBarView.setRightVisible(false);
                } else {
                    wv_content.destroy();
                    getActivity().finish();
                }
            }
        });
        setLeftButton();
    }

    /**
     * The left button is visible only when there is a page to go back to; onPageFinished calls
     * this after each load.
     */
    public void setLeftButton() {
        if (!wv_content.canGoBack()) {
            topBarView.setLeftViewVisiable(false);
        } else {
            topBarView.setLeftViewVisiable(true);
        }
    }

    /**
     * Returns true when the back press was used for WebView history, false when the caller should
     * handle it.
     */
    public boolean onBackPressed() {
        if (wv_content.canGoBack()) {
            wv_content.goBack();
            return true;
        } else {
            return false;
        }
    }

    private boolean isPageFromContentOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return equalsIgnoreCase(page.getScheme(), base.getScheme())
                && equalsIgnoreCase(page.getHost(), base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Case-insensitive match where two nulls count as equal and a single null does not.
     */
    private static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Starts MyWebViewActivity with the title and url under the same keys that onViewCreated
     * reads.
     */
    public static void openActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * Retry reloads the start url with its token, not whatever page was last shown.
     */
    private void setRetryEvent(View retryView) {

        Button btnRetry = retryView.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv_content.loadUrl(url);
            }
        });
    }

    /**
     * Type 1 opens a web page, type 3 a prescription detail, type 5 qualification certification;
     * any other type is serialized to JSON and handed to MainActivity as the "extra" string.
     */
    public void handMessage(Context context, PushExtraEntity extra) {
        int type = extra.getType();
        switch (type) {
            case 1: {
                Intent intent = new Intent(mContext, MyWebViewActivity.class);
                intent.putExtra("title", extra.getTitle());
                intent.putExtra("url", extra.getUrl());
                startActivity(intent);
            }
            break;
            case 3:
                // referType is compared as the string "2"; newsCenterJump converts its int to a
                // string before calling here.
                if ("2".equals(extra.getReferType())) {
                    OnlinePrescriptionDetailActivity.openActivity(getActivity(), extra.getSkuId(), false);
                } else {
                    PhotoPrescriptionDetailActivity.openActivity(getActivity(), extra.getSkuId(), false);
                }
                break;
            case 5:
                startActivity(new Intent(mContext, QualificationCertificationActivity.class));
                break;
            default: {
                Gson gson = new Gson();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("extra", gson.toJson(extra));
                context.startActivity(intent);
            }
        }

    }

    // WebView与javascript交互
    public class JavaScriptInterface {

        /**
         * Only the token check in newsCenterJump reads this; the other methods use the fragment's
         * activity.
         */
        Context context;

        JavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * index位置
         * bigListStr大图集合
         */
        @JavascriptInterface
        public void medicinalPic(int index, String bigListStr) {
            Logger.e(bigListStr);
            // bigListStr must be a JSON array of image url strings; each becomes a LocalMedia
            // path, and the preview opens at index within that list.
            List<String> bigList = ZyApplication.gson.fromJson(bigListStr, new TypeToken<List<String>>() {
            }.getType());
            List<LocalMedia> selectList = new ArrayList();
            for (String bigImageUrl : bigList) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(bigImageUrl);
                selectList.add(localMedia);
            }
            PictureConfig.getInstance().init(ZyApplication.options).externalPicturePreview(mContext, index, selectList);
        }

        //当前版本
        @JavascriptInterface
        public String getVersionName() {
            return ApplicationUtils.getVersionName(ZyApplication.getContext());
        }

        //当前App应用token
        @JavascriptInterface
        public String getAppToken() {
            // Pages from another scheme, host or port get an empty string rather than the token.
            if (!isPageFromContentOrigin(currentPageUrl)) {
                return "";
            }
            return SharedPreferencesHelper.getString(mContext, SharedPreferencesHelper.Field.TOKEN, "");
        }

        /**
         * msgType消息类型
         * skuId资源
         * referType处方页跳转方向：2.在线处方详情 其他.拍照处方详情
         */
        @JavascriptInterface
        public void newsCenterJump(int msgType, String skuId, int referType) {
            // Navigation from the page is ignored while no token is stored, or when the page now
            // shown does not have the same scheme, host and port as the start url.
            if (isPageFromContentOrigin(currentPageUrl)
                    && !TextUtils.isEmpty(SharedPreferencesHelper.getString(context, SharedPreferencesHelper.Field.TOKEN, ""))) {
                // Only type, skuId and referType are set, so type 1 from the page opens a web page
                // with no title or url.
                PushExtraEntity pushExtra = new PushExtraEntity();
                pushExtra.setType(msgType);
                pushExtra.setSkuId(skuId);
                pushExtra.setReferType(referType + "");
                handMessage(mContext, pushExtra);
            }
        }

    }
}
