/*
 * Shows a bottom-anchored dialog that lists invoice headers by name and duty id and reports the
 * tapped one to a callback. The shared instance from getInstance keeps the current dialog and its
 * RecyclerView in fields, so closeDialog can dismiss whatever showDialog last opened, and a
 * dismiss listener clears those fields. Tapping a row does not close the dialog; callers use
 * closeDialog for that.
 */
package com.syderen.drugshop.fapiao;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.data.InvoiceHeader;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class InvoiceTitleListDialog {
    public static InvoiceTitleListDialog mInstance;

    private RecyclerView listRv;

    private AlertDialog dlg;
    /**
     * Creates the shared instance on the first call, under a lock on LoadingDialogUtil.class,
     * checking for null both outside and inside the lock; later calls return the same object.
     */
    public static InvoiceTitleListDialog getInstance() {
        if (mInstance == null) {
            synchronized (LoadingDialogUtil.class) {
                if (mInstance == null) {
                    mInstance = new InvoiceTitleListDialog();
                    return mInstance;
                }
            }
        }
        return mInstance;
    }

    public void showDialog(Context context, List<InvoiceHeader> dataList, final onClickItemListener clickItemListener) {
        dlg = new AlertDialog.Builder(context).create();
        // Captures this call's dialog so the dismiss listener can tell whether dlg still refers to
        // it. If showDialog has since opened another dialog, dismissing the old one must not clear
        // the newer dialog's fields.
        final AlertDialog shownDlg = dlg;
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg == shownDlg) {
                    dlg = null;
                    listRv = null;
                }
            }
        });
        View contentView=LayoutInflater.from(context).inflate(R.layout.dialoglist,null);
        listRv=contentView.findViewById(R.id.listRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listRv.setLayoutManager(layoutManager);

        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter(context, dataList) {
            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_invoice_title;
            }
            @Override
            public void convert(BaseRecyclerViewHolder holder, Object data, int position) {
                // Items are cast without a check, so dataList must hold only InvoiceHeader
                // objects.
                InvoiceHeader invoiceHeader = (InvoiceHeader) data;
                TextView invoiceTitleNameTv = (TextView) holder.getView(R.id.invoiceTitleName);
                TextView invoiceTitleNumberTv = (TextView) holder.getView(R.id.invoiceTitleNumber);
                invoiceTitleNameTv.setText(invoiceHeader.getHeadername());
                invoiceTitleNumberTv.setText(invoiceHeader.getDutyid());
            }
            @Override
            public void itemViewClickListener(Object data, int position) {
                InvoiceHeader invoiceHeader = (InvoiceHeader) data;
                if (clickItemListener != null) {
                    clickItemListener.onSelectItem(invoiceHeader);
                }

            }
        };
        listRv.setAdapter(adapter);

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);// 底部;
       // MATCH_PARENT width combined with bottom gravity makes the dialog span the full screen
       // width along the bottom edge.
       lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        dlg.show();
        // setCancelable(false) blocks the back key, while setCanceledOnTouchOutside(true) still
        // lets a touch outside the window cancel the dialog; either way the dismiss listener runs.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(contentView);
    }

    public void closeDialog() {
        // Does nothing when no dialog is open or the last one was already dismissed, because
        // dismissal sets dlg to null.
        if (dlg != null) {
            dlg.dismiss();
        }
    }


    public interface onClickItemListener {
        void onSelectItem(InvoiceHeader invoiceHeader);
    }
}
