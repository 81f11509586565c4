/*
 * Subclasses the app's WeChat pay activity unchanged, placing it under this package's wxapi path.
 */
package com.syderen.drugshop.guosongtang.wxapi;

import com.syderen.drugshop.pay.WXPayActivity;

public class WXPayEntryActivity extends WXPayActivity {
}
