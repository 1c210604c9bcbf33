/*
 * Retrofit calls whose @Url argument is a full address that replaces the base URL: a GET and a
 * POST with a raw body.
 */
package cn.braletor.ott.lib.okhttp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service for absolute URLs.
 */
public interface ApiService {

    @GET
    Call<ResponseBody> getApi(@Url String fullUrl);

    @POST
    Call<ResponseBody> upload(@Url String fullUrl, @Body RequestBody body);
}
