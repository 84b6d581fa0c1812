/*
 * Holds the remote ad configuration that Gson fills from the downloaded JSON. Gson matches JSON
 * keys to these fields by name, so a renamed field stops receiving its key. ADIDinfo.initApp reads
 * it once after parsing and copies its values into Constants, apart from error, which it never
 * reads. Keys missing from the JSON leave the booleans false and the references null.
 */
package com.iot.minimalism.life.adslot.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LifeAppInfo {
    /**
     * Becomes Constants.BAIDU_APPSID.
     */
    String bdappsid;
    /**
     * These five flags become Constants.NOAD, GIRLS, BDAD, TTAD and QQAD; an absent key reads as
     * false.
     */
    boolean noad;
    boolean girls;
    boolean bdad;
    boolean ttad;
    boolean qqad;
    String error;
    /**
     * One entry per ad provider. ADIDinfo loops over it without a null check, so the JSON must
     * include this key.
     */
    List<LifeAdInfos> adinfos;
    /**
     * Copied into Constants.mGirlMap as is.
     */
    HashMap<String, String> mztgrils;
    /**
     * Declared as LinkedHashMap, so Gson builds that type and these channel maps keep the key
     * order of the JSON.
     */
    LinkedHashMap<String, String> bdinfoschannel;
    LinkedHashMap<String, String> bdlocationchannel;
    LinkedHashMap<String, String> bdvideochannel;

    public boolean isBdad() {
        return bdad;
    }

    public void setBdad(boolean bdad) {
        this.bdad = bdad;
    }

    public boolean isGirls() {
        return girls;
    }

    public void setGirls(boolean girls) {
        this.girls = girls;
    }

    public boolean isQqad() {
        return qqad;
    }

    public void setQqad(boolean qqad) {
        this.qqad = qqad;
    }

    public boolean isTtad() {
        return ttad;
    }

    public void setTtad(boolean ttad) {
        this.ttad = ttad;
    }

    public LinkedHashMap<String, String> getBdinfoschannel() {
        return bdinfoschannel;
    }

    public void setBdinfoschannel(LinkedHashMap<String, String> bdinfoschannel) {
        this.bdinfoschannel = bdinfoschannel;
    }

    public LinkedHashMap<String, String> getBdlocationchannel() {
        return bdlocationchannel;
    }

    public void setBdlocationchannel(LinkedHashMap<String, String> bdlocationchannel) {
        this.bdlocationchannel = bdlocationchannel;
    }

    public LinkedHashMap<String, String> getBdvideochannel() {
        return bdvideochannel;
    }

    public void setBdvideochannel(LinkedHashMap<String, String> bdvideochannel) {
        this.bdvideochannel = bdvideochannel;
    }

    public String getBdappsid() {
        return bdappsid;
    }

    public void setBdappsid(String bdappsid) {
        this.bdappsid = bdappsid;
    }

    public HashMap<String, String> getMztgrils() {
        return mztgrils;
    }

    public void setMztgrils(HashMap<String, String> mztgrils) {
        this.mztgrils = mztgrils;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isNoad() {
        return noad;
    }

    public void setNoad(boolean noad) {
        this.noad = noad;
    }

    public List<LifeAdInfos> getAdinfos() {
        return adinfos;
    }

    public void setAdinfos(List<LifeAdInfos> adinfos) {
        this.adinfos = adinfos;
    }
}
