/*
 * Declares the Retrofit endpoints for fetching server ads by app key, fetching a consent privacy
 * policy with arbitrary query parameters, and posting a consent button selection as a JSON body;
 * RetrofitProvider turns it into live services.
 */
package com.lorronia.permissionmanager.datalayers.retrofit;

import com.lorronia.permissionmanager.datalayers.model.AdDataResponse;
import com.lorronia.permissionmanager.datalayers.model.Consent;
import com.lorronia.permissionmanager.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String,Object> param);

    /**
     * This path has no leading slash, unlike the two GET paths, so Retrofit resolves it against
     * the base URL's path rather than the host root.
     */
    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> param);

}
