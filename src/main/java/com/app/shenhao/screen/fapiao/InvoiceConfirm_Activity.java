/*
 * Shows a confirmation for an invoice request. init does its work only when the launching intent
 * carries an "invoice" bundle. It takes the serialized Invoice out of that bundle, then initView
 * binds the toolbar and text views, fills in the title name and tax id from that Invoice, and
 * stamps today's date. Finally it wires the back and OK buttons, both of which leave the screen.
 */
package com.app.shenhao.screen.fapiao;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.Invoice;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;

/**
 * @describt 确认信息
 */
public class InvoiceConfirm_Activity extends BaseActivity {

    EnjoyshopToolBar invoiceSuccess_toolBar;
    TextView invoiceSuccess_officeName;//抬头
    TextView invoiceSuccess_number;//编号
    TextView invoiceSuccess_price;//状态
    TextView invoiceSuccess_time;//申请时间
    TextView invoiceSuccess_ok;//申请按钮
    Invoice invoicesDataBean;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.applyinvoice_success_layout;
    }

    @Override
    protected void init() {
        // Without the "invoice" extra nothing is bound: the views keep their layout defaults and
        // no button listeners are set.
        if (getIntent().hasExtra("invoice")) {

            Bundle bundle = getIntent().getBundleExtra("invoice");


            // The bundle key differs from the intent key: the outer extra is "invoice", while the
            // Invoice inside it is stored under "invoiceInfo".
            invoicesDataBean = (Invoice) bundle.getSerializable("invoiceInfo");

            initView();
        }


    }

    private void initView() {
        invoiceSuccess_toolBar=findViewById(R.id.invoiceSuccess_toolBar);
        invoiceSuccess_toolBar.setTitleTextColor(Color.WHITE);
        invoiceSuccess_toolBar.setTitle("发票详情");
        invoiceSuccess_officeName=findViewById(R.id.invoiceSuccess_officeName);
        invoiceSuccess_number=findViewById(R.id.invoiceSuccess_number);
        invoiceSuccess_price=findViewById(R.id.invoiceSuccess_price);
        invoiceSuccess_time=findViewById(R.id.invoiceSuccess_time);
        invoiceSuccess_ok=findViewById(R.id.invoiceSuccess_ok);

        invoiceSuccess_officeName.setText(invoicesDataBean.getHeadername());
        invoiceSuccess_number.setText(invoicesDataBean.getDutyid());

        // The shown time is the device's current date when this screen opens, written as
        // four-digit year, month and day joined by dashes. It is not a time read from the Invoice.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(System.currentTimeMillis());
        invoiceSuccess_time.setText(time);
        initBtnListener();
    }

    private void initBtnListener() {
        invoiceSuccess_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        invoiceSuccess_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
