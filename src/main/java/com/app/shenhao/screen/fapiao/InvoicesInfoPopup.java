/*
 * Shows an invoice-header form in a full-width popup about two thirds of the screen tall, and
 * hands the confirmed header to a listener the caller sets. The constructor builds everything at
 * once: it inflates the layout, lets ItemInvoiceView bind and validate the form widgets inside
 * that same view, and then wires the close and confirm buttons.
 */
package com.app.shenhao.screen.fapiao;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.shenhao.data.InvoiceHeader;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class InvoicesInfoPopup extends PopupWindow {
    Context mContext;
    View invoiceInfoView;
    TextView invoices_ok;
    ImageView invoices_close ;
    ItemInvoiceView itemInvoice ;
    /**
     * Optional; when unset, confirm still closes the popup after a valid form but reports nothing.
     */
    onClickListener clickListener;
    UserBean user ;

    public InvoicesInfoPopup(Context context, UserBean userBean ) {
        mContext=context ;
        user=userBean ;
        initView();
    }

    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initView(){
        View view= View.inflate(mContext, R.layout.invoicesinfo_layout,null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager manage=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Height is 68% of the default display height, truncated to int; a 1920-pixel-tall display
        // gives 1305.
        setHeight((int) (manage.getDefaultDisplay().getHeight()*0.68));
        setFocusable(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            this.setClippingEnabled(false);
            this.setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);
        invoices_close=(ImageView)view.findViewById(R.id.invoices_close) ;
        invoices_ok=(TextView)view.findViewById(R.id.invoices_ok) ;
        invoiceInfoView=view.findViewById(R.id.invoiceInfo) ;
        // Must come after inflating, since ItemInvoiceView finds its widgets in this same view and
        // starts loading the user's saved headers.
        itemInvoice=new ItemInvoiceView(mContext,user,view) ;
        initListener();
    }

    private void initListener(){
        invoices_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        invoices_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A null result means ItemInvoiceView already showed a toast for the first missing
               // or invalid field, so the popup stays open for correction.
               InvoiceHeader headerData=itemInvoice.getInvoicesData();
               if(headerData!=null) {
                   if (clickListener != null) {
                       clickListener.invoiceComfirm(headerData);
                   }
                   dismiss();
               }
            }
        });
    }

    public interface onClickListener{
        void invoiceComfirm(InvoiceHeader invoiceHeader);
    }


}
