/*
 * Reply of FirstTrialNew for a newly bound device: whether a smart-service trial was opened and the
 * device's recording flag.
 */
package com.fennovel.app.entitys;

public class FirstTrialNewBean {
    public boolean isOpenSmart;
    public String recordFlag = "0";
}
