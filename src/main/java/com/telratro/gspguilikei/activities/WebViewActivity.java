/*
 * Shows the web page at url_fiche inside the screen.
 */
package com.telratro.gspguilikei.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the page at url_fiche, titled with the school's label.
 */
public class WebViewActivity extends LabelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed from the page load in this WebView instead of
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl("" + getIntent().getStringExtra("url_fiche"));
    }
}
