/*
 * Subclasses the Umeng WeChat callback activity unchanged, placing it under this package's wxapi
 * path.
 */
package com.syderen.drugshop.guosongtang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
