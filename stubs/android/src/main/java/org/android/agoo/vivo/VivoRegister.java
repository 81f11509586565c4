package org.android.agoo.vivo;

import android.content.Context;

/**
 * Stand-in for the Umeng push vivo channel registrar (served by no registry). The vendor push
 * channel is not rebuilt: registering does nothing.
 */
public class VivoRegister {
    public static void register(Context context) {
    }
}
