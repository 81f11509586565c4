/*
 * Shows invoice titles in a dialog anchored to the bottom of the screen and hands the tapped
 * InvoiceHeader to a listener supplied by the caller. getInstance lazily creates one shared
 * instance. Each showDialog call builds a new AlertDialog and adapter from the given list. Picking
 * an item does not close the dialog; the caller does that with closeDialog.
 */
package com.app.shenhao.screen.fapiao;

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

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.InvoiceHeader;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * @describt 功能介绍-dialog选择发票抬头列表
 */
public class InvoiceTitleListDialog {
    public static InvoiceTitleListDialog mInstance;
    private AlertDialog dlg;
    private RecyclerView listRv;

    /**
     * The null test is repeated inside the lock, so a caller that waited on the lock reuses the
     * instance another caller just created.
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

    /**
     * @descript 展示dialog
     */
    public void showDialog(Context context, List<InvoiceHeader> mList, onClickItemListener clickItemListener) {

        dlg = new AlertDialog.Builder(context).create();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dialog still held in dlg clears the fields. If showDialog ran again
                // before this dialog was dismissed, dlg already points at the newer dialog, and
                // its references are kept.
                if (dlg == d) {
                    dlg = null;
                    listRv = null;
                }
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.dialoglist, null);
        listRv = view.findViewById(R.id.listRv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        listRv.setLayoutManager(manager);

        BaseRecyclerViewAdapter mAdapter = new BaseRecyclerViewAdapter(context,mList) {
            @Override
            protected int getLayoutResourseId() {
                return R.layout.item_invoice_title;
            }

            @Override
            public void convert(BaseRecyclerViewHolder holder, Object item, int pos) {
                // Every list element must be an InvoiceHeader, because both here and in the click
                // handler it is cast without a check.
                InvoiceHeader bean = (InvoiceHeader) item;
                TextView name = (TextView) holder.getView(R.id.invoiceTitleName);
                TextView number = (TextView) holder.getView(R.id.invoiceTitleNumber);

                name.setText(bean.getHeadername());
                number.setText(bean.getDutyid());
            }

            @Override
            public void itemViewClickListener(Object item, int pos) {
                if (clickItemListener != null) {
                    clickItemListener.onSelectItem((InvoiceHeader) item);
                }
            }
        };
        listRv.setAdapter(mAdapter);


        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);
        // Bottom gravity plus full width place the dialog across the bottom edge of the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dlg.show();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(true);
        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first shown and would replace a view set earlier.
        dlg.setContentView(view);

    }

    public interface onClickItemListener {
        void onSelectItem(InvoiceHeader content);
    }


    /**
     * Dismissing fires the listener set in showDialog, which nulls dlg, so a second call does
     * nothing.
     */
    public void closeDialog() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }
}
