/*
 * Shows the UserAgreement.html page bundled in the app's assets in a WebView under a header with a
 * back button. setupViews needs the view fields already assigned; it sets the title, enables
 * JavaScript with the listed storage and cache settings, shows JavaScript alerts as native dialogs
 * and swallows long presses before loading the page.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.GridItem;

public class UserAgreementActivity extends Activity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    WebView webView;

    void setupViews() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("用户协议");
        final WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page's alert calls to reach onJsAlert.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置webview不使用缓存
        webSettings.setDomStorageEnabled(true); //设置适应Html5
        webSettings.setDatabaseEnabled(false); //不使用数据库存储
        webSettings.setAppCacheEnabled(true);//启用应用缓存

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                // Each alert becomes a native dialog titled with the fixed text, showing the
                // script's message and an OK button that only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(UserAgreementActivity.this);

                builder.setTitle("提示消息").setMessage(message).setPositiveButton(R.string.ok, null);

                AlertDialog dialog = builder.create();

                dialog.show();

                // The script is released at once, not when the dialog is dismissed, so the page
                // keeps running while the dialog is open.
                result.confirm();

                // Returning true marks the alert handled, so the WebView shows no dialog of its
                // own.
                return true;
            }
        });

        // Consuming the long press keeps the WebView's own long-press handling from running.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.loadUrl("file:///android_asset/UserAgreement.html");
    }
    /**
     * Set by UserAgreementActivity_ from the "toolItem" intent extra; null when the extra is
     * absent.
     */
    GridItem toolItem;
}
