/*
 * Empty subclass whose behaviour comes entirely from WXPayActivity, with nothing overridden.
 */
package com.syderen.drugshop.desyun.wxapi;

import com.syderen.drugshop.pay.WXPayActivity;

public class WXPayEntryActivity extends WXPayActivity {


}
