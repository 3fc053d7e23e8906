/*
 * Provides a full-screen in-app browser that loads the URL from the load_url intent extra and lets
 * the user step back through page history or close the screen. onCreate inflates the layout, reads
 * the extra and then calls initViews, so readIntentUrl must run first. initViews wires the tagged
 * views, configures the WebView and starts the load. The WebViewClient toggles a progress layout
 * and the content layout around each page load, and hands sms: links to another app. The lifecycle
 * callbacks forward pause, resume and destroy to the WebView.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.ImageUtil;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

public class KuWebCommonActivity extends KuBaseActivity {
    //WebView
    private WebView webView;
    //显示内容Layout
    private LinearLayout contentLayout;
    //加载进度Layout
    private LinearLayout progressLayout;
    //需要加载的URL
    private String url = "";
    //显示的View
    private View contentView;
    private Activity activity;

    //WebChrome
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(
                String origin,
                GeolocationPermissions.Callback callback
        ) {
            // Answers every geolocation request with allow false and retain false, so pages never
            // receive the location and are asked again next time.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    //WebViewClient
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Below KitKat, initViews turns automatic image loading off, so images are fetched
            // only once a page has finished. This line turns loading back on, and it stays on for
            // later pages.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Hides the loading layout and reveals the content. onPageStarted does the reverse, so
            // each navigation shows the loading layout again.
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KuLog.d("OverrideUrlLoading " + url);
            // sms: links are opened by another app through openExternal while the WebView stays on
            // the current page. Every other URL gets the default handling.
            if (url.startsWith("sms:")) {
                openExternal(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        //显示View
        contentView = this.getLayoutInflater().inflate(
                getResHelper().getLayoutId("ku_sdk_webcommon_layout"), null);
        setContentView(contentView);
        //读取Intent
        this.readIntentUrl();
        //初始化View
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Frees the WebView's resources when the activity is destroyed.
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key press, so the hardware back button neither leaves the screen
        // nor moves back in history; only the back and close icons do that. Repeated key events
        // fall through to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)
                ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            // Pauses the WebView while the activity is not in the foreground; onResume below
            // restores it.
            this.webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    private void readIntentUrl() {
        Intent intent = this.getIntent();
        if (intent != null) {
            url = intent.getStringExtra("load_url");
        }
    }

    private void initViews() {
        // The page callbacks rely on both layouts, and the load at the end of this method needs
        // webView to be non-null.
        this.webView = contentView.findViewWithTag("webcommon_content_wv");
        this.progressLayout = contentView.findViewWithTag("webcommon_pro_ly");
        this.contentLayout = contentView.findViewWithTag("webcommon_content_ly");
        //关闭
        ImageView im_close = contentView.findViewWithTag("webcommon_content_close_im");
        //后退
        ImageView im_back = contentView.findViewWithTag("webcommon_content_back_im");
        //设置图片
        ImageUtil.setImage(im_close, getResHelper().getDrawableId("ku_title_delete2"));
        ImageUtil.setImage(im_back, getResHelper().getDrawableId("ku_back"));

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrClose();
            }
        });
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        //获取WebSettings
        WebSettings webSettings = webView.getSettings();
        this.webView.setVerticalScrollBarEnabled(false);

        webSettings.setSupportZoom(false);
        webSettings.setSaveFormData(false);
        // JavaScript is enabled and may open windows by itself, while form data is not saved and
        // zoom is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);

        //设置应用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // With LOAD_NO_CACHE every page is fetched from the network, even though app cache, DOM
        // storage and database storage are enabled in a private cache directory.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // On KitKat and later, images load with the page. On older versions they wait until
        // onPageFinished switches loading back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        //设置AppChrome
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setWebViewClient(this.webViewClient);
        //设置载入圈描述
        TextView tv_loading_text = contentView.findViewWithTag("webcommon_load_tv");
        tv_loading_text.setText(SdkHelperUtils.getResourceString(KuWebCommonActivity.this, "ku_api_loading_tip"));
        //载入URL
        this.loadUrl(url);
    }

    //后退或者关闭
    private void goBackOrClose() {
        try {
            // Steps back one entry in the WebView history. With no history left, the back icon
            // closes the screen just as the close icon does.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                closeActivity();
            }
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    //关闭Activity
    private void closeActivity() {
        try {
            this.finish();
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    private void loadUrl(String url) {
        KuLog.d("KuWebCommonActivity loadUrl " + url);
        // Nothing is loaded when the view was not found or the URL extra was empty or missing.
        if (this.webView != null && !TextUtils.isEmpty(this.url)) {
            this.webView.loadUrl(url);
        }
    }

    /**
     * Failures, such as no installed app being able to handle the link, are logged instead of
     * crashing the page.
     */
    private void openExternal(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivity(intent);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
    }

    private void showSslDialog(Activity context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否信任该证书？");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
