package com.telratro.gspguilikei.activities;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the HTML it is handed in contenuItem, titled with labelItem.
 */
public class WebDataView extends LabelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String html = getIntent().getStringExtra("contenuItem");
        // A missing extra shows an empty page rather than the text "null".
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }
}
