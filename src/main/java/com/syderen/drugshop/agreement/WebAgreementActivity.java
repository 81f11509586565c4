/*
 * Shows the privacy or user agreement as a remote web page, picked by the optional "viewIndex"
 * intent extra. init sets up the WebView and builds the page URL with the app's company name and
 * app name string resources as URL-encoded query parameters. The toolbar title follows the same
 * choice, and its left button finishes the screen. onDestroy detaches the clients, turns off
 * JavaScript, clears the cache and destroys the WebView.
 */
package com.syderen.drugshop.agreement;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebAgreementActivity extends BaseActivity {

    WebView agreementWeb;
    EnjoyshopToolBar agreement_Toolbar;
    /**
     * Stays 0 (AGREEMENT_PRIVATY) when the extra is missing, so the privacy page is the default.
     */
    private int viewIndex;
    public static final int AGREEMENT_PRIVATY=0;
    public static final int AGREEMENT_USER=1;
    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent=getIntent();
        if (intent.hasExtra("viewIndex")){
            viewIndex = intent.getIntExtra("viewIndex",0);
        }
        agreement_Toolbar=(EnjoyshopToolBar)findViewById(R.id.agreement_Toolbar);
        agreementWeb=(WebView)findViewById(R.id.agreementWeb);
        // With a WebViewClient set, links clicked on the page load inside this WebView and are not
        // handed to an outside browser.
        agreementWeb.setWebViewClient(new WebViewClient());

       //启用支持JavaScript
        agreementWeb.getSettings().setJavaScriptEnabled(true);
        //开启DOM
        agreementWeb.getSettings().setDomStorageEnabled(true);
        //不使用缓存
        agreementWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Turns on pinch zoom for the agreement page.
        agreementWeb.getSettings().setBuiltInZoomControls(true);
        try {
            // Encoding keeps characters such as spaces, '&' or Chinese text in the resource
            // strings from breaking the query string; URLEncoder turns a space into '+'.
            String companyName=URLEncoder.encode(mContext.getResources().getString(R.string.companyName), "utf-8");
            String appName=URLEncoder.encode(mContext.getResources().getString(R.string.app_name), "utf-8");
            // Only 0 picks the privacy page; any other value loads the user page.
            if (viewIndex==AGREEMENT_PRIVATY) {
                agreement_Toolbar.setTitle("隐私协议");
                String url="http://agreements.example/appprivacy/yinsi.html?companyname="
                        +companyName+"&appname="+appName;
                agreementWeb.loadUrl(url);
            }
            else {
                agreement_Toolbar.setTitle("用户协议");
                String url="http://agreements.example/appprivacy/user.html?companyname="
                        +companyName+"&appname="+appName;
                agreementWeb.loadUrl(url);
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        agreement_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.webagreement_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the clients and turning off JavaScript before destroy() means no page
        // callbacks reach this activity during teardown.
        agreementWeb.setWebChromeClient(null);
        agreementWeb.setWebViewClient(null);
        agreementWeb.getSettings().setJavaScriptEnabled(false);
        // Passing true also deletes the WebView's cached files on disk, not just the in-memory
        // cache.
        agreementWeb.clearCache(true);
        agreementWeb.destroy();
    }
}
