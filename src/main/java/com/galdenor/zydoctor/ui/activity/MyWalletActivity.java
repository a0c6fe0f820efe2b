/*
 * Shows the wallet page in a WebView surrounded by a loading, content and retry overlay, and lets
 * the page call back into the app. onCreate binds the views and wraps the WebView in a
 * LoadingAndRetryManager, whose retry view gets a reload button through setRetryEvent. It then
 * sets up the top bar and the WebView. The WebViewClient drives the overlay: loading when a page
 * starts, content or retry when it finishes, and retry on a load error. Page script reaches the
 * app through the object registered as androidjs.
 */
package com.galdenor.zydoctor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.galdenor.zydoctor.library.load_and_retry.LoadingAndRetryManager;
import com.galdenor.zydoctor.library.load_and_retry.OnLoadingAndRetryListener;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.galdenor.zydoctor.utils.NetUtils;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;

public class MyWalletActivity extends DragBaseActivity {
    @BindView(R.id.top_bar)
    TopBarView topBarView;
    @BindView(R.id.wv_content)
    WebView wv_content;
    /**
     * Created in onCreate before initView, because the WebViewClient callbacks use it.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private volatile String currentPageUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(wv_content,new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(LoadingAndRetryManager manager, View retryView) {
                MyWalletActivity.this.setRetryEvent(retryView);
            }
        });
        // Starts on content; the first onPageStarted then switches the overlay to loading.
        mLoadingAndRetryManager.showContent();
        initTopBar();
        initView();
    }

    /**
     * On KitKat, makes the status bar translucent and sizes the status_bar view to the system
     * status bar height. From Lollipop on, translucency is cleared again, the layout is drawn
     * behind the bar and the bar is painted white.
     */
    public void initStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            View view = findViewById(R.id.status_bar);
            view.setVisibility(View.VISIBLE);

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int resourceId = getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimension is not found, and then the view keeps its
            // layout height.
            if (resourceId > 0) {
                view.getLayoutParams().height =
                        getResources().getDimensionPixelOffset(resourceId);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        wv_content.setWebViewClient(new WebViewClient(){
            private boolean mMainFrameError;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentPageUrl = url;
                mMainFrameError = false;
                mLoadingAndRetryManager.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Connectivity and main frame load errors decide the end state, so a page that
                // finishes while offline or after a failed load shows the retry view instead of content.
                if (NetUtils.hasNet(MyWalletActivity.this) && !mMainFrameError){
                    mLoadingAndRetryManager.showContent();
                }else {
                    mLoadingAndRetryManager.showRetry();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    mMainFrameError = true;
                }
                mLoadingAndRetryManager.showRetry();
            }
        });
        WebSettings webSettings = wv_content.getSettings();
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        wv_content.addJavascriptInterface(new JavaScriptInterface(mActivity), "androidjs");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Appends the stored token, or an empty string if none is stored, to the wallet URL,
        // followed by the current time in milliseconds as a timestamp parameter.
        String url = NetConfig.WebViewUrl.MY_WALLET+ SharedPreferencesHelper.getString(mActivity,SharedPreferencesHelper.Field.TOKEN,"")+"&timestamp="+System.currentTimeMillis();
        wv_content.loadUrl(url);
    }

    private void initTopBar(){

        topBarView.setCenterText("我的账户");
        topBarView.setLeftView(false,true);
        topBarView.customLeftBackView(R.mipmap.icon_back_white);
        topBarView.setCenterTextColor(R.color.color_ffffff);
        topBarView.setTopBarBackgroundColor(R.color.color_e04c42);
        topBarView.setLineVisible(false);
    }

    public class JavaScriptInterface {
        Context context;

        JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void toPresDetail(String id,String type) {
            // Empty or null ids are ignored. Type "2" opens the online prescription detail, and
            // any other value, null included, opens the photo prescription detail.
            if(!TextUtils.isEmpty(id)){
                if("2".equals(type)){
                    //在线处方
                    OnlinePrescriptionDetailActivity.openActivity(mActivity,id,false);
                }else{
                    //拍照处方
                    PhotoPrescriptionDetailActivity.openActivity(mActivity,id,false);
                }
            }
        }

        @JavascriptInterface
        public String getAppToken() {
            // Gives page script the same stored token that goes into the URL, or an empty string
            // when the page now shown is not on the wallet page's host.
            String host = Uri.parse(NetConfig.WebViewUrl.MY_WALLET).getHost();
            String page = currentPageUrl;
            if (host == null || page == null || !host.equals(Uri.parse(page).getHost())) {
                return "";
            }
            return SharedPreferencesHelper.getString(mActivity,SharedPreferencesHelper.Field.TOKEN,"");
        }

    }

    private void setRetryEvent(View retryView) {
        // The retry view must contain a Button with the id btn_retry for the reload click to be
        // attached.
        Button btn_retry = (Button) retryView.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the wallet URL with the token. The page-start and page-finish callbacks
                // then move the overlay through loading to content or retry.
                wv_content.loadUrl(NetConfig.WebViewUrl.MY_WALLET+ SharedPreferencesHelper.getString(mActivity,SharedPreferencesHelper.Field.TOKEN,""));

            }
        });
    }
}
