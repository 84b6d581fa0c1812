/*
 * Collects the installed applications into a serializable list: getPackageInfo turns each entry
 * from the package manager into a UserPackageInfo holding the package name and display label, and
 * returns them all in one SerializablePackage. getInstance stores the latest context in a static
 * field and returns the shared instance.
 */
package com.iot.minimalism.life.report.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    private static PackageUtils instance = new PackageUtils();
    private static Context mContext;

    private PackageUtils() {

    }

    public static PackageUtils getInstance(Context context) {
        mContext = context;
        return instance;
    }


    public static SerializablePackage getPackageInfo(Context mContext) {
        SerializablePackage sp = new SerializablePackage();
        List<UserPackageInfo> packageList = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo info : apps) {
            UserPackageInfo packageInfo = new UserPackageInfo();
            // loadLabel returns a CharSequence, so it is converted to a plain String before it is
            // stored for serialization.
            packageInfo.setAppName(info.loadLabel(pm).toString());

            packageInfo.setPackageName(info.packageName);
            packageList.add(packageInfo);
        }
        sp.setPkgs(packageList);
        return sp;
    }
}
