package com.telriro.premiumhelper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

/** Await both init deferreds and return their results. */
internal suspend fun awaitInitDeferreds(
    isInitializedRF: Deferred<Boolean>,
    isInitializedBilling: Deferred<Boolean>
): List<Boolean> = awaitAll(isInitializedRF, isInitializedBilling)
