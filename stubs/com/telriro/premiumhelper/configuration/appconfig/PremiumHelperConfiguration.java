/*
 * Stand-in for the premium helper library's configuration (see com.telriro.premiumhelper.e_2).
 */
package com.telriro.premiumhelper.configuration.appconfig;

import android.content.Context;

public class PremiumHelperConfiguration {
    private PremiumHelperConfiguration() {
    }

    /** Builder. */
    public static class a_2 {
        public a_2(Context context, boolean debug) {
        }

        /** Debug mode. */
        public a_2 b(boolean debug) {
            return this;
        }

        /** Build. */
        public PremiumHelperConfiguration a() {
            return new PremiumHelperConfiguration();
        }
    }
}
