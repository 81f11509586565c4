package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * Stand-in for Umeng U-Link's MobclickLink (U-Link is served by no registry). Attribution is not
 * rebuilt: an install reports no parameters and no link, and no URI is recognised as a U-Link.
 */
public class MobclickLink {
    public static void getInstallParams(Context context, UMLinkListener listener) {
        getInstallParams(context, false, listener);
    }

    public static void getInstallParams(Context context, boolean clipBoardEnabled, UMLinkListener listener) {
        listener.onInstall(new HashMap<String, String>(), Uri.EMPTY);
    }

    /** No link service: onLink is never called. */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
    }
}
