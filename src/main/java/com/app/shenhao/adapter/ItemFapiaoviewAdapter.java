/*
 * Displays invoice PDFs. Each item is a file name appended to the server URL under "invoice/". The
 * file is downloaded to a temp file named after the row position and rendered into a PDFView once
 * the download succeeds. A button on the row opens the same URL in an external app through
 * ACTION_VIEW.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.DownloadUtils;
import com.app.shenhao.baseframe.tool.Logger;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.List;

import me.jessyan.progressmanager.body.ProgressInfo;

public class ItemFapiaoviewAdapter extends BaseRecyclerViewAdapter<String> {


    public ItemFapiaoviewAdapter(Context context, List<String> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_pdfview;
    }

    @Override
    public void itemViewClickListener(String s, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, String data, int position) {
        final String url = getApp().getAppServerUrl() + "invoice/" + data;
        final PDFView fapiaoView = (PDFView) holder.getView(R.id.fapiaoView);
        // The local name carries the position, e.g. position 2 writes temp2.pdf, so different rows
        // do not write the same file.
        DownloadUtils.getInstance().download(mContext, url, "temp" + position + ".pdf", new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                File file = new File(path);
                // Rendering starts at the first page only after a successful download; on failure,
                // and during plain progress updates, the view is left unchanged.
                fapiaoView.fromFile(file)
                        .defaultPage(0)
                        .load();
            }

            @Override
            public void onDownloading(ProgressInfo progressInfo) {

            }

            @Override
            public void onDownloadingValue(int value, int speed) {
                Logger.e("value==" + value + "   speed==" + speed);
            }

            @Override
            public void onDownloadFailed() {

            }
        });
        // The download callback holds this row's PDFView, so the holder is kept out of recycling
        // to stop a late download from drawing into a row reused for another invoice.
        holder.setIsRecyclable(false);
        ImageView loadfapiao = (ImageView) holder.getView(R.id.loadfapiao);
        loadfapiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    // Hands the remote URL to whichever app handles it; startActivity throws
                    // ActivityNotFoundException if no app does.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            }
        });

    }
}
