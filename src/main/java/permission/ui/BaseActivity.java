package permission.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;

import java.util.Locale;

import app.permission2.ThemeHelper;

import common.app.base.screen.ScreenView;

/**
 * Base activity class
 * Helps to make all activity common operation
 */
public abstract class BaseActivity extends AppCompatActivity {

    /*Pending permissions for the particular activity to execute the workflow*/
    public String pendingPermissions[] = {};
    /*Usually our application contain the system permission to show run-time permission.
     * Using this code we can identify the permission is calling from which method and modify it accordingly*/
    public int requestCode = 1210;

    /*By default app require for these location related permission*/
    public String requiredPermissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};

    public final int MIN_SDK_VERSION = Build.VERSION_CODES.Q;

    /**
     * Static, so one flag is shared by every activity of the app. Whichever activity resumes first
     * clears it.
     */
    public static boolean pendingRefresh = false;


    /**
     * The view of the screen, where a subclass has one.
     */
    protected ScreenView getScreen() {
        return null;
    }

    public void launchActivity(Intent intent) {
        // Plain launch with no shared element and no animation. The current activity stays open.
        launchWithOptions(intent, null, "", false, false, false, 0, 0);
    }

    /**
     * Launch Activity with a shared element transition or custom animations
     *
     * @param intent
     */
    public void launchWithOptions(Intent intent, View view, String transitionName, boolean isTransitionAnim, boolean finishActivity, boolean isSlideAnim, int inAnimation, int outAnimation) {
        // A failure to start, such as no matching activity, is only printed. The caller gets no
        // signal and the source is not finished.
        try {
            if (view != null) {


                // The shared element transition needs both the view and its transition name. The
                // custom animation arguments are not used on this path.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName);
                startActivity(intent, options.toBundle());
                if (finishActivity) finish();
            } else {
                startActivity(intent);
                // The override applies to the launch just started, so it has to follow
                // startActivity directly.
                if (isTransitionAnim)
                    overridePendingTransition(inAnimation, outAnimation);
                if (finishActivity) finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launch Activity
     *
     * @param intent       - pass the intent which you want to open
     * @param finishSource - pass boolean value depend on that activity will finish
     */
    public void launchAndFinishIf(Intent intent, boolean finishSource) {
        launchWithOptions(intent, null, "", false, finishSource, false, 0, 0);
    }


    public void showToast(String toastContent, boolean enableToastMsg) {
        showToastIf(toastContent, enableToastMsg, Toast.LENGTH_SHORT);
    }


    /**
     * @param toastContent   - text of the toast
     * @param enableToastMsg - toast is shown only when true
     * @param duration       - toast duration
     */
    public void showToastIf(String toastContent, boolean enableToastMsg, int duration) {
        if (!enableToastMsg) return;
        Toast.makeText(this, toastContent, duration).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once: the system night mode seeds IS_DARK_MODE. Once IS_FIRST_TIME is stored as
        // true, the saved value is kept even if the system mode changes.
        if (!AppPref.getInstance(this).getValue("IS_FIRST_TIME", false)) {
            int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (mode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    AppPref.getInstance(this).setValue("IS_DARK_MODE", true);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    AppPref.getInstance(this).setValue("IS_DARK_MODE", false);
            }
            AppPref.getInstance(this).setValue("IS_FIRST_TIME", true);
        }

        ThemeHelper.applyTheme(this, AppPref.getInstance(this).getValue("IS_DARK_MODE", false));

        // Dark status bar icons are requested only in light mode, so they stay readable on a light
        // bar.
        if (!AppPref.getInstance(this).getValue("IS_DARK_MODE", false))
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Apply the device language to the app resources
        String deviceLocale = Locale.getDefault().getLanguage();
        // Only the language is kept, so a default such as en-GB becomes plain en.
        Locale locale = new Locale(deviceLocale);

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;

        resources.updateConfiguration(configuration, dm);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after onCreate, so the subclass layout is already set. Every such layout needs a view
     * with the id mainLayout.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        /*Pad the main layout so its content stays clear of the status bar, navigation bar and display cutout*/

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.displayCutout()
                    | WindowInsetsCompat.Type.statusBars()
                    | WindowInsetsCompat.Type.navigationBars());
            // Only top and bottom follow the insets and replace any padding from the layout. Left
            // and right keep their values.
            v.setPadding(v.getPaddingLeft(), inset.top, v.getPaddingRight(), inset.bottom);
            return insets;
        });

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
