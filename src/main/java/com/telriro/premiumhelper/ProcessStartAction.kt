package com.telriro.premiumhelper

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Launch the sync's start-up work when the process starts. */
internal class ProcessStartAction(private val helper: PremiumHelper) : () -> Unit {
    override fun invoke() {
        // GlobalScope work outlives the caller; invoke returns without waiting for onAppStart.
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch { helper.sync.onAppStart() }
    }
}
