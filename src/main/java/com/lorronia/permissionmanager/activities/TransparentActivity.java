/*
 * Shows an overlay that closes as soon as its root layout is tapped. When the launching intent
 * carries an IS_FOR_USAGE extra, the default overlay text is replaced with the
 * find-app-and-allow-permission string.
 */
package com.lorronia.permissionmanager.activities;

import events.ActivityEvents;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;

import marker.TransparentScreen;

public class TransparentActivity extends AppCompatActivity implements TransparentScreen, ActivityEvents.Listener {
    /**
     * Has a View parameter only so it can serve as the click listener's method reference; the
     * argument is unused.
     */
    private void closeOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transperent);
        RelativeLayout rlMain = findViewById(R.id.rlMain);
        AppCompatTextView tvOverlayText = findViewById(R.id.tvOverlayText);
        // Only the presence of the key matters; its value is never read.
        if (getIntent() != null && getIntent().hasExtra("IS_FOR_USAGE")) {
            tvOverlayText.setText(getResources().getString(R.string.find_app_and_allow_permission));
        }
        rlMain.setOnClickListener(this::closeOnClick);
    }
}
