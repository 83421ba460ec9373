package com.telriro.premiumhelper

import kotlinx.coroutines.delay

/** Keep splash minimum display time without blocking dispatchers. */
internal suspend fun minSplashTimeout(): Boolean {
    // Fixed 1500 ms; returns true unless cancelled first.
    delay(1500)
    return true
}
