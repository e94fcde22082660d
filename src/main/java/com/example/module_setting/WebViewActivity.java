/*
 * Shows a web page whose address comes from the launching intent's web_url extra, in a WebView
 * with a close button. onCreate styles the window and reads the address into url. setupWebView
 * then turns on JavaScript, keeps link navigation inside the same WebView and loads the page.
 * onDestroy releases the WebView.
 */
package com.example.module_setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import com.common.log.LogUtil;
import nocrop.photoeditor.squarequick.R;

public class WebViewActivity extends BaseCollageActivity {
    private WebView webView;
    /**
     * Intent extra key the launcher must use to pass the address that onCreate reads.
     */
    public static String webUrlKey = "web_url";
    public static String titleNameKey = "title_name";
    private ImageView closeButton;
    public String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this,true,true);
            findViewById(R.id.web_root_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this),0,0);//设置顶部距离
        }

        // getStringExtra returns null when the launching intent carries no web_url extra.
        url = getIntent().getStringExtra(webUrlKey);
        setupWebView();
    }

    private void setupWebView() {
        closeButton = (ImageView) findViewById(R.id.web_close);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
            //window.location.href就是这个方法回调的
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);
        LogUtil.log("weburl  "+url);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the WebView's resources. The view cannot be used
        // after this.
        webView.destroy();
    }
}
