/*
 * The advertisement parser for this library's callers: parseData(byte[] scanRecord) gives a
 * com.belverio.bl.ble.bean.BleBroadcastBean (name, flags, service UUIDs, service data,
 * manufacturer id) or null. It is the belverio parser itself, inherited, so both libraries read
 * advertisements the same way.
 */
package com.fennovel.ble.utils;

public class ParsedAdUtils extends com.belverio.bl.ble.utils.ParsedAdUtils {
}
