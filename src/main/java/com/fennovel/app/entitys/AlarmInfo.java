/*
 * An alarm listed in a device's offline analysis (OffLineAnalyzeBean.alarmInfos). No file reads
 * or fills its fields, so it holds none.
 */
package com.fennovel.app.entitys;

public class AlarmInfo {
}
