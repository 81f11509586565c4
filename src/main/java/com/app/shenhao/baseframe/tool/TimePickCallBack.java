package com.app.shenhao.baseframe.tool;

import java.util.Calendar;

/**
 * Result of TimeUtil.showDatePicker: the chosen day, or the "long-term" (长期) choice.
 */
public interface TimePickCallBack {
    void time(Calendar calendar);

    void changqi();
}
