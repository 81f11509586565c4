package org.android.agoo.oppo;

import android.content.Context;

/**
 * Stand-in for the Umeng push OPPO channel registrar (served by no registry). The vendor push
 * channel is not rebuilt: registering does nothing.
 */
public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
