/*
 * Activity-taking action that records a session, resets the capping manager, stamps a global
 * capping time when configured, then reports completion to the interstitial callback.
 */
package com.telriro.premiumhelper

import android.app.Activity
import ads.InterstitialCallback
import config.AppConfig

/** Update the interstitial capping time and notify the callback. */
internal class UpdateCappingTimeAction(
    private val helper: PremiumHelper,
    private val callback: InterstitialCallback?
) : (Activity) -> Unit {

    fun updateCappingTime(activity: Activity) {
        helper.logger.d("Update interstitial capping time")
        helper.session.recordSession()
        helper.cappingManager.reset()
        // Only GLOBAL capping writes the shared timestamp; other capping types leave the
        // preference unchanged.
        if (helper.configuration.get(AppConfig.INTERSTITIAL_CAPPING_TYPE) == AppConfig.CappingType.GLOBAL) {
            helper.preferences.put("interstitial_capping_timestamp", System.currentTimeMillis())
        }
        callback?.onCompleted()
    }

    override fun invoke(activity: Activity) = updateCappingTime(activity)
}
