// Stand-in for the charging SDK's ChargeConfiguration: the set-up the app gives KdCharge.
package com.kd.charge.entrance.config;

import android.content.Context;

public class ChargeConfiguration {
    final Context context;
    final boolean debug;

    private ChargeConfiguration(Builder b) {
        context = b.context;
        debug = b.debug;
    }

    public static class Builder {
        private Context context;
        private boolean debug;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ChargeConfiguration build() {
            return new ChargeConfiguration(this);
        }
    }
}
