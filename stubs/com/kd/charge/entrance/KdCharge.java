/*
 * Stand-in for the vehicle-charging SDK's KdCharge (no charging service here): it keeps its
 * configuration, and startService opens nothing.
 */
package com.kd.charge.entrance;

import com.kd.charge.entrance.config.ChargeConfiguration;

import java.util.HashMap;

public class KdCharge {
    private static final KdCharge INSTANCE = new KdCharge();
    private ChargeConfiguration config;

    public static KdCharge getInstance() {
        return INSTANCE;
    }

    public void init(ChargeConfiguration config) {
        this.config = config;
    }

    public void startService(HashMap<String, String> params) {
    }
}
