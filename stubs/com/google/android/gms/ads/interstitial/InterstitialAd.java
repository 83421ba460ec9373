/*
 * Stand-in for Google Mobile Ads' interstitial ad (the real SDK is not served here). An ad service is
 * not rebuilt: nothing loads one, and show does nothing.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {

    public abstract void show(Activity activity);
}
