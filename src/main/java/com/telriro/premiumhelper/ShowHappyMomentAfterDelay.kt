package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay

/** Wait the given delay in milliseconds, then hand the happy moment on. */
internal suspend fun showHappyMomentAfterDelay(
    interval: Int,
    helper: PremiumHelper,
    activity: AppCompatActivity,
    requestCode: Int,
    callback: (() -> Unit)?
) {
    // A zero or negative interval returns at once; cancellation here skips the happy moment.
    delay(interval.toLong())
    helper.doInitializeCoroutine.onHappyMoment(activity, requestCode, callback)
}
