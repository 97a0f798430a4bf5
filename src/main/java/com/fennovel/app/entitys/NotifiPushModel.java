/*
 * A push message as the push receivers parse it from the push extras (Gson) and hand on in intents
 * ("msg_model", "nofitymsg"), hence Serializable. type "ad" is an ad push opening clickUrl; other
 * pushes are device alarms (statusName on devName or imei) or, with messageType "1", system
 * messages, systemMessageType "10" being a platform-service expiry.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class NotifiPushModel implements Serializable {
    public String imei;
    public String type;
    public String clickUrl;
    public String message;
    public String title;
    public String userId;
    public String messageType;
    public String systemMessageType;
    public String pushTime;
    public String devName;
    public String statusName;
    public String soundName;//提示音文件名, "default.wav" 为系统提示音
}
