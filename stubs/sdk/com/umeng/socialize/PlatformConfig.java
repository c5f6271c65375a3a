// Stand-in for Umeng share's PlatformConfig (com.umeng.umsdk:share-core), which no registry here serves. The
// keys would go to the platforms' SDKs; a share here goes to Android's chooser, so nothing keeps them.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
