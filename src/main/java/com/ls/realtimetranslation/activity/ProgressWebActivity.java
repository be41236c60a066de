/*
 * Opens one page in an in-app WebView. start packs title and url into the intent, and onCreate
 * reads them back, sets the title and loads the url. The chrome client then drives the progress
 * bar until loading ends.
 */
package com.ls.realtimetranslation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.util.StatusBarCompat;

/**
 * Shows one web page (agreements, privacy, help) under a title bar, with a progress bar while it
 * loads. The page comes from the "title" and "url" extras.
 */
public class ProgressWebActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ProgressBar progress_bar;
    private WebView web_view;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ProgressWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_web);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));

        findViewById(R.id.rl_left_back).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        progress_bar = findViewById(R.id.progress_bar);
        web_view = findViewById(R.id.web_view);
        // JavaScript is on for every page loaded here, including the pay pages opened by
        // VipPayActivity.
        web_view.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // The bar stays visible below 100 and hides at 100. A later load that reports
                // lower progress shows it again.
                progress_bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_back:
                // Back closes the screen; it does not step back through the page history.
                finish();
                break;
        }
    }
}
