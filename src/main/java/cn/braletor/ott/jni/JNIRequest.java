/*
 * Requests go through one OkHttp client, and each listener is called on an OkHttp worker thread,
 * including answers served from the cache. get can cache 2xx bodies in memory by URL. Every answer
 * updates the server-time offset from its Date header, and every outcome adds a line to curl.log
 * when a cache path is configured. The named request methods build their URLs with enc and call
 * get, so HttpRequest.excute reaches them by name. getImageByFid instead downloads to a file and
 * answers with that file's description.
 */
package cn.braletor.ott.jni;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.download.DownloadCallback;
import cn.braletor.ott.lib.download.Downloader;
import cn.braletor.ott.lib.utils.Lg;
import net.wequick.small.Small;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The module's HTTP layer (it stands in for the native core): one OkHttp client, answers cached in
 * memory by full URL, the server-time offset taken from the answers' Date header, and the named
 * requests that {@link HttpRequest#excute} dispatches to. Every call is asynchronous and its
 * listener is called on a worker thread.
 */
public class JNIRequest {
    private static final String TAG = "JNIRequest";
    /**
     * Content type of the POST bodies.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final JNIRequest instance = new JNIRequest();

    /**
     * Shared by all requests. Its dispatcher's executor is also used to deliver cached answers.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Keyed by the exact URL string. Entries leave only through delCacheByUrl or by being
     * overwritten, and an expired entry stays until then but is ignored. A concurrent map, because
     * OkHttp threads write it while callers read it.
     */
    private final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();
    /**
     * Volatile because OkHttp threads write it and any thread can read it.
     */
    private volatile long serveTime;

    private JNIRequest() {
    }

    public static JNIRequest getInstance() {
        return instance;
    }

    /**
     * GET {@code url}. When {@code cacheSeconds} > 0 a 2xx body is kept for that many seconds and
     * served from memory without a request while it lasts.
     */
    public void get(final String url, final int cacheSeconds, final HttpResponseListener l) {
        // A cache time of 0 or less skips the lookup here, and enqueue stores nothing for it
        // either.
        if (cacheSeconds > 0) {
            CacheEntry entry = cache.get(url);
            if (entry != null && entry.expiresAt > System.currentTimeMillis()) {
                final String body = entry.body;
                // A cache hit is still delivered on a worker thread, so listeners see the same
                // threading whether the answer came from memory or the network.
                client.dispatcher().executorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        l.onSuccess(body);
                    }
                });
                return;
            }
        }
        Request request;
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException. Here onError then runs
            // synchronously on the caller's thread.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            l.onError("invalid url " + url);
            return;
        }
        enqueue(request, cacheSeconds, l);
    }

    /**
     * POST {@code json} to {@code url}; never cached.
     */
    public void post(String url, String json, HttpResponseListener l) {
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON_TYPE, json == null ? "" : json)).build();
        } catch (IllegalArgumentException e) {
            l.onError("invalid url " + url);
            return;
        }
        enqueue(request, 0, l);
    }

    /**
     * Drops the cached answer of {@code url}.
     */
    public void delCacheByUrl(String url, HttpResponseListener l) {
        // The next cached get of this URL goes to the network. The listener, if any, gets the URL
        // back synchronously on the caller's thread.
        cache.remove(url);
        Lg.d(TAG, "delCacheByUrl " + url);
        if (l != null) {
            l.onSuccess(url);
        }
    }

    /**
     * Server time minus local time in ms, from the last answer's Date header (0 before any answer).
     */
    public long getServeTime() {
        return serveTime;
    }

    private void enqueue(Request request, final int cacheSeconds, final HttpResponseListener l) {
        final String url = request.url().toString();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Lg.e(TAG, "request failed " + url + " : " + e);
                // Failures are logged to curl.log as well as reported.
                keepLog(url, e.toString());
                l.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                keepLog(url, "HTTP " + response.code());
                String body;
                try {
                    // The server time is taken before the body is read, so non-2xx answers update
                    // it too.
                    keepServeTime(response);
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    l.onError(e.toString());
                    return;
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
                // A non-2xx body has already been read; it is discarded and never cached.
                if (!response.isSuccessful()) {
                    Lg.e(TAG, "request " + url + " answered " + response.code());
                    l.onError("HTTP " + response.code() + " " + url);
                    return;
                }
                if (cacheSeconds > 0) {
                    // Example: a cache time of 1800 gives an entry that expires at now + 1,800,000
                    // ms. The 1000L keeps the multiplication in long arithmetic.
                    cache.put(url, new CacheEntry(body, System.currentTimeMillis() + cacheSeconds * 1000L));
                }
                l.onSuccess(body);
            }
        });
    }

    private void keepServeTime(Response response) {
        // Null when the header is missing or cannot be parsed; the previous offset is then kept.
        Date date = response.headers().getDate("Date");
        if (date != null) {
            // The header counts whole seconds and was stamped between the request and the answer:
            // a difference that fits in there is none.
            long received = response.receivedResponseAtMillis();
            // Example: request sent at 100300 ms, answer received at 100800 ms, header date 100000
            // gives 0. A header date of 105000 instead gives 105000 - 100800 = 4200. The latest
            // answer always overwrites the offset.
            serveTime = date.getTime() <= received && date.getTime() + 1000 > response.sentRequestAtMillis()
                    ? 0 : date.getTime() - received;
        }
    }

    // ---- named requests (HttpRequest.excute) ----

    public void getHomeNavContent(String epgUrl, String epgId, String navId, int cacheSeconds,
                                  SimpleHttpResponseListener<?> l) {
        get(epgUrl + "/navContent?epgId=" + enc(epgId) + "&subjectId=" + enc(navId), cacheSeconds, parsing(l));
    }

    /**
     * Always cache time 0, so each call reaches the server.
     */
    public void getAppExitRecommandData(String epgUrl, String epgId, int type, SimpleHttpResponseListener<?> l) {
        get(epgUrl + "/exitRecommend?epgId=" + enc(epgId) + "&type=" + type, 0, parsing(l));
    }

    /**
     * start and count are part of the URL, so each page is a separate cache entry.
     */
    public void getAIRecommend(String epgUrl, String epgId, String tid, String keyword, int start, int count,
                               int cacheSeconds, SimpleHttpResponseListener<?> l) {
        get(epgUrl + "/aiRecommend?epgId=" + enc(epgId) + "&tid=" + enc(tid) + "&keyword=" + enc(keyword)
                + "&start=" + start + "&count=" + count, cacheSeconds, parsing(l));
    }

    /**
     * Downloads {@code fid} (a URL, or a file id under the cdn base) into the app's cache dir and
     * answers {"FID","LocalFile","FileSize","FileExist":"1"}.
     */
    public void getImageByFid(final String fid, final HttpResponseListener l) {
        final String url = fid.startsWith("http://") || fid.startsWith("https://")
                ? fid : BaseApplication.cdnUrl + "/" + fid;
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "fid");
        dir.mkdirs();
        // The file name depends only on the full URL, so the same URL always maps to the same
        // file.
        final File file = new File(dir, fileName(url));
        // A non-empty file already on disk is answered without checking the server again. An empty
        // file is downloaded again.
        if (file.isFile() && file.length() > 0) {
            answerFid(fid, file, l);
            return;
        }
        new Downloader(true, url, fid, file.getPath(), new DownloadCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
            }

            @Override
            public void onSuccess() {
                answerFid(fid, file, l);
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                // The error message includes the URL that failed.
                l.onError(errorMsg + " " + url);
            }
        }).start();
    }

    /**
     * Hands the fid answers on one at a time: their listeners read, change and rewrite the cached
     * picture lists.
     */
    private static synchronized void answerFid(String fid, File file, HttpResponseListener l) {
        // The answer is built inside the lock too.
        l.onSuccess(fidAnswer(fid, file));
    }

    /**
     * Asks {uterm}/pluginUpgrade for the bundles newer than the installed ones.
     */
    public void getPluginUpgradeInfo(String utermUrl, HttpResponseListener l) {
        get(utermUrl + "/pluginUpgrade?versions=" + enc(JSON.toJSONString(Small.getBundleVersions())), 0, l);
    }

    /**
     * Fire-and-forget: the outcome only reaches curl.log. A null userId is sent as an empty value.
     */
    public void userLoginSet(String userId) {
        get(BaseUrl.utermUrl + "/userLoginSet?userId=" + enc(userId), 0, new HttpResponseListener.EmptyResponseListener());
    }

    public void ReportNetInfo(int netType, String ip) {
        get(BaseUrl.utermUrl + "/reportNetInfo?netType=" + netType + "&ip=" + enc(ip), 0,
                new HttpResponseListener.EmptyResponseListener());
    }

    /**
     * Adapts a typed listener: parses the body with fastjson into the listener's {@code T}.
     */
    private static HttpResponseListener parsing(final SimpleHttpResponseListener<?> l) {
        return new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Object parsed = null;
                try {
                    // Only a listener class that extends SimpleHttpResponseListener<Foo> directly,
                    // such as an anonymous new SimpleHttpResponseListener<Foo>(){}, gives Foo
                    // here. Any other class falls back to generic JSON.parse output.
                    Type type = l.getClass().getGenericSuperclass();
                    if (type instanceof ParameterizedType) {
                        parsed = JSON.parseObject(result, ((ParameterizedType) type).getActualTypeArguments()[0]);
                    } else {
                        parsed = JSON.parse(result);
                    }
                } catch (Exception e) {
                    Lg.e(TAG, "cannot parse answer : " + e);
                }
                // Called even when parsing failed, with null.
                l.onSuccess(parsed);
            }

            @Override
            public void onError(String error) {
                l.onError(error);
            }
        };
    }

    private static String fidAnswer(String fid, File file) {
        JSONObject answer = new JSONObject();
        answer.put("FID", fid);
        answer.put("LocalFile", file.getAbsolutePath());
        answer.put("FileSize", file.length());
        // FileExist is always the string "1".
        answer.put("FileExist", "1");
        return answer.toJSONString();
    }

    private static String fileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        try {
            StringBuilder sb = new StringBuilder();
            // MD5 gives 16 bytes, and %02x writes each one as two hex digits, negative bytes
            // included, so the name is 32 hex characters followed by the extension.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb + ext;
        } catch (Exception e) {
            // Fallback if MD5 or UTF-8 is unavailable: the hex of the string hash, with the same
            // extension.
            return Integer.toHexString(url.hashCode()) + ext;
        }
    }

    /**
     * Appends a line (time, URL, outcome) to curl.log in the cache path that the core was started
     * with (JNIConfig2), the request log that LogUploader sends.
     */
    private static synchronized void keepLog(String url, String outcome) {
        // The configuration comes from JNIInterface, so nothing is logged before InitJNI has
        // succeeded.
        JNIConfig2 config = JNIInterface.getInstance().getConfig();
        if (config == null || config.getCachepath() == null) {
            return;
        }
        File log = new File(config.getCachepath(), "curl.log");
        log.getParentFile().mkdirs();
        // Append mode keeps earlier lines. The static lock keeps lines from concurrent answers
        // from interleaving.
        try (Writer out = new FileWriter(log, true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + url + " " + outcome + "\n");
        } catch (IOException e) {
            Lg.e(TAG, "cannot write " + log + " : " + e);
        }
    }

    static String enc(String value) {
        try {
            // A null value encodes as empty. Example: "a b&c" gives "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            return "";
        }
    }

    private static class CacheEntry {
        final String body;
        /**
         * Absolute time in epoch milliseconds; the entry is served while this is later than the
         * current time.
         */
        final long expiresAt;

        CacheEntry(String body, long expiresAt) {
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }
}
