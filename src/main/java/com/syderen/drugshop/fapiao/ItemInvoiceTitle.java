/*
 * Fills one invoice header row with the header name and, below it, either the dutyid or a fixed
 * label for personal headers.
 */
package com.syderen.drugshop.fapiao;

import android.view.View;
import android.widget.TextView;

import com.syderen.drugshop.data.Invoice;
import com.syderen.ylyt.drugshop.R;

public class ItemInvoiceTitle {

    TextView invoiceTitleName;
    TextView invoiceTitleNumber;

    public ItemInvoiceTitle(View view, Invoice invoicesData){
        initView(view);
        invoiceTitleName.setText(invoicesData.getHeadername());
        // Only the exact type text "个人" takes this branch; every other header type shows the
        // dutyid value.
        if(invoicesData.getHeadertype().equals("个人")){
            invoiceTitleNumber.setText("个人抬头");
        }else{
            invoiceTitleNumber.setText(invoicesData.getDutyid());
        }
    }

    private void initView(View view){
        invoiceTitleName= (TextView) view.findViewById(R.id.invoiceTitleName);
        invoiceTitleNumber = (TextView)view.findViewById(R.id.invoiceTitleNumber);
    }
}
