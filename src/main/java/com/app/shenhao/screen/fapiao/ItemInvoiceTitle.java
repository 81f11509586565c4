/*
 * Binds one Invoice to two text views: the header name, and either a fixed personal label when the
 * header type equals "个人" or the duty ID otherwise.
 */
package com.app.shenhao.screen.fapiao;

import android.view.View;
import android.widget.TextView;

import com.app.shenhao.data.Invoice;
import com.syderen.ylyt.drugshop.R;

public class ItemInvoiceTitle {
    TextView invoiceTitleName;
    TextView invoiceTitleNumber;

    public ItemInvoiceTitle(View view, Invoice activityBean) {
        initView(view);
        invoiceTitleName.setText(activityBean.getHeadername()) ;
        // Header type must be non-null here; any other value shows the duty ID.
        if(activityBean.getHeadertype().equals("个人")){
            invoiceTitleNumber.setText("个人抬头");
        }else{
            invoiceTitleNumber.setText(activityBean.getDutyid());
        }
    }

    private void initView(View view) {
        invoiceTitleName = (TextView) view.findViewById(R.id.invoiceTitleName) ;
        invoiceTitleNumber = (TextView) view.findViewById(R.id.invoiceTitleNumber) ;
    }
}
