/*
 * Empty class with no fields; an instance carries no values.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicWriteCallJs {
}
