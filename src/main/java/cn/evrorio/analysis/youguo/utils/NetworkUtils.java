/*
 * Stateless helpers that turn platform queries into plain values: whether a package is installed,
 * a repeatable id built from Build fields, and the SIM carrier and connection type as the small
 * int codes declared below. Each method reads its facts fresh on every call and keeps nothing.
 */
package cn.evrorio.analysis.youguo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and network facts for the page's JS bridge.
 */
public class NetworkUtils {

    /**
     * Carrier codes returned by getOperatorType; 0 covers every SIM operator string its switch
     * does not list.
     */
    private static final int OPERATOR_UNKNOWN = 0;
    private static final int OPERATOR_MOBILE = 1;
    private static final int OPERATOR_UNICOM = 2;
    private static final int OPERATOR_TELECOM = 3;

    /**
     * Connection codes returned by getNetworkType, from no connection (0) up to a generic mobile
     * link (5) for subtypes it does not classify.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_MOBILE = 5;

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A 15-digit id made from the build's fields, for devices that give no IMEI.
     */
    public static String getFallbackImei() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // hashCode is a signed int. The mask widens it to its unsigned value, 0 to 4294967295,
        // which has at most 10 digits, and %015d left-pads that with zeros to 15. A hash of -1
        // gives 000004294967295. The same build fields always give the same id.
        return String.format("%015d", build.hashCode() & 0xffffffffL);
    }

    /**
     * The SIM's operator, from its MCC and MNC.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC followed by the MNC as one string, and each case matches
        // the whole string.
        switch (tm.getSimOperator()) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is decided from the connection type first; the subtype switch below is read only
        // for other connections.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Any subtype not listed, including unknown ones, falls back to the generic mobile
            // code.
            default:
                return NETWORK_MOBILE;
        }
    }
}
