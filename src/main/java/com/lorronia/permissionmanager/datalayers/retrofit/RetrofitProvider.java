/*
 * Lazily builds and caches two Retrofit instances, one for the ad server and one for the consent
 * server, and turns service interfaces into calls against them. Both instances share one
 * OkHttpClient with 60-second connect and read timeouts and a logging interceptor. The first call
 * to createAdService or createConsentService builds the matching instance; later calls reuse it.
 */
package com.lorronia.permissionmanager.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    private static Retrofit adRetrofit = null;
    private static Retrofit consentRetrofit;
    private static OkHttpClient okHttpClient;

    /**
     * The logger's body is empty, so although the level is BODY every logged line is dropped.
     */
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {

        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    public static <S> S createAdService (Class<S> serviceClass){
        return getAdRetrofit().create(serviceClass);
    }

    public static <S> S createConsentService(Class<S> serviceClass){
        return getRetrofitForConsent().create(serviceClass);
    }

    private static Retrofit getAdRetrofit() {

        // After the first build this cached instance is returned, so the system property is read
        // only once and later changes to it have no effect.
        if (adRetrofit != null) {
            return adRetrofit;
        }

        // The ad server is set by the system property "ad.server.url" (a run or test points it
        // at a local stand-in).
        adRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ad.server.url", "http://ads.example/"))
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return adRetrofit;

    }


    /**
     * Created on first use and shared by both Retrofit instances, so both get the same timeouts
     * and interceptor.
     */
    private static OkHttpClient getHttpClient() {

        if (okHttpClient == null) {

            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(logging).build();

        }
        return okHttpClient;
    }


    /**
     * Unlike the ad server, the consent base URL is fixed and cannot be changed through a system
     * property.
     */
    private static Retrofit getRetrofitForConsent() {
        if (consentRetrofit != null) {
            return consentRetrofit;
        }

        consentRetrofit = new Retrofit.Builder()
                .baseUrl("http://consent.example:8081/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return consentRetrofit;
    }

}
