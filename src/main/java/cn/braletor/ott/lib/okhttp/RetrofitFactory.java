package cn.braletor.ott.lib.okhttp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds and keeps one Retrofit per base URL, all over one OkHttp client.
 */
public class RetrofitFactory {

    private static final RetrofitFactory instance = new RetrofitFactory();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private RetrofitFactory() {
    }

    public static RetrofitFactory getInstance() {
        return instance;
    }

    /**
     * Plain Retrofit without a converter; services return ResponseBody.
     */
    public synchronized Retrofit getRetrofitNormal(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client).build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
