package com.telriro.premiumhelper

import ads.AdShowError
import ads.InterstitialCallback

/** Fire provided callback on both completion and failure. */
internal class InterstitialCallbackAdapter(
    private val callback: (() -> Unit)?
) : InterstitialCallback() {
    override fun onCompleted() {
        callback?.invoke()
    }

    /**
     * Failure fires the same callback as completion, so callers cannot tell them apart.
     */
    override fun onFailed(error: AdShowError) {
        callback?.invoke()
    }
}
