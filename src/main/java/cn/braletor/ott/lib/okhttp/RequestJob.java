/*
 * Sends a file to the uterm log upload address as a raw octet-stream POST. The request goes
 * through ApiService on the Retrofit kept for the uterm base, and it is enqueued, so the method
 * returns at once and the outcome is only logged.
 */
package cn.braletor.ott.lib.okhttp;

import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.utils.Lg;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Background network jobs.
 */
public class RequestJob {

    private static final String TAG = "RequestJob";

    /**
     * POSTs the file's bytes to {uterm}/log/upload; returns at once.
     */
    public static void uploadSingleFile(final File file) {
        String url = BaseUrl.utermUrl + "/log/upload";
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Retrofit needs a base ending in a slash; the full url given to upload overrides that
        // base anyway.
        ApiService service = RetrofitFactory.getInstance().getRetrofitNormal(BaseUrl.utermUrl + "/").create(ApiService.class);
        service.upload(url, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Lg.d(TAG, "upload " + file.getName() + " answered " + response.code());
                // The reply body is closed so its connection is released; nothing is read from it.
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Lg.e(TAG, "upload " + file.getName() + " failed : " + t);
            }
        });
    }
}
