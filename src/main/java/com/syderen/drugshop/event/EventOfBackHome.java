/*
 * Event object whose single public field stores an Activity instance.
 */
package com.syderen.drugshop.event;

import android.app.Activity;

/**
 * 控制回到首页的事件
 */
public class EventOfBackHome {
    public Activity currentActivity; //作为事件触发的参照，自己不做任何操作
}
