/*
 * One system message of QuerySystemMsg. type picks the row layout and the tap target (1-11);
 * msgObject is a JSON text of SystemMsgObjData, which the list adapter parses and caches here.
 */
package com.fennovel.app.entitys;

public class SystemAlarmInfo {
    private String id;
    private int type;
    private String title;
    private String content;
    private String creationDate;//yyyy-MM-dd HH:mm:ss
    private String msgObject;
    private transient SystemMsgObjData systemMsgObjData;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getMsgObject() {
        return msgObject;
    }

    public SystemMsgObjData getSystemMsgObjData() {
        return systemMsgObjData;
    }

    public void setSystemMsgObjData(SystemMsgObjData systemMsgObjData) {
        this.systemMsgObjData = systemMsgObjData;
    }
}
