/*
 * Shows the home options panel and turns a tap on any of its three entries into a call on the
 * hosting HomeActivity. onCreateView inflates the layout and binds it so that taps reach
 * onViewClicked. onViewClicked picks the action by view id. The group entry also sets the shared
 * static GroupPermissionState.groupMode flag before the activity switches screens.
 */
package com.lorronia.permissionmanager.screens.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import common.app.core.permissions.GroupPermissionState;
import common.app.core.permissions.special.SpecialPermissionHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.home.HomeActivity;

import java.util.Objects;

public class HomeOptionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_options, container, false);
        // Binding has to run on the inflated view before it is returned, or taps on the three
        // entries never reach onViewClicked.
        ButterKnife.bind(this, view);
        return view;

    }

    @OnClick({R.id.ncSpecialPer, R.id.ncSystemApp, R.id.ncGroupPer})
    public void onViewClicked(View view) {
        // Each case casts the host to HomeActivity. requireNonNull throws NullPointerException if
        // the fragment is detached, and the cast throws ClassCastException under any other host.
        switch (view.getId()) {
            case R.id.ncGroupPer:
                // The static flag is set before showGroupPermissions runs, so anything that reads
                // it during that call sees group mode on.
                GroupPermissionState.groupMode = true;
                ((HomeActivity) Objects.requireNonNull(getActivity())).showGroupPermissions();
                break;
            case R.id.ncSpecialPer:
                // prepare runs before the special permissions screen is shown; keep that order.
                SpecialPermissionHelper.prepare();
                ((HomeActivity) Objects.requireNonNull(getActivity())).showSpecialPermissions();
                ((HomeActivity) Objects.requireNonNull(getActivity())).onOptionSelected();
                break;
            case R.id.ncSystemApp:
                ((HomeActivity) Objects.requireNonNull(getActivity())).showSystemApps();
                ((HomeActivity) Objects.requireNonNull(getActivity())).onOptionSelected();
                break;
        }
    }
}
