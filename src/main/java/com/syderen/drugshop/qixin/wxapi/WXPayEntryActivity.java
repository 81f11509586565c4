/*
 * All behavior comes from the inherited WXPayActivity; this subclass adds nothing.
 */
package com.syderen.drugshop.qixin.wxapi;

import com.syderen.drugshop.pay.WXPayActivity;

public class WXPayEntryActivity extends WXPayActivity {

}
