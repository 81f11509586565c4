/*
 * Carries a reference to an Activity in one public field.
 */
package com.app.shenhao.event;

import android.app.Activity;

public class EventOfBackHome {
    public Activity currentActivity;
}
