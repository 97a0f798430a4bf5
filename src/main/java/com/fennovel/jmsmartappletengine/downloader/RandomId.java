/*
 * Supplies random UUID strings for use as unique identifiers.
 */
package com.fennovel.jmsmartappletengine.downloader;

import java.util.UUID;

public class RandomId {
    public static String getUniqueId(){
        return UUID.randomUUID().toString();
    }
}
