/*
 * Binds invoice rows with the invoice type label, amount, order code and a short summary of the
 * ordered products; tapping a row opens InvoiceShowActivity for that invoice.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.Invoice;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.screen.fapiao.InvoiceShowActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemInvoiceListAdapter extends BaseRecyclerViewAdapter<Invoice> {

    public ItemInvoiceListAdapter(Context context, List<Invoice> datas) {
        super(context, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Invoice invoice, int position) {
        TextView invoiceTypeName = holder.getView(R.id.invoiceTypeName);
        TextView invoiceState = holder.getView(R.id.invoiceState);
        PriceTextView invoiceTotal = holder.getView(R.id.invoiceOrderAmount);
        TextView Ordercode = holder.getView(R.id.invoiceOrdercode);
        TextView productDes = holder.getView(R.id.invoiceOrderproductDes);

        // A header type that is empty or does not contain the special-invoice marker gets the
        // ordinary electronic invoice label; otherwise the special VAT invoice label is shown.
        if(TextUtils.isEmpty(invoice.getHeadertype()) || !invoice.getHeadertype().contains("专用")){
            invoiceTypeName.setText("电子普通发票");
        }else {
            invoiceTypeName.setText("电子增值税专用发票");
        }
        // An invoice total of 0 falls back to the order's own total.
        if (invoice.getInvoicetotal()==0) {
            invoiceTotal.setPriceText(invoice.getOrder().getTotal());
        }else {
            invoiceTotal.setPriceText(invoice.getInvoicetotal());
        }
        Ordercode.setText(invoice.getOrdercode());

        List<OrderItemBean> orderItems = invoice.getOrder().getOrderItems();
        String productDesStr = "";
        // At most ten items are listed, joined by a separator placed between entries but not after
        // the last; twelve items give ten entries and nine separators.
        int count = orderItems.size() > 10 ? 10 : orderItems.size();
        for(int i =0;i<count;i++){
            OrderItemBean orderItemBean = orderItems.get(i);
            // Sale price type 1 shows the quantity from showNumber; every other type shows the raw
            // getNumber value.
            if(getApp().getSalePriceType()==1){
                productDesStr += orderItemBean.getProductname() + "x" + orderItemBean.showNumber();
            }else {
                productDesStr += orderItemBean.getProductname() + "x" + orderItemBean.getNumber();
            }
            if(i < count-1){
                productDesStr += "，";
            }

        }
        productDes.setText(productDesStr);

    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_invoicelist;
    }

    @Override
    public void itemViewClickListener(Invoice monthBill, int position) {
        InvoiceShowActivity.actionStart(getActivity(),monthBill);
    }
}
