/*
 * Shows one of two agreements bundled as PDF assets in a PDFView, picked by the optional
 * "viewIndex" intent extra. init does all the work: it reads the extra, finds the toolbar and
 * viewer in the layout named by getContentViewResourseId, sets the matching title, starts the
 * asset load with vertical swiping, and makes the toolbar's left button close the screen.
 */
package com.syderen.drugshop.agreement;

import android.content.Intent;
import android.view.View;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

public class AgreementActivity extends BaseActivity {

    PDFView agreementPdf;
    EnjoyshopToolBar agreement_Toolbar;
    /**
     * Stays 0 (AGREEMENT_PRIVATY) when the extra is missing.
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
        agreementPdf=(PDFView)findViewById(R.id.agreementPdf);

        // Only 0 picks the privacy PDF; any other value, such as AGREEMENT_USER (1) or 5, falls to
        // the user agreement branch.
        if (viewIndex==AGREEMENT_PRIVATY) {
            agreement_Toolbar.setTitle("隐私协议");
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
        }
        else {
            agreement_Toolbar.setTitle("用户协议");
            agreementPdf.fromAsset("useragreement.pdf")
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                        }
                    })
                    .enableAntialiasing(true)
                    .load();
        }

        // The left toolbar button acts as back and only finishes this activity.
        agreement_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.agreement_layout;
    }
}
