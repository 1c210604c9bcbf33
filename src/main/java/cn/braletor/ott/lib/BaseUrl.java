package cn.braletor.ott.lib;

/**
 * Base URLs of the servers that are not given by the entry answer. {@link #utermUrl} is replaced
 * by the entry answer's value once it arrives.
 */
public class BaseUrl {
    public static String entryUrl = "http://entry.example:8189/api/getServentry/";
    public static String authUrl = "http://auth.example:8189/api/deviceAuthen";
    public static String utermUrl = "http://uterm.example:8189/uterm";
}
