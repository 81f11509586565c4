package com.syderen.ylyt.drugshop.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 说明：微信登录，分享聚集地
 */
public class WXEntryActivity extends WXCallbackActivity {
}
