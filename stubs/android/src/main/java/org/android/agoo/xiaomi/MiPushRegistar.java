package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for the Umeng push Xiaomi channel registrar (served by no registry). The vendor push
 * channel is not rebuilt: registering does nothing.
 */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
    }
}
