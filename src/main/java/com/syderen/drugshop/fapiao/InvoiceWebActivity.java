/*
 * Downloads an invoice PDF from the app server and renders it in a PDFView. initData builds the
 * URL from app.getAppServerUrl() plus "invoice/" and the invoice path, then starts the download.
 * Progress callbacks are posted to the Handler, which moves the progress bar. On success the file
 * is displayed and a button appears that opens the same URL in another app; on failure the bar is
 * hidden and a toast is shown.
 */
package com.syderen.drugshop.fapiao;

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

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.tool.DownloadUtils;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.Invoice;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.OkHttpClient;

public class InvoiceWebActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {

    EnjoyshopToolBar seeFapiaoToolbar;
    PDFView webfapiao;
    /**
     * Stays empty unless an invoice with a non-empty path arrives; the open button checks for this
     * before sending an intent.
     */
    private String url = "";
    private Invoice loadInvoice;
    private OkHttpClient okHttpClient;
    private ProgressBar progressBar;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what equal to 1 carry progress, and arg1 holds the percentage
            // from ProgressInfo.getPercent.
            if(msg.what == 1){
                int value = msg.arg1;
                progressBar.setProgress(value);
            }

            int speed = msg.arg1;
        }
    };
    ImageView loadfapiao;

    /**
     * 查看电子发票
     * @param activity
     * @param invoice
     */
    public static void actionStart(Activity activity, Invoice invoice){
        Intent intent = new Intent(activity, InvoiceWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("invoice", invoice);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }
    @Override
    protected void init() {
        seeFapiaoToolbar = findViewById(R.id.seeFapiaoToolbar);
        webfapiao =findViewById(R.id.fapiaoView);
        progressBar = findViewById(R.id.progress);
        loadfapiao = findViewById(R.id.loadfapiao);
        // Hidden until the download succeeds, because it opens the remote URL the PDF was fetched
        // from.
        loadfapiao.setVisibility(View.GONE);//默认值不显示
        initData();
        initClick();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            loadInvoice = (Invoice) bundle.getSerializable("invoice");
            if (loadInvoice != null) { //有无发票
                if(!TextUtils.isEmpty(loadInvoice.getPath())){
                    // For example, a path of a.pdf gives the server base URL followed by
                    // invoice/a.pdf. A null or empty path leaves url empty and starts no download.
                    url = app.getAppServerUrl() + "invoice/" + loadInvoice.getPath();
                    download(url);

                }
            }
        } else {
            Logger.i("没有发票信息");
        }
    }

    private void download(String url) {
        DownloadUtils.getInstance().download(mContext, url, "temp.pdf", new DownloadUtils.OnDownloadListener() { //命名后，只能用一个temp
            @Override
            public void onDownloadSuccess(String path) {
                //更新UI
                displayFromFile(path);
                // The open button is shown and the progress bar hidden only after the PDF has been
                // handed to the viewer.
                loadfapiao.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onDownloading(ProgressInfo progress) {
               // Progress goes through the Handler instead of touching the bar directly, so the
               // view update runs on the Handler's thread whatever thread calls this callback.
               Message message = handler.obtainMessage();
               message.what = 1;
               message.arg1 = progress.getPercent();
               handler.sendMessage(message);
            }

            @Override
            public void onDownloadingValue(int value, int speed) {
                  Logger.e("value=="+value +"   speed=="+speed);
            }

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
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent();
                    // An ACTION_VIEW intent carrying the remote URL lets another installed app
                    // open the file; startActivity throws if no app can handle it.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 加载本地文件
     * @param sss
     */
    private void displayFromFile(String sss) {
        File file = new File(sss);
        // The activity registers itself for page, load and draw callbacks, whose bodies below do
        // nothing.
        webfapiao.fromFile(file) //设置pdf文件地址
                .defaultPage(1)//设置默认显示第1页
                .onPageChange(this)//设置翻页监听
                .onLoad(this)//设置加载监听
                .onDraw(this)
                .load();
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.fapiaoweb_layout;
    }

    /**
     * This callback and the two below satisfy the listener interfaces the activity implements and
     * perform no work.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
