/*
 * Empty subclass that adds nothing to WXCallbackActivity, so all behaviour is inherited.
 */
package com.syderen.drugshop.desyun.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
