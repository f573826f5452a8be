package com.garmetor.elvshi.ui.activity.webtools;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.pojo.GridItem;

import java.io.File;

/**
 * Shows the page of a tool (toolItem, from the tool grid) in a WebView. The page is taken from the
 * formula data downloaded into files/widget when it is there, else from the app's assets/widget.
 * ToolWebViewActivity_ binds the views and the extra before navigateToLogin runs.
 */
public class ToolWebViewActivity extends Activity {

    View rootLayout;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    WebView webView;
    GridItem toolItem;

    void navigateToLogin() {
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(toolItem.name);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        File page = new File(getFilesDir(), "widget/" + toolItem.url);
        webView.loadUrl(page.exists() ? "file://" + page.getAbsolutePath()
                : "file:///android_asset/widget/" + toolItem.url);
    }
}
