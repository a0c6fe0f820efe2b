/*
 * Shows a titled page in a WebView: a URL, or (isUrl false) HTML text such as a proprietary
 * medicine's introduction. Uses the web screen's layout (top_bar, wv_content).
 */
package com.galdenor.zydoctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

/**
 * Opened only through openActivity, which packs the three extras that onCreate reads back.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * These keys are shared by openActivity and onCreate; if one side changes a key, the other
     * reads nothing.
     */
    private static final String IS_URL = "is_url";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    public static void openActivity(Context context, boolean isUrl, String title, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(IS_URL, isUrl);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar);
        topBarView.setCenterText(getIntent().getStringExtra(TITLE));
        topBarView.setLeftView(true, true);
        WebView webView = (WebView) findViewById(R.id.wv_content);
        String content = getIntent().getStringExtra(CONTENT);
        // When the is_url extra is missing, it defaults to false, so the content is treated as
        // HTML.
        if (getIntent().getBooleanExtra(IS_URL, false)) {
            webView.loadUrl(content);
        } else {
            // With a null base URL, relative links and image paths in the HTML have nothing to
            // resolve against. The encoding is given as utf-8 so that non-ASCII text is decoded
            // correctly.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
