/*
 * JSON of the jm_f1 bridge calls and of their answers: the request fields (fileType, pageNo, type,
 * pageSource, deviceWifiName, replayTime) and the answer fields (stateCode, onWillSkipF1, the page
 * key the F1 screen leaves to).
 */
package com.fennovel.app.modules.rn.entitys;

public class F1SkipPageBean {
    public String onWillSkipF1;
    public String fileType;
    public String pageNo;
    public String stateCode;
    public String type;
    public String pageSource;
    public String deviceWifiName;
    public String replayTime;
}
