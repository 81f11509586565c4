/*
 * Shows short messages from anywhere through the application context, reusing one static Toast and
 * holding back repeats. An identical message is dropped until more than 2000 ms have passed since
 * it was last shown. A different message cancels the current toast and appears at once. Both
 * overloads share the same static state.
 */
package com.app.shenhao.baseframe.widget;

import android.widget.Toast;

import com.app.shenhao.MainApplication;

public class MyToast {

    private static Toast mToast;
    private static String oldMsg;
    /**
     * Holds the time the current message was last shown; twoTime holds only the current call's
     * clock reading.
     */
    private static long oneTime = 0;
    private static long twoTime = 0;

    public MyToast() {
    }
    public static void show(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT);
            oldMsg = msg;
            mToast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                // Example: "A" shown at 0 ms, sent again at 1500 ms is ignored, and sent at 2500
                // ms is shown again with oneTime set to 2500.
                if (twoTime - oneTime > 2000L) {
                    mToast.cancel();
                    mToast = Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT);
                    mToast.show();
                    oneTime = twoTime;
                }
            } else {
                mToast.cancel();
                mToast = Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT);
                oldMsg = msg;
                mToast.show();
                oneTime = twoTime;
            }
        }
    }
    /**
     * A repeat within the window is still dropped here even if its duration differs from the shown
     * toast.
     */
    public static void show(String msg,int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(MainApplication.getInstance(), msg, duration);
            oldMsg = msg;
            mToast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 2000L) {
                    mToast.cancel();
                    mToast = Toast.makeText(MainApplication.getInstance(), msg, duration);
                    mToast.show();
                    oneTime = twoTime;
                }
            } else {
                mToast.cancel();
                mToast = Toast.makeText(MainApplication.getInstance(), msg, duration);
                oldMsg = msg;
                mToast.show();
                oneTime = twoTime;
            }
        }
    }
}
