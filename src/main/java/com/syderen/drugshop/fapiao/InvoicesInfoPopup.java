/*
 * Shows the invoice header form as a focusable popup that spans the full width and 68% of the
 * display height. Building the popup inflates the layout, wires the close and confirm views, and
 * hands the inflated view to ItemInvoiceView, which owns the form fields and their validation. On
 * confirm the popup asks ItemInvoiceView for the header. Only a non-null result goes to the
 * optional listener and closes the popup, so an invalid form keeps it open.
 */
package com.syderen.drugshop.fapiao;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderen.drugshop.data.InvoiceHeader;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class InvoicesInfoPopup extends PopupWindow {

    ImageView invoices_close;
    TextView invoices_ok;

    View invoiceInfoView;

    Context mContext;
    UserBean user;
    onClickListener clickListener;
    ItemInvoiceView itemInvoice;


    /**
     * Receives the completed header once validation passes; the popup dismisses right after this
     * call.
     */
    public interface onClickListener{
        void invoiceComfirm(InvoiceHeader invoicesData);
    }

    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public InvoicesInfoPopup(Context context, UserBean userInfo) {
        mContext = context;
        user = userInfo;
        initView();
    }

    private void initView(){
        View view=View.inflate(mContext, R.layout.invoicesinfo_layout,null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // The height is 68% of the display height, truncated to an int: a 1920-pixel display gives
        // 1920 * 0.68 = 1305.6, so 1305.
        int measuredHeight = (int) (wm.getDefaultDisplay().getHeight()*0.68);
        setHeight(measuredHeight);
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);
        invoices_close = (ImageView) view.findViewById(R.id.invoices_close);
        invoices_ok = (TextView)view.findViewById(R.id.invoices_ok);
        invoiceInfoView = view.findViewById(R.id.invoiceInfo);
        // ItemInvoiceView binds the form fields in this same inflated view and starts loading the
        // saved headers as soon as it is built.
        itemInvoice = new ItemInvoiceView(mContext,user,view);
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
                InvoiceHeader invoicesData = itemInvoice.getInvoicesData();
                // A null result means a field failed validation and a toast was already shown, so
                // the popup stays open for correction.
                if(invoicesData!=null){
                    if(clickListener!=null){
                        clickListener.invoiceComfirm(invoicesData);
                    }
                    dismiss();
                }

            }
        });
    }

}
