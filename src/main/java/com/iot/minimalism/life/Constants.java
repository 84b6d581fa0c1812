package com.iot.minimalism.life;

import java.util.LinkedHashMap;

public class Constants {

    /**
     * Channel name to page URL or channel id; null until the pager fills them.
     */
    public static LinkedHashMap<String, String> mBDInfosChannel;
    public static LinkedHashMap<String, String> mBDVideoChannel;

    public static boolean RID;
    public static boolean GIRLS;

    /**
     * The last path segment of channel pages that BDInfosFragment builds from a channel id.
     */
    public static String BAIDU_APPSID = "ab0ddd8e";
}
