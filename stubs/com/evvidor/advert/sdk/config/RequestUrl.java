/*
 * Plain stand-in for the vendor's ad SDK (com.evvidor.advert.sdk), which no registry serves. It
 * fetches and pays for nothing: it only holds the ad server bases and the API URLs derived from
 * them.
 */
package com.evvidor.advert.sdk.config;

public class RequestUrl {
    public static String AD_BASE_URL = "http://203.0.113.1:8184/ads/api";
    public static String AD_IPINFO = "http://203.0.113.2:8087/httplogen";
    public static String AD_LOGREPORT = "http://adlog.example:8189/advertimentip";

    public static String SPLASH_URL;

    static {
        iniApiUrls();
    }

    /**
     * Recomputes the API URLs from the bases.
     */
    public static void iniApiUrls() {
        SPLASH_URL = AD_BASE_URL + "/splash";
    }
}
