/*
 * Starts the push SDK: preInit and init both pass the company name string resource as the third
 * argument, and init also registers the device for push, logging the device token on success or
 * the code and description on failure.
 */
package com.app.shenhao.umeng;

import android.content.Context;

import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.callback.SimpleCallback;
import com.syderen.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

public class PushHelper {
    public static void preInit(Context mContext,String appkey){
        UMConfigure.preInit(mContext,appkey,mContext.getResources().getString(R.string.companyName));
    }
    public static void init(Context mContext, String appkey, final SimpleCallback callback){
        UMConfigure.init(mContext,appkey,mContext.getResources().getString(R.string.companyName), UMConfigure.DEVICE_TYPE_PHONE,"");
        PushAgent.getInstance(mContext).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.i("注册成功 deviceToken:"+deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {
                Logger.e("注册失败 code:"+s+", desc:"+s1);
            }
        });
        // Reported as success right after register is called, without waiting for either
        // registration callback, so the caller goes on even if registration later fails.
        callback.succcess("");
    }
}
