/*
 * Carries a single status code back from an engine call.
 */
package com.fennovel.jmsmartappletengine.engine;

public class JMEStatus {
    public int sCode;   //返回状态码
}
