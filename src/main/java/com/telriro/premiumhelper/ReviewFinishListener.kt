/*
 * Rate-flow listener deciding, from the rate UI shown, whether to finish the activity.
 */
package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.rate.RateHelper

/** Handle review result and finish activity if required. */
internal class ReviewFinishListener(
    private val activity: Activity,
    private val helper: PremiumHelper
) : RateHelper.OnRateFlowCompleteListener {
    override fun onRateFlowComplete(reviewUiShown: RateHelper.RateUi, isShown: Boolean) {
        // In-app review always finishes; other UIs finish only when shouldShowRate still returns
        // true.
        if (reviewUiShown == RateHelper.RateUi.IN_APP_REVIEW) {
            activity.finish()
        } else if (helper.rateManager.shouldShowRate(activity)) {
            activity.finish()
        }
    }
}
