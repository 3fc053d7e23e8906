/*
 * Shows one of two HTML pages in a WebView, chosen by the "type" intent extra. Type 1 (the
 * default) fetches through fetchPrivacy under the private-policy title; type 2 fetches through
 * fetchWebUrl under the service title. The fetch callback passes the response body to showContent,
 * which loads it into the WebView on the UI thread. The back arrow hands the caller's
 * "activityName" extra to backToActivity.
 */
package com.jz.overseasdk.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jz.overseasdk.callback.IKuWebRequestCallback;
import com.jz.overseasdk.facade.LoginManager2;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.SdkHelperUtils;

public class KuPrivatePolicyActivity extends KuBaseActivity {

    private Activity hostActivity; // 所在 activity

    private ImageView backImage;
    private TextView titleText;
    private WebView webView;


    /**
     * 生命周期 onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        hostActivity = KuPrivatePolicyActivity.this;
        View rootView = getResHelper().inflateLayout(KuPrivatePolicyActivity.this, "ku_sdk_private_policy_activity_layout");
        setContentView(rootView);

        initViews(rootView);
    }

    private void initViews(View rootView) {
        backImage = (ImageView) rootView.findViewWithTag("ku_game_private_policy_activity_policy_back_iv");
        titleText = (TextView) rootView.findViewWithTag("ku_game_private_policy_activity_policy_title_tv");
        webView = (WebView) rootView.findViewWithTag("ku_game_private_policy_activity_policy_wb");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);

        webSettings.setSupportZoom(false);
        webSettings.setSaveFormData(false);
        // JavaScript is on while file and content-provider access stay off, and LOAD_NO_CACHE
        // below makes resource loads skip the cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccessFromFileURLs(false);//是否允许网页访问本地文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);//是否允许通过URL打开内容提供器的内容
        webSettings.setAppCacheEnabled(true); //开启H5(APPCache)缓存功能 启用应用缓存。
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Replaces the whole default user-agent string rather than appending to it.
        webSettings.setUserAgentString("platform/mk_h5native_android");

        // Images load automatically on KitKat and later, and not on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // Transparent so the layout's background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // This replaces the listener set above, so the back arrow calls backToActivity with the
        // caller's "activityName" instead of onBackPressed.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getIntent().getStringExtra("activityName");
                backToActivity(hostActivity, name);
            }
        });

        // Any value other than 1 or 2 leaves the layout's own title and loads nothing.
        int type = getIntent().getIntExtra("type", 1);

        if (type == 1) {
            titleText.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_private_policy_txt"));
        } else if (type == 2) {
            titleText.setText(SdkHelperUtils.getResourceString(this, "ku_game_login_service_txt"));
        }

        loadPolicy(type);
    }

    /**
     * Both callbacks ignore the status code and show whatever response arrives.
     */
    private void loadPolicy(int type) {

        if (type == 1) {
            LoginManager2.getInstance().fetchPrivacy(hostActivity, new IKuWebRequestCallback() {
                @Override
                public boolean onRequestCallback(int code, final String response) {

                    showContent(response);
                    return false;
                }
            });
        } else if (type == 2) {
            LoginManager2.getInstance().fetchWebUrl(hostActivity, new IKuWebRequestCallback() {
                @Override
                public boolean onRequestCallback(int code, final String response) {

                    showContent(response);
                    return false;
                }
            });
        }
    }

    private void showContent(final String content) {
        KuLog.d(content);

        // The callback's thread is not fixed here, and a WebView must be used on the UI thread.
        // runOnUiThread runs the task at once when already on that thread and posts it otherwise.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response string is rendered as HTML markup; with a null base URL, relative
                // links in it have no base to resolve against.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        });
    }
}
