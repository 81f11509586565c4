package org.android.agoo.huawei;

import android.content.Context;

/**
 * Stand-in for the Umeng push Huawei channel registrar (served by no registry). The vendor push
 * channel is not rebuilt: registering does nothing.
 */
public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
