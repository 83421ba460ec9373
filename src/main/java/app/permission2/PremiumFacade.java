/*
 * Static pass-through from callers to e_2 that keeps no state of its own. Every method except
 * initPremiumHelper forwards its arguments to the object returned by e_2.P() and returns that
 * call's result unchanged. initPremiumHelper instead hands the Application and a configuration
 * built from it to e_2.F.b.
 */
package app.permission2;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.telriro.premiumhelper.e_2;

import logging.AnalyticsLogger;

public class PremiumFacade {

    public static boolean isPremium() {
        return e_2.P().a0();
    }

    public static void refresh() {
        e_2.P().c0();
    }

    /**
     * The configuration is built from the same Application, with false given to both its
     * constructor flag and b, and is finished by a.
     */
    public static void initPremiumHelper(Application context) {
        // Initialize the premium helper with the context and configuration
        e_2.F.b(
                context,
                new PremiumHelperConfiguration.a_2(context, false)
                        .b(false)
                        .a()
        );
    }

    public static boolean isFeatureAvailable() {
        return e_2.P().k0();
    }

    /**
     * Logs the calling activity's simple class name under the PremiumFacade tag, then forwards
     * with -1 as the fixed middle argument and double_back unchanged.
     */
    public static void showHappyMoment(AppCompatActivity context, int double_back) {
        // Show the happy moment dialog when the user perfomed certain actions
        AnalyticsLogger.log("PremiumFacade", "onHappyMoment: Activity=" + context.getClass().getSimpleName());
        e_2.P().q0(context, -1, double_back);
    }

    public static void requestReview(Activity context) {
        e_2.P().N().a(context);
    }

    public static void startPurchaseFlow(AppCompatActivity context, int double_back) {
        e_2.P().A0(context, double_back);
    }

    public static void showOfferFor(Activity context, String type) {
        e_2.P().C0(context, type);
    }

    public static void launchSubscriptions(Activity context) {
        e_2.P().F0(context);
    }

    public static void showPremiumBottomSheet(FragmentManager context) {
        e_2.P().G0(context);
    }

    public static void showSupportDialog(AppCompatActivity context) {
        e_2.P().J0(context);
    }

}
