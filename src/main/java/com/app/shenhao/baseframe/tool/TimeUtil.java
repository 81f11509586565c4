package com.app.shenhao.baseframe.tool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picking for the certificate forms.
 */
public class TimeUtil {

    /**
     * Shows a day picker opened at year/month (from 0)/day. The chosen day goes to
     * callBack.time; with showLongTerm a "长期" (long-term, no expiry) button calls
     * callBack.changqi instead. type names the precision; only "day" is used.
     */
    public static void showDatePicker(Activity activity, String type, int year, int month, int day, boolean showLongTerm, final TimePickCallBack callBack) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(y, m, d);
                callBack.time(calendar);
            }
        }, year, month, day);
        if (showLongTerm) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "长期", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    callBack.changqi();
                }
            });
        }
        dialog.show();
    }
}
