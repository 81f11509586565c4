/*
 * Shows one of two legal agreements as a PDF bundled in the app's assets. The int extra
 * "viewIndex" picks it: 0, or no extra, gives the privacy agreement titled 隐私协议, and any other
 * value gives the user agreement titled 用户协议. Both branches set up the viewer the same way, with
 * vertical swipe paging and antialiasing, and the toolbar back button closes the activity.
 */
package com.app.shenhao.screen.agreement;

import android.content.Intent;
import android.view.View;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

public class AgreementActivity extends BaseActivity {
    /**
     * Stays 0 (AGREEMENT_PRIVATY) when the intent lacks the extra.
     */
    private int viewIndex;

    EnjoyshopToolBar agreement_Toolbar;

    PDFView agreementPdf;

    public static final int AGREEMENT_PRIVATY = 0;//隐私

    public static final int AGREEMENT_USER = 1;

    @Override
    protected void init() {
        Intent intent = getIntent();
        if(intent.hasExtra("viewIndex")){
            viewIndex = intent.getIntExtra("viewIndex",AGREEMENT_PRIVATY);
        }
        agreement_Toolbar = findViewById(R.id.agreement_Toolbar);

        agreementPdf = findViewById(R.id.agreementPdf);
        // Only 0 selects privacy; AGREEMENT_USER and any unknown number go to the else branch.
        if(viewIndex== AGREEMENT_PRIVATY) {
            agreement_Toolbar.setTitle("隐私协议");

            // fromAsset returns a configurator; nothing is shown until load() at the end of the
            // chain.
            agreementPdf.fromAsset("privatyagreement.pdf")
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                        }
                    })
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .load();
        }else{
            agreement_Toolbar.setTitle("用户协议");

            agreementPdf.fromAsset("useragreement.pdf")
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                        }
                    })
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .load();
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
        return R.layout.agreement_layout;
    }

}
