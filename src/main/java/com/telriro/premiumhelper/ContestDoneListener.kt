/*
 * Function object that logs a contest result's code and message, then runs the optional callback.
 */
package com.telriro.premiumhelper

import com.telriro.ads.ContestHelper
import logging.DebugLog

/** Log contest completion result. */
internal class ContestDoneListener(
    private val callback: (() -> Unit)?
) : (ContestHelper.ContestResult) -> Unit {
    fun onContestDone(result: ContestHelper.ContestResult) {
        DebugLog.log("On contest done. Code: ${result.code} Message: ${result.message}")
        // A null callback means only the log line is written.
        callback?.invoke()
    }

    override fun invoke(result: ContestHelper.ContestResult) {
        onContestDone(result)
    }
}
