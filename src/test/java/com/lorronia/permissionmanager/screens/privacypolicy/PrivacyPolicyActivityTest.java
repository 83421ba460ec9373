/*
 * Starts the privacy policy screen with a url extra, checks that its WebView was told to load
 * exactly that address, and checks that the back button finishes the activity.
 */
package com.lorronia.permissionmanager.screens.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorronia.permissionmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePageGivenAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class);
        intent.putExtra("url", "https://policy.example/app");
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.wbPrivacy);
        // The shadow records the last URL passed to the WebView, so this checks that the extra is
        // loaded unchanged.
        assertEquals("https://policy.example/app", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.iBtnBack).performClick();
        // The idle lets anything the back handler posts run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
