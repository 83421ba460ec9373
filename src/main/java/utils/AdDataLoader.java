package utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lorronia.permissionmanager.datalayers.model.AdDataResponse;
import com.lorronia.permissionmanager.datalayers.retrofit.ApiInterface;
import com.lorronia.permissionmanager.datalayers.retrofit.RetrofitProvider;
import com.lorronia.permissionmanager.datalayers.serverad.OnAdLoaded;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.permission2.PermissionLists;
import logging.AnalyticsLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the ad server's data into the app's file PermissionLists.adDataFileName and reads it
 * back as JSON.
 */
public class AdDataLoader {

    /**
     * Asks the ad server with this package as app key. A good answer is stored, its change status
     * flag goes to the pref "isStatusChanged", and the listener is told; a failure leaves the
     * stored data as it was.
     */
    public static void fetchAdData(Context context, OnAdLoaded onAdLoaded) {
        Context appContext = context.getApplicationContext();
        RetrofitProvider.createAdService(ApiInterface.class)
                .getServerAdsUsingAppKey(appContext.getPackageName())
                .enqueue(new Callback<AdDataResponse>() {
                    @Override
                    public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                        AdDataResponse adData = response.body();
                        if (adData == null || adData.getIsError()) {
                            return;
                        }
                        try (FileOutputStream out = appContext.openFileOutput(PermissionLists.adDataFileName, Context.MODE_PRIVATE)) {
                            out.write(new Gson().toJson(adData).getBytes(StandardCharsets.UTF_8));
                        } catch (Exception e) {
                            AnalyticsLogger.log("AdDataLoader", e.toString());
                            return;
                        }
                        AppPref.getInstance(appContext).setValue("isStatusChanged",
                                adData.getChangeStatus() != null && adData.getChangeStatus().getIsStatusChanged());
                        onAdLoaded.adLoad(true);
                    }

                    @Override
                    public void onFailure(Call<AdDataResponse> call, Throwable t) {
                        AnalyticsLogger.log("AdDataLoader", t.toString());
                    }
                });
    }

    /**
     * The stored JSON, or null when nothing was stored yet.
     */
    public static String loadAdData(Context context) {
        try (FileInputStream in = context.openFileInput(PermissionLists.adDataFileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
