/*
 * Plain holder pairing a status code with an id.
 */
package com.fennovel.jmsmartappletengine.fun.bean;

public class AbortResponse {
    public int statueCode;
    public String id;

}
