/*
 * Shows four risk tiers (none, low, medium and high), each with a count label and a progress bar,
 * and routes a tap on a tier to the hosting HomeActivity. onCreateView binds the views and keeps
 * the Unbinder, and onDestroyView releases them. updateRiskCounts writes counts into whichever
 * views are still bound. The tier indexes 0 to 3 are shared by the counts array and by the level
 * passed to showRiskApps.
 */
package com.lorronia.permissionmanager.screens.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.screens.home.HomeActivity;

import java.util.Objects;

public class RiskAppsFragment extends Fragment {
    @BindView(R.id.tvHighRisk)
    AppCompatTextView tvHighRisk;
    @BindView(R.id.pbHighRisk)
    ProgressBar pbHighRisk;
    @BindView(R.id.tvMedRisk)
    AppCompatTextView tvMedRisk;
    @BindView(R.id.pbMedRisk)
    ProgressBar pbMedRisk;
    @BindView(R.id.tvLowRisk)
    AppCompatTextView tvLowRisk;
    @BindView(R.id.pbLowRisk)
    ProgressBar pbLowRisk;
    @BindView(R.id.tvNoRisk)
    AppCompatTextView tvNoRisk;
    @BindView(R.id.pbNoRisk)
    ProgressBar pbNoRisk;

    /**
     * Set in onCreateView and used in onDestroyView, so onDestroyView relies on onCreateView
     * having run first.
     */
    private Unbinder unbinder;


    // counts: [0] no risk, [1] low, [2] medium, [3] high
    public void updateRiskCounts(int counts[]) {
        // Each view is null outside the span from onCreateView to onDestroyView, so a call outside
        // that span changes nothing. While the views are bound, an array shorter than four throws
        // ArrayIndexOutOfBoundsException after the earlier labels are set. Example: {12, 5, 3, 1}
        // shows "12" under no risk and "1" under high risk.
        if (tvNoRisk != null)
            tvNoRisk.setText(String.valueOf(counts[0]));
        if (tvLowRisk != null)
            tvLowRisk.setText(String.valueOf(counts[1]));
        if (tvMedRisk != null)
            tvMedRisk.setText(String.valueOf(counts[2]));
        if (tvHighRisk != null)
            tvHighRisk.setText(String.valueOf(counts[3]));

        // The bars take the same raw counts, not percentages. ProgressBar clamps a value above its
        // max, so 150 on a bar whose max is 100 shows full.
        if (pbNoRisk != null)
            pbNoRisk.setProgress(counts[0]);
        if (pbLowRisk != null)
            pbLowRisk.setProgress(counts[1]);
        if (pbMedRisk != null)
            pbMedRisk.setProgress(counts[2]);
        if (pbHighRisk != null)
            pbHighRisk.setProgress(counts[3]);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_apps, container, false);
        // Keeping the Unbinder lets onDestroyView null the bound fields, which the null checks in
        // updateRiskCounts depend on.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the view fields and removes the click listeners. A second onDestroyView
        // without a new onCreateView makes the binding throw IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.ncHighRisk, R.id.ncMedRisk, R.id.ncLowRisk, R.id.ncNoRisk})
    public void onViewClicked(View view) {
        // The level passed matches the counts index: 3 is high, 2 medium, 1 low and 0 none. In
        // every case onOptionSelected follows the screen switch.
        switch (view.getId()) {
            case R.id.ncHighRisk:
                ((HomeActivity) Objects.requireNonNull(getActivity())).showRiskApps(3, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).onOptionSelected();
                break;
            case R.id.ncMedRisk:
                ((HomeActivity) Objects.requireNonNull(getActivity())).showRiskApps(2, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).onOptionSelected();
                break;
            case R.id.ncLowRisk:
                ((HomeActivity) Objects.requireNonNull(getActivity())).showRiskApps(1, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).onOptionSelected();
                break;
            case R.id.ncNoRisk:
                ((HomeActivity) Objects.requireNonNull(getActivity())).showRiskApps(0, false);
                ((HomeActivity) Objects.requireNonNull(getActivity())).onOptionSelected();
                break;
        }
    }
}
