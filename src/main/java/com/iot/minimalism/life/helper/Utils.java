/*
 * Static version helpers: one reads the installed package's version name from PackageManager, the
 * other compares two dotted numeric version strings segment by segment.
 */
package com.iot.minimalism.life.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests no extra package details; NameNotFoundException goes to the caller
        // unhandled.
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Returns 1, 0 or -1. Segments compare as integers, so "1.10" beats "1.9" (10 - 9 = 1 gives
     * 1). A non-numeric segment throws NumberFormatException, and a null argument throws
     * NullPointerException at equals or split.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        // Get the minimum length of the array.
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Compare each sub version number
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // Check whether the last sub-version is 0.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
