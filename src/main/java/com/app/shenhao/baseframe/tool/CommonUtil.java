/*
 * Static helpers with no shared state: window dimming, a check for an installed Alipay handler,
 * clipboard, decimal rounding and multiples of float amounts, device and package lookups, and
 * format checks for phone and tax numbers. Each call stands alone, and most lookup failures are
 * logged or turned into null, 0 or an empty string.
 */
package com.app.shenhao.baseframe.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtil {

    /**
     * Dims (alpha < 1) or restores (1) the window behind a popup.
     */
    public static void bgAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The change to the window's layout params takes effect only when they are set back on the
        // window.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // True when some installed activity handles the alipays scheme; nothing is started.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The reversible transform of the stored password: applied once it encodes, applied again it
     * gives the plain text back.
     */
    public static String convertMD5(String inStr) {
        if (inStr == null) {
            return null;
        }
        char[] a = inStr.toCharArray();
        for (int i = 0; i < a.length; i++) {
            // Each char is XORed with 't'; since (c ^ k) ^ k == c, a second call restores the
            // text, and a null input stays null.
            a[i] = (char) (a[i] ^ 't');
        }
        return new String(a);
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Rounds half up to the given number of decimals.
     */
    public static float formatPrice(float price, int scale) {
        // Going through Float.toString rounds the printed decimal, not the binary value: 2.345f
        // gives "2.345", which rounds to 2.35 at scale 2.
        return new BigDecimal(Float.toString(price)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float formatScale2(float number) {
        return formatPrice(number, 2);
    }

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * The IPv4 address of the named network interface, or null.
     */
    public static String getIpAddress(String interfaceName) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(interfaceName);
            if (ni == null) {
                return null;
            }
            Enumeration<InetAddress> addresses = ni.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                // Returns the first non-loopback IPv4 address; IPv6 addresses are skipped, and no
                // match or any exception gives null.
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return null;
    }

    /**
     * The text of an asset file.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops the line breaks, so a multi-line file comes back as one line; a
                // read error returns whatever was read, possibly empty.
                sb.append(line);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return sb.toString();
    }

    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the system has no such dimension resource.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Whether number is a whole multiple of min.
     */
    public static boolean getNum(float number, float min) {
        if (min == 0) {
            // A zero min counts as a match; returning here also keeps BigDecimal.remainder from
            // throwing ArithmeticException on division by zero.
            return true;
        }
        // For example, 0.3 and 0.1 give remainder 0, so true; 0.35 and 0.1 give 0.05, so false.
        return new BigDecimal(Float.toString(number)).remainder(new BigDecimal(Float.toString(min))).compareTo(BigDecimal.ZERO) == 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0, and getVersionName to "", when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isDestroy(Activity activity) {
        // A null activity counts as destroyed, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Whether nowTime lies between startTime and endTime, both included.
     */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        // A time equal to either bound counts as inside.
        return !nowTime.before(startTime) && !nowTime.after(endTime);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumberValid(String phone) {
        // The second digit must be 3 to 9: 13812345678 passes, 12345678901 fails.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * A taxpayer number: 15, 18 or 20 digits or capital letters.
     */
    public static boolean isTaxNoValid(String taxNo) {
        // Lowercase letters fail, and so do 16 or 19 characters.
        return !TextUtils.isEmpty(taxNo) && Pattern.matches("^([0-9A-Z]{15}|[0-9A-Z]{18}|[0-9A-Z]{20})$", taxNo);
    }

    /**
     * Removes every occurrence of the given text (spaces, for phone numbers).
     */
    public static String replaceTrim(String str, String replace) {
        // Null input gives an empty string rather than null.
        return str == null ? "" : str.replace(replace, "");
    }
}
