/*
 * Serializable record for one installed app: package name, display label, a must flag and a
 * category. PackageUtils.getPackageInfo fills only the name and label, so isMust stays false and
 * Category null unless their setters are called.
 */
package com.iot.minimalism.life.report.packages;

import java.io.Serializable;

public class UserPackageInfo implements Serializable {
    private String PackageName;
    private boolean isMust;
    private String Category;
    private String AppName;

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public boolean isMust() {
        return isMust;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }
}
