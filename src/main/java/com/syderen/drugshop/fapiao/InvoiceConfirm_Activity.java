/*
 * Shows a read-only summary of one Invoice. init unpacks the serialized Invoice from the "invoice"
 * Bundle extra and only then builds the views, filling in the header name and duty id from the
 * invoice and today's date from the device clock. Both the toolbar's back arrow and the ok button
 * close the screen.
 */
package com.syderen.drugshop.fapiao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.Invoice;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;

/**
 * 提交完信息状态
 */
public class InvoiceConfirm_Activity extends BaseActivity {

    EnjoyshopToolBar invoiceSuccess_toolBar;
    TextView invoiceSuccess_officeName;
    TextView invoiceSuccess_number;
    TextView invoiceSuccess_price;
    TextView invoiceSuccess_time;
    TextView invoiceSuccess_ok;
    Invoice invoicesDataBean;

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        // Without the "invoice" extra, initView is skipped, so no view is looked up, no text is
        // filled and no listener is attached.
        if (intent.hasExtra("invoice")) {
            Bundle bundle = intent.getBundleExtra("invoice");
            // The Bundle must contain "invoiceInfo", because initView reads fields from this
            // object without a null check.
            invoicesDataBean = (Invoice) bundle.getSerializable("invoiceInfo");
            initView();
        }
    }

    private void initView() {
        invoiceSuccess_toolBar = findViewById(R.id.invoiceSuccess_toolBar);
        invoiceSuccess_toolBar.setTitleTextColor(Color.WHITE);
        invoiceSuccess_toolBar.setTitle("发票详情");
        invoiceSuccess_officeName = findViewById(R.id.invoiceSuccess_officeName);
        invoiceSuccess_number = findViewById(R.id.invoiceSuccess_number);
        invoiceSuccess_price = findViewById(R.id.invoiceSuccess_price);
        invoiceSuccess_time = findViewById(R.id.invoiceSuccess_time);
        invoiceSuccess_ok = findViewById(R.id.invoiceSuccess_ok);
        invoiceSuccess_officeName.setText(invoicesDataBean.getHeadername());
        invoiceSuccess_number.setText(invoicesDataBean.getDutyid());
        // The date shown is the device's current date when the screen opens, formatted as
        // four-digit year, month and day joined by hyphens, not a date taken from the invoice.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(System.currentTimeMillis());
        invoiceSuccess_time.setText(time);
        initBtnListener();
    }

    private void initBtnListener() {
        invoiceSuccess_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        invoiceSuccess_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.applyinvoice_success_layout;
    }
}
