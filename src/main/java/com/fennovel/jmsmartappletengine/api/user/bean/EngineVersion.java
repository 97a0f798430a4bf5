/*
 * Holds the engine version string returned to script.
 */
package com.fennovel.jmsmartappletengine.api.user.bean;

public class EngineVersion {
    public String version;
}
