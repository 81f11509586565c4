package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

/**
 * Stand-in for Umeng push's PushAgent (no served push version has the register call the app
 * makes). Push is not rebuilt: registration reports a failure without a device token.
 */
public class PushAgent {
    /** UMConfigure (Umeng common) looks this field up by name: without it, it warns of an old push SDK. */
    private static boolean isZyb;

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** No push statistics are sent. */
    public void onAppStart() {
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "push service not available: no device token");
    }
}
