package com.app.shenhao.baseframe.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Date;

/**
 * A DatePickerDialog that reports through its own listener and may get a first selectable day.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        /** month counts from 0, as in Calendar. */
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    public MyDatePickerDialog(Context context, int themeResId, final OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSet(view, y, m, d);
                }
            }
        }, year, month, dayOfMonth);
    }

    /** Days before minDate cannot be chosen; a null date is ignored. */
    public void setMinDate(Date minDate) {
        if (minDate != null) {
            getDatePicker().setMinDate(minDate.getTime());
        }
    }

    /** Shows the dialog without a title above the picker. */
    public void myShow() {
        setTitle(null);
        show();
    }
}
