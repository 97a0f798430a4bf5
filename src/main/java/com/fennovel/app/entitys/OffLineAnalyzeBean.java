/*
 * Holds public fields describing why a device may be offline, filled and read directly without
 * accessors.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class OffLineAnalyzeBean {

    public String signalIntensity;//信号强度
    public boolean netErrorOrShutdown;//离线或关闭
    public boolean ifRunMode;//是否运动
    public List<AlarmInfo> alarmInfos;//告警
    /**
     * These flags are boxed, so null means unknown, unlike the primitive flags above.
     */
    public Boolean ifHaveFlow;//是否有流量 true有流量
    public Boolean ifPinNumber;//是否有pin码
    public Boolean ifExpiration;//是否过期 true过期

    public String simType;//卡类型
    public String serviceTel;//运营商服务热线
}
