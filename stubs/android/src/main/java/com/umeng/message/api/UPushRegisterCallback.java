package com.umeng.message.api;

/**
 * Stand-in for Umeng push's UPushRegisterCallback (no served push version has it).
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
