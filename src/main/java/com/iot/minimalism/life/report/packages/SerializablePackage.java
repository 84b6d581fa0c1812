/*
 * Serializable holder for one list of UserPackageInfo entries, so the whole package snapshot
 * travels as a single object.
 */
package com.iot.minimalism.life.report.packages;

import java.io.Serializable;
import java.util.List;

public class SerializablePackage implements Serializable {
    private List<UserPackageInfo> pkgs;

    public List<UserPackageInfo> getPkgs() {
        return pkgs;
    }

    public void setPkgs(List<UserPackageInfo> pkgs) {
        this.pkgs = pkgs;
    }
}
