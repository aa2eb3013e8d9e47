/*
 * Opens one web page in a WebView under a title and a back button. start packs the URL, the title
 * resource, the report tag and a JavaScript flag into intent extras, and onCreate reads them back
 * to set up the page. The tag becomes the page name, or "web view" when none was given.
 */
package com.valravan.videorecording.screen.recorder.main.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.BaseActivity;

/**
 * Shows one web page under a title. The tag names the page in reports.
 */
public class DuWebViewActivity extends BaseActivity {
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TAG = "tag";
    private static final String KEY_JAVASCRIPT = "javascript";

    public static void start(Context context, String url, int titleRes, String tag, boolean javaScript) {
        Intent intent = new Intent(context, DuWebViewActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, titleRes)
                .putExtra(KEY_TAG, tag)
                .putExtra(KEY_JAVASCRIPT, javaScript);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_web_view_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(getIntent().getIntExtra(KEY_TITLE, 0));
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.durec_web_view);
        // JavaScript stays off unless the caller asked for it.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(KEY_JAVASCRIPT, false));
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public String getPageName() {
        String tag = getIntent().getStringExtra(KEY_TAG);
        // A missing tag falls back to "web view".
        return tag == null ? "web view" : tag;
    }

    @Override
    protected String getPlatformName() {
        return "settings";
    }
}
