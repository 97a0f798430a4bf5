package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/** The editable details of one device, handed to DeviceEditActivity as "editbean". */
public class EditBean implements Serializable {
    private String deviceName;
    private String driverName;
    private String sim;
    private String driverPhone;
    private String vehicleNumber;
    private String icon;
    private String vehicleColor;
    private String totalKm;
    private String reMark;
    private boolean smartDevice;
    private List<IconBean> allIcon;
    private List<IconBean> newIconBeanList;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setTotalKm(String totalKm) {
        this.totalKm = totalKm;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }

    public void setSmartDevice(boolean smartDevice) {
        this.smartDevice = smartDevice;
    }

    public void setAllIcon(List<IconBean> allIcon) {
        this.allIcon = allIcon;
    }

    public void setNewIconBeanList(List<IconBean> newIconBeanList) {
        this.newIconBeanList = newIconBeanList;
    }
}
