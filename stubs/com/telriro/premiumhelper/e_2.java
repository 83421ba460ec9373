/*
 * Stand-in for the premium helper library (ads, billing, rating). Not the library: it lets the
 * app's code run. It answers "not premium" unless a test sets it; offers, subscriptions, reviews
 * and support show a toast naming what the library would open; ads and capping do nothing.
 */
package com.telriro.premiumhelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public class e_2 {

    /** Initialisation entry, the library's companion object. */
    public static final Companion F = new Companion();

    private static e_2 instance;

    private final Application application;
    private boolean premium;

    private e_2(Application application) {
        this.application = application;
    }

    public static e_2 P() {
        if (instance == null) {
            throw new IllegalStateException("premium helper is not initialised");
        }
        return instance;
    }

    /** Only a test calls this: the stand-in starts unpaid. */
    public void setPremiumForTest(boolean premium) {
        this.premium = premium;
    }

    /** Is the user premium. */
    public boolean a0() {
        return premium;
    }

    /** Skip the next app-open ad: no ads here. */
    public void c0() {
    }

    /** Is a premium feature available. */
    public boolean k0() {
        return premium;
    }

    /** Happy moment (rating or interstitial): no ads here. */
    public void q0(AppCompatActivity activity, int requestCode, int delay) {
    }

    /** Rating helper. */
    public Rate N() {
        return new Rate();
    }

    /** Interstitial after an action: no ads here. */
    public void A0(AppCompatActivity activity, int delay) {
    }

    /** Premium offer screen for a source. */
    public void C0(Activity activity, String source) {
        show(activity, "Premium offer: " + source);
    }

    /** Subscriptions of the store account. */
    public void F0(Activity activity) {
        show(activity, "Subscriptions");
    }

    /** Premium bottom sheet. */
    public void G0(FragmentManager fragmentManager) {
        show(application, "Premium");
    }

    /** Contact support. */
    public void J0(AppCompatActivity activity) {
        show(activity, "Support");
    }

    private static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final class Companion {
        private Companion() {
        }

        /** Initialise with the configuration. */
        public void b(Application application, PremiumHelperConfiguration configuration) {
            if (instance == null) {
                instance = new e_2(application);
            }
        }
    }

    public static final class Rate {
        private Rate() {
        }

        /** Ask for a store review. */
        public void a(Activity activity) {
            show(activity, "Rate this app");
        }
    }
}
