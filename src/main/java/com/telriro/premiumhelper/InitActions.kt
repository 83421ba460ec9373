package com.telriro.premiumhelper

import kotlinx.coroutines.flow.first

/** Suspend until library is marked initialized, then return success. */
internal suspend fun initActions(helper: PremiumHelper): Boolean {
    // Suspends until the state first becomes true; it never returns false.
    if (!helper.initState.value) {
        helper.initState.first { it }
    }
    return true
}
