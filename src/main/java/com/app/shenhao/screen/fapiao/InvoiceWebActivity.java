/*
 * Downloads the first file of an invoice and shows it in a zoomable PDF view. init binds the views
 * and hides the open button. initData builds the download URL from the app server address and the
 * first comma-separated entry of the Invoice path, and download saves the file through
 * DownloadUtils. Progress percentages travel through the handler to the progress bar. On success,
 * displayFromFile loads the saved file into the PDF view. The open button then hands the same
 * remote URL to whatever app handles a view intent.
 */
package com.app.shenhao.screen.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.DownloadUtils;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.Invoice;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.OkHttpClient;

/**
 * @describt 功能介绍-加载完整显示发票
 */
public class InvoiceWebActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {

    InvoiceWebActivity webActivity;
    ImageView loadfapiao;//右上角打开按钮
    EnjoyshopToolBar seeFapiaoToolbar;//标题
    PDFView webfapiao;//可缩放view
    ImageView imagePdf;//展示pdf页面

    private OkHttpClient okHttpClient;
    private ProgressBar progressBar;
    /**
     * Starts empty and is set only when the Invoice has a path. The open button checks it before
     * launching anything.
     */
    private String url = "";
    private Invoice loadInvoice;

    /**
     * Bound to the thread that creates the activity, so progress sent from the download callback
     * reaches the progress bar on that thread. Only what == 1 carries a percentage, in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int progress = msg.arg1;
                progressBar.setProgress(progress);
            }
            int msgWhat = msg.arg1;
        }
    };

    public static void actionStart(Activity activity, Invoice invoice) {
        Intent intent = new Intent(activity, InvoiceWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("invoice", invoice);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.fapiaoweb_layout;
    }

    @Override
    protected void init() {
        webActivity = this;
        seeFapiaoToolbar = findViewById(R.id.seeFapiaoToolbar);
        webfapiao = findViewById(R.id.fapiaoView);
        progressBar = findViewById(R.id.progress);
        loadfapiao = findViewById(R.id.loadfapiao);
        loadfapiao.setVisibility(View.GONE);
        imagePdf = findViewById(R.id.pdfImg);
        initData();
        initClick();
    }

    private void initData() {

        Intent intent = getIntent();

        if (intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            loadInvoice = (Invoice) bundle.getSerializable("invoice");

            // A null Invoice or an empty path skips the download, so the progress bar stays as
            // laid out and no PDF is shown.
            if (loadInvoice != null && !TextUtils.isEmpty(loadInvoice.getPath())) {
                //下载第一张发票
                String path = loadInvoice.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // 多张发票路径以逗号分隔
                    List<String> pathList = Arrays.asList(path.split(","));
                    // For the path "a.pdf,b.pdf", only "a.pdf" is fetched, from the server base
                    // address followed by "invoice/a.pdf". The base is joined as is, so it must
                    // end with a slash.
                    url = app.getAppServerUrl() + "invoice/" + pathList.get(0);
                    download(url);
                }
            }

        } else {
            Logger.i("没有发票信息");
        }
    }


    private void download(String url) {
        // Every download asks DownloadUtils for the same file name, "temp.pdf". The path it
        // reports on success is what displayFromFile opens.
        DownloadUtils.getInstance().download(mContext, url, "temp.pdf", new DownloadUtils.OnDownloadListener() {
            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess(String path) {
                // The open button appears only after a successful download. On failure the
                // progress bar goes, a toast says so and the button stays hidden.
                displayFromFile(path);
                loadfapiao.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            /**
             * 下载进度
             */
            @Override
            public void onDownloading(ProgressInfo progressInfo) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                // getPercent() is copied into arg1 unchanged, so a report of 42 sets the bar to
                // 42.
                msg.arg1 = progressInfo.getPercent();
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadingValue(int progress, int contentLength) {
                // Only logs the raw progress value and content length; the bar is driven by
                // onDownloading.
                Logger.e("value==" + progress + "   speed==" + contentLength);
            }

            /**
             * 下载失败
             */
            @Override
            public void onDownloadFailed() {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initClick() {

        seeFapiaoToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadfapiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches a view intent for the remote URL, not the local temp.pdf, so the
                // receiving app is given the server address rather than the downloaded copy.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });

    }

    private void displayFromFile(String path) {
        File pdfFile = new File(path);
        // defaultPage(0) opens the first page, and this activity is registered for the
        // page-change, load-complete and draw callbacks.
        webfapiao.fromFile(pdfFile)
                .defaultPage(0)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .load();

        // The view is made visible only once a file has been handed to it.
        webfapiao.setVisibility(View.VISIBLE);
    }

    /**
     * PDFView calls this as pages change; nothing on this screen reacts to it.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {


    }

    /**
     * Called once the PDF has loaded, with its page count; the count is not used here.
     */
    @Override
    public void loadComplete(int nbPages) {

    }


}
