package com.telriro.premiumhelper

import util.onSuccess

/** Fetch the Toto config under time capping and record the fetch time on success. */
internal suspend fun fetchRemoteConfig(helper: PremiumHelper) {
    helper.remoteConfig.runWithCapping {
        // Update, timestamp and sync run only on success; failures leave the stored timestamp
        // unchanged.
        onSuccess(helper.totoFeature.getConfig()) {
            helper.remoteConfig.update()
            helper.preferences.put(
                "toto_get_config_timestamp",
                System.currentTimeMillis()
            )
            helper.sync.onTotoConfigUpdated()
        }
    }
}
