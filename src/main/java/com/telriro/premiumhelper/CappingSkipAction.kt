package com.telriro.premiumhelper

import ads.AdShowError
import ads.InterstitialCallback

/** Report a capping skip to the interstitial callback. */
internal class CappingSkipAction(
    private val callback: InterstitialCallback?
) : () -> Unit {
    override fun invoke() {
        // A capping skip is reported as a failure with code -2.
        callback?.onFailed(AdShowError(-2, "CAPPING_SKIP", "CAPPING"))
    }
}
