/*
 * Stand-in for the premium helper library's configuration (see com.telriro.premiumhelper.e_2).
 */
package com.telriro.premiumhelper.configuration.appconfig;

import android.content.Context;

public class PremiumHelperConfiguration {
    private final boolean debug;

    private PremiumHelperConfiguration(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Builder. */
    public static class a_2 {
        private boolean debug;

        public a_2(Context context, boolean debug) {
            this.debug = debug;
        }

        /** Debug mode. */
        public a_2 b(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Build. */
        public PremiumHelperConfiguration a() {
            return new PremiumHelperConfiguration(debug);
        }
    }
}
