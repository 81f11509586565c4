/*
 * All behavior comes from the inherited WXPayActivity; this subclass adds nothing.
 */
package com.syderen.ylyt.drugshop.wxapi;

import com.app.shenhao.screen.pay.WXPayActivity;

public class WXPayEntryActivity extends WXPayActivity {

}
