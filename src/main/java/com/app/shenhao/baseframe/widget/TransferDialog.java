/*
 * Builds a 300dp-wide card in code with a title, an area of information lines and two equal-width
 * buttons. setTransferInfo rebuilds the information lines on each call. setsConfirm and setsCancel
 * wrap their listener so the dialog is dismissed first. The constructor installs both wrappers
 * with null listeners, so either button closes the dialog even if no listener is ever given. Every
 * setter returns the dialog, so calls can be chained before show.
 */
package com.app.shenhao.baseframe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.tool.DensityUtil;

import java.util.Locale;

/**
 * The bank-transfer payment dialog: the account to pay into, the order code to write in the
 * transfer's note and the amount, with a confirm and a cancel button. Either button closes it
 * and then runs its listener. It cannot be dismissed otherwise.
 */
public class TransferDialog extends Dialog {

    private final LinearLayout infoLayout;
    private final TextView confirmBtn;
    private final TextView cancelBtn;

    public TransferDialog(Context context) {
        super(context);
        setCancelable(false);
        int pad = DensityUtil.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtil.dp2px(context, 10));
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("对公转账");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(infoLayout);

        LinearLayout buttons = new LinearLayout(context);
        cancelBtn = button(context, "取消", Color.GRAY);
        confirmBtn = button(context, "确定", Color.rgb(230, 67, 64));
        // Zero width with weight 1 gives each button half the row; cancel sits on the left because
        // it is added first.
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 44), 1));
        buttons.addView(confirmBtn, new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 44), 1));
        root.addView(buttons);
        setsConfirm(null);
        setsCancel(null);
        // The 300dp width passed here fixes the card's width; its height wraps its content.
        setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void addLine(String label, String value) {
        TextView tv = new TextView(getContext());
        // A null value shows the label alone rather than the text "null".
        tv.setText(label + (value == null ? "" : value));
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Selectable text lets the user copy the account number and the order code for the
        // transfer.
        tv.setTextIsSelectable(true);
        tv.setPadding(0, DensityUtil.dp2px(getContext(), 4), 0, 0);
        infoLayout.addView(tv);
    }

    public TransferDialog setTransferInfo(String accountName, String accountCode, String bankName, String orderCode, float money) {
        // Clearing first means a second call replaces the lines instead of adding a second set.
        infoLayout.removeAllViews();
        addLine("户名：", accountName);
        addLine("账号：", accountCode);
        addLine("开户行：", bankName);
        addLine("转账备注（订单号）：", orderCode);
        // Always two decimals, with a dot under Locale.CHINA; for example, 12.5f shows as 12.50.
        addLine("转账金额：¥", String.format(Locale.CHINA, "%.2f", money));
        return this;
    }

    public TransferDialog setsConfirm(final View.OnClickListener listener) {
        confirmBtn.setOnClickListener(closing(listener));
        return this;
    }

    public TransferDialog setsCancel(final View.OnClickListener listener) {
        cancelBtn.setOnClickListener(closing(listener));
        return this;
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that fails still
                // leaves it closed.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
