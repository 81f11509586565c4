/*
 * Shows the images of one invoice side by side in a horizontal list and keeps a "current/total"
 * counter in the toolbar title. init first wires an adapter to pdfImageList. initData then reads
 * the Invoice from the "bundle" extra and fills that list from its comma-separated path. As the
 * list scrolls, findItem reports which item sits under the list's center, and the title is updated
 * to match.
 */
package com.app.shenhao.screen.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.adapter.ItemFapiaoviewAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.NoRecycleLayoutManager;
import com.app.shenhao.data.Invoice;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InvoiceShowActivity extends BaseActivity {
    EnjoyshopToolBar fapiaoshow_Toolbar;
    RecyclerView pdfRv;
    /**
     * The adapter holds this same list instance, so items are added to it in place and the adapter
     * is notified. Assigning a new list would leave the adapter showing the old one.
     */
    List<String> pdfImageList = new ArrayList<>();//发票图片列表
    private Invoice invoice;
    /**
     * Stays 0 when the Invoice has an empty path, since only initFapiaoPageview sets it.
     */
    private int invoicePage;//发票页数


    public static void actionStart(Activity activity, Invoice invoice) {
        Intent intent = new Intent(activity, InvoiceShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("invoice", invoice);
        intent.putExtra("bundle", bundle);

        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.fapiaoshow_webview;
    }

    @Override
    protected void init() {
        fapiaoshow_Toolbar = findViewById(R.id.fapiaoshow_Toolbar);
        pdfRv = findViewById(R.id.pdfRv);

        NoRecycleLayoutManager manager = new NoRecycleLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        pdfRv.setLayoutManager(manager);

        ItemFapiaoviewAdapter adapter = new ItemFapiaoviewAdapter(mContext, pdfImageList);
        pdfRv.setAdapter(adapter);

        initData();
        initClick();


    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            invoice = (Invoice) bundle.getSerializable("invoice");
            initFapiaoPageview();
        } else {
            Logger.i("没有发票信息");
        }
    }

    private void initFapiaoPageview() {
        String path = invoice.getPath();
        if (!TextUtils.isEmpty(path)) {
            // 多张发票路径以逗号分隔
            List<String> pathList = Arrays.asList(path.split(","));
            // For example, the path "a.png,b.png,c.png" splits into three entries, so invoicePage
            // is 3 and the title starts at "发票 1/3".
            invoicePage = pathList.size();
            fapiaoshow_Toolbar.setTitle("发票 1/" + invoicePage);
            pdfImageList.addAll(pathList);
            pdfRv.getAdapter().notifyDataSetChanged();
        }
    }

    private void initClick() {
        fapiaoshow_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pdfRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // index defaults to 0. When the center point falls in a gap between items,
                // findItem returns -1 and the title shows page 1.
                int index = 0;
                int centerX = recyclerView.getWidth() / 2;
                int centerY = recyclerView.getHeight() / 2;
                if (findItem(centerX, centerY) >= 0) {
                    index = findItem(centerX, centerY);
                }

                // index is zero-based, hence the +1. With the center on the second of three items,
                // the title reads "发票 2/3".
                fapiaoshow_Toolbar.setTitle("发票 " + (index + 1) + "/" + invoicePage);
            }
        });

    }

    /**
     * @descript 获取给定坐标下子 View 的适配器位置，没有则返回 -1
     */
    public int findItem(int dx, int dy) {
        // Only children that are currently laid out are searched, and the coordinates are relative
        // to the RecyclerView.
        View itemView = pdfRv.findChildViewUnder(dx, dy);
        if (itemView != null) {
            RecyclerView.ViewHolder vh = pdfRv.getChildViewHolder(itemView);
            if (vh != null) {
                return vh.getAbsoluteAdapterPosition();
            }
        }
        return -1;
    }
}
