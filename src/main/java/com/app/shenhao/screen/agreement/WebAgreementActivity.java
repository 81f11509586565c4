/*
 * Shows the privacy or user agreement as a remote web page instead of a bundled file. init sets up
 * the WebView, builds a page address whose query carries the company name and app name from the
 * app object, and loads it. The "viewIndex" extra picks the page as in the PDF variant, with 0 or
 * no extra meaning privacy. onDestroy tears the WebView down so it does not outlive the activity.
 */
package com.app.shenhao.screen.agreement;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebAgreementActivity extends BaseActivity {
    private int viewIndex;

    EnjoyshopToolBar agreement_Toolbar;

    WebView agreementWeb;

    public static final int AGREEMENT_PRIVATY = 0;//隐私

    public static final int AGREEMENT_USER = 1;

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("viewIndex")) {
            viewIndex = intent.getIntExtra("viewIndex", AGREEMENT_PRIVATY);
        }
        agreement_Toolbar = findViewById(R.id.agreement_Toolbar);
        agreementWeb = findViewById(R.id.agreementWeb);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        agreementWeb.setWebViewClient(new WebViewClient());
        agreementWeb.getSettings().setJavaScriptEnabled(true);
        agreementWeb.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network each time, so server-side text changes
        // show on the next open.
        agreementWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        agreementWeb.getSettings().setBuiltInZoomControls(true);

        try {
            // Only the company name is URL-encoded as UTF-8; the app name goes into the query
            // unchanged.
            String companyname = URLEncoder.encode(app.getCompanyName(), "utf-8");
            String appname = app.getAppName();
            if (viewIndex == AGREEMENT_PRIVATY) {
                agreement_Toolbar.setTitle("隐私协议");
                String  privatyUrl = "https://agreements.example/appprivacy/yinsi.html?" +
                        "companyname="+companyname+"&appname="+appname;
                agreementWeb.loadUrl(privatyUrl);
            } else {
                agreement_Toolbar.setTitle("用户协议");
                String userUrl = "https://agreements.example/appprivacy/user.html?" +
                        "companyname="+companyname+"&appname="+appname;
                agreementWeb.loadUrl(userUrl);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected; if it ran, no title or page
            // would be set.
            e.printStackTrace();
        }


        agreement_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        agreementWeb.setWebChromeClient(null);
        agreementWeb.setWebViewClient(null);
        agreementWeb.getSettings().setJavaScriptEnabled(false);
        agreementWeb.clearCache(true);
        // The WebView is detached from its parent before destroy(), which comes last because the
        // view cannot be used afterwards.
        if (agreementWeb.getParent() instanceof ViewGroup) {
            ((ViewGroup) agreementWeb.getParent()).removeView(agreementWeb);
        }
        agreementWeb.destroy();
    }
}
