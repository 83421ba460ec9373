package app.permission2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorronia.permissionmanager.R;

import logging.AnalyticsLogger;

public class RuntimePermissionHelper {
    /**
     * Only the most recently shown dialog is tracked. Showing another one replaces this reference
     * without dismissing the previous dialog.
     */
    static Dialog dialog;

    /**
     * Finds the first permission that is not granted from a list of permissions.
     *
     * @param context     The context used to check permission status.
     * @param permissions An array of permissions to check.
     * @return The first denied permission, or an empty string if all permissions are granted.
     */
    private static String getFirstDeniedPermission(Context context, String[] permissions) {
        // Permissions are checked in array order. An empty string is the "all granted" result that
        // shouldShowRationale tests with TextUtils.isEmpty.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return perm;
            }
        }
        return "";
    }

    /**
     * Checks if a specific permission is granted.
     *
     * @param context    The context used to check the permission.
     * @param permission The permission to check.
     * @return true if the permission is granted; false otherwise.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Determines whether the system should show a rationale for the first denied permission.
     *
     * @param activity    The activity used to evaluate rationale display.
     * @param permissions An array of permissions to evaluate.
     * @return true if a rationale should be shown for the first denied permission; false otherwise.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        String deniedPermission = getFirstDeniedPermission(activity, permissions);
        // Only the first denied permission is asked about. The platform returns false both before
        // the first request and after the user chose not to be asked again.
        return !TextUtils.isEmpty(deniedPermission) && activity.shouldShowRequestPermissionRationale(deniedPermission);
    }

    /**
     * Checks whether all specified permissions are granted.
     *
     * @param context     The context used to check permissions.
     * @param permissions An array of permissions to check.
     * @return true if all permissions are granted; false if any are denied.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty array returns true.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dismisses the currently displayed dialog if it is shown.
     * Logs the dismissal event and resets the dialog reference.
     */
    public static void hideDialog() {
        try {
            // The event is logged and the reference cleared even when no dialog was showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            AnalyticsLogger.log("hideDialogWhenDeniedPermission", "dismiss");
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the specified permissions from the user.
     *
     * @param activity    The activity used to request permissions.
     * @param permissions An array of permissions to request.
     * @param requestCode An application-specific request code to match with a result.
     */
    public static void requestAppPermissions(Activity activity, final String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Displays a custom dialog prompting the user for permission.
     * The dialog includes allow and skip buttons, and its width is set to nine tenths of the stored width value.
     *
     * @param activity      The activity context to show the dialog in.
     * @param title         The title shown in the dialog.
     * @param message       The message explaining why the permission is needed.
     * @param allowListener Listener triggered when the user clicks "Allow".
     * @param skipListener  Listener triggered when the user clicks "Skip".
     */
    public static void showPermissionDialog(Activity activity, String title, String message, View.OnClickListener allowListener, View.OnClickListener skipListener) {
        dialog = new Dialog(activity);
        final Dialog shownDialog = dialog;
        dialog.setContentView(R.layout.dialog_external_permisions_custom_dailog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            // The transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The width is derived from PermissionLists.screenWidth at 90 percent. For
            // example, 1080 gives 1080 - 108 = 972. This overrides the MATCH_PARENT width set just
            // below.
            int dialogWindowWidth = PermissionLists.screenWidth;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = dialogWindowWidth - dialogWindowWidth / 10;
            window.setAttributes(layoutParams);
        }

        CardView cvMain = dialog.findViewById(R.id.cvMain);
        TextView tvAllow = dialog.findViewById(R.id.tvAllow);
        TextView tvSkip = dialog.findViewById(R.id.tvSkip);
        TextView tvAccessTitle = dialog.findViewById(R.id.tvAccessTitle);
        TextView tvPurposePermissionMsg = dialog.findViewById(R.id.tvPurposePermissionMsg);

        tvAccessTitle.setText(title);
        tvPurposePermissionMsg.setText(message);

        // Back press and outside taps do not close the dialog; only Allow or Skip do.
        dialog.setCancelable(false);

        tvAllow.setOnClickListener(view -> {
            // This button's own dialog is dismissed before the listener runs, so a listener that
            // calls showPermissionDialog leaves the static reference pointing at the new dialog.
            shownDialog.dismiss();
            allowListener.onClick(view);
        });

        tvSkip.setOnClickListener(view -> {
            shownDialog.dismiss();
            skipListener.onClick(view);
        });

        dialog.show();
    }
}
