/*
 * Fills one permission-group row and handles taps on it. bind picks a display name, an icon from
 * the group id, and one of two states. While the app count is -1, a spinner shows and taps do
 * nothing. Otherwise the counts fade in, and a tap opens GroupAppListingActivity with the group
 * details, increments PermissionLists.stateCode and flips the host's isFirstRun flag. The activity
 * must be a GroupHomeActivity, because a tap casts it to one.
 */
package app.permission.groups;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.model.PermissionGroupDetails;
import com.lorronia.permissionmanager.screens.groupapplisting.GroupAppListingActivity;
import com.lorronia.permissionmanager.screens.grouphome.GroupHomeActivity;

import app.permission2.PermissionLists;

class GroupViewHolder extends RecyclerView.ViewHolder {

    AppCompatImageView iconView;
    AppCompatTextView nameView;
    AppCompatTextView appCountView;
    AppCompatTextView allowedView;
    ProgressBar progressBar;
    LinearLayout textBackground;

    private Activity activity;
    /**
     * A color resource id, not a color value; it is sent to the listing screen as the
     * PERMISSION_COLOR_DETAILS extra.
     */
    private int textColor = R.color.text_col;

    GroupViewHolder(Activity activity, View v) {
        super(v);
        this.activity = activity;
        iconView = v.findViewById(R.id.ivGroupIcon);
        nameView = v.findViewById(R.id.tvGroupName);
        appCountView = v.findViewById(R.id.tvNoOfApps);
        allowedView = v.findViewById(R.id.tvEnableApps);
        progressBar = v.findViewById(R.id.pbLoading);
        textBackground = v.findViewById(R.id.llTextBackground);
    }

    /**
     * Any group name not listed falls back to the launcher icon; a null group throws
     * NullPointerException from the string switch.
     */
    private int iconForGroup(String group) {
        switch (group) {
            case "android.permission-group.SENSORS":
                return R.drawable.ic_group_sensor;
            case "android.permission-group.MICROPHONE":
                return R.drawable.ic_group_microphone;
            case "android.permission-group.SMS":
                return R.drawable.ic_group_sms;
            case "android.permission-group.CAMERA":
                return R.drawable.ic_group_camera;
            case "android.permission-group.PHONE":
                return R.drawable.ic_group_phone;
            case "android.permission-group.LOCATION":
                return R.drawable.ic_group_location;
            case "android.permission-group.CALENDAR":
                return R.drawable.ic_group_calendar;
            case "android.permission-group.ACTIVITY_RECOGNITION":
                return R.drawable.ic_group_activity;
            case "android.permission-group.CONTACTS":
                return R.drawable.ic_group_contact;
            case "android.permission-group.STORAGE":
                return R.drawable.ic_group_storage;
            case "android.permission-group.CALL_LOG":
                return R.drawable.ic_group_call_log;
            default:
                return R.mipmap.ic_launcher;
        }
    }

    private void openGroupApps(PermissionGroupDetails groupDetails, View view) {
        Intent intent = new Intent(activity, GroupAppListingActivity.class);
        // Passing the details object as an extra requires PermissionGroupDetails to be Parcelable
        // or Serializable.
        intent.putExtra("PERMISSION_GROUP_DETAILS", groupDetails);
        intent.putExtra("PERMISSION_COLOR_DETAILS", textColor);
        activity.startActivity(intent);
        // Shared static counter, incremented on each tap that opens a group listing.
        PermissionLists.stateCode += 1;
        toggleHomeSelection(groupDetails.getGroupLabel());
    }

    private void toggleHomeSelection(String label) {
        // Throws ClassCastException if the adapter was given an activity other than
        // GroupHomeActivity.
        GroupHomeActivity activity = ((GroupHomeActivity) this.activity);
        // Each tap inverts the flag: true becomes false, and false becomes true.
        if (activity.isFirstRun) {
            activity.isFirstRun = false;
        } else {
            activity.isFirstRun = true;
        }
    }

    private void fadeIn(View view, int duration) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(duration);
        view.startAnimation(fadeIn);
    }

    void bind(PermissionGroupDetails groupDetails) {
        // Two labels are matched case-insensitively and replaced by app strings; any other label
        // is shown as given.
        if (groupDetails.getGroupLabel().equalsIgnoreCase("body sensors"))
            nameView.setText(activity.getResources().getString(R.string.sensor));
        else if (groupDetails.getGroupLabel().equalsIgnoreCase("physical activity"))
            nameView.setText(activity.getResources().getString(R.string.activity));
        else
            nameView.setText(groupDetails.getGroupLabel());
        iconView.setImageResource(iconForGroup(groupDetails.getGroup()));

        // A count of -1 marks a group whose apps are still being counted.
        if (groupDetails.getNoOfApps() == -1) {
            appCountView.setVisibility(View.INVISIBLE);
            textBackground.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Clearing the listener keeps a recycled row from reusing a tap action from an earlier
            // bind.
            itemView.setOnClickListener(null);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            textBackground.setVisibility(View.VISIBLE);
            // Fades in only when the count goes from hidden to shown, so rebinding a row that is
            // already visible does not replay the animation.
            if (appCountView.getVisibility() != View.VISIBLE)
                fadeIn(appCountView, 500);
            appCountView.setVisibility(View.VISIBLE);
            // Example: 3 allowed out of 7 apps shows "3" in allowedView and "/7" in appCountView;
            // a count of 0 hides allowedView and shows the no-apps string.
            if (groupDetails.getNoOfApps() > 0) {
                allowedView.setVisibility(View.VISIBLE);
                allowedView.setText(String.valueOf(groupDetails.getNoOfAppsAllowed()));
                appCountView.setText("/" + groupDetails.getNoOfApps());
            } else {
                allowedView.setVisibility(View.GONE);
                appCountView.setText(activity.getString(R.string.o_apps_found));
            }
            // The lambda captures this bind's groupDetails, so a tap opens the group the row shows
            // now.
            itemView.setOnClickListener(view -> openGroupApps(groupDetails, view));
        }
    }
}
