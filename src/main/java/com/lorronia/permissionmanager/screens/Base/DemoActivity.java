/*
 * Shows a promotional screen filled from ad data that is loaded as a JSON string and parsed with
 * Gson into AdDataResponse. If the parsed data has a change-status block, the screen loads its
 * logo with Glide, shows its description and splits its button text into a name and a button
 * label; the navigate view then opens the block's store URL. Skip opens HomeActivity with a
 * comeFromDemo flag and finishes this screen, while Back closes the whole task.
 */
package com.lorronia.permissionmanager.screens.Base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AdDataResponse;
import com.lorronia.permissionmanager.model.ChangeStatus;
import com.lorronia.permissionmanager.screens.home.HomeActivity;

import utils.AdDataLoader;
import permission.ui.BaseActivity;

public class DemoActivity extends BaseActivity {
    AppCompatImageView logoView;
    AppCompatTextView nameView;
    AppCompatTextView descriptionView;
    AppCompatTextView navigateView;
    AppCompatTextView skipView;
    AdDataResponse adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        logoView = (AppCompatImageView) findViewById(R.id.ivLogo);
        nameView = (AppCompatTextView) findViewById(R.id.tvName);
        descriptionView = (AppCompatTextView) findViewById(R.id.tvDescription);
        navigateView = (AppCompatTextView) findViewById(R.id.tvNavigate);
        skipView = (AppCompatTextView) findViewById(R.id.tvSkip);

        init();
    }

    private void init() {
        // Skip is wired before any parsing, so it still works when the ad data is absent or
        // unusable.
        skipView.setOnClickListener(this::onSkipClicked);

        String jsonString = AdDataLoader.loadAdData(this);

        Gson gson = new Gson();
        adData = gson.fromJson(jsonString, AdDataResponse.class);

        // If parsing yields null or no change-status block, the views keep their layout defaults
        // and only Skip responds.
        if (adData != null && adData.getChangeStatus() != null) {
            // The navigate listener is attached only here, which is why onNavigateClicked can call
            // getChangeStatus without a null check.
            navigateView.setOnClickListener(this::onNavigateClicked);
            ChangeStatus changeStatus = adData.getChangeStatus();
            try {
                Glide.with(this)
                        .load(changeStatus.getAppLogo())
                        .into(logoView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            descriptionView.setText(changeStatus.getDescription());
            // "Demo##Install" splits into two parts, so the name becomes "Demo" and the button
            // "Install". "Install", "a##b##c" and "Demo##" give 1, 3 and 1 parts, since trailing
            // empty strings are dropped. In those cases the whole text goes on the button and the
            // name view is left unchanged.
            if (changeStatus.getButtonText().split("##").length == 2) {
                String[] buttonText = changeStatus.getButtonText().split("##");
                nameView.setText(buttonText[0]);
                navigateView.setText(buttonText[1]);
            } else {
                navigateView.setText(changeStatus.getButtonText());
            }
        }
    }

    private void onSkipClicked(View v) {
        openHome();
    }

    private void onNavigateClicked(View v) {
        openUrl(adData.getChangeStatus().getPlayStoreUrl());
    }

    private void openUrl(String url) {
        // A null or empty URL does nothing, and any exception from starting the viewer is
        // swallowed, so the user simply stays on this screen.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("comeFromDemo", true);
        startActivity(intent);
        // Finishing here keeps Back on the home screen from returning to this demo.
        finish();
    }


    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity.
        finishAffinity();
    }
}
