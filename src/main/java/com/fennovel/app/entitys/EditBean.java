/*
 * The editable details of a device, copied from its GetDeviceInfo reply by DeviceDetailActivity and
 * DeviceAddActivity and handed to DeviceEditActivity as the "editbean" extra (Serializable).
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A plain holder with one getter and setter per field and no checks, so any value, null included,
 * is stored as given. The setters keep list references, so the caller's later changes to a list
 * show through this bean. Mileage is held as text, so no number parsing happens here. Because it
 * travels as an Intent extra through Java serialization, every field must stay serializable, and
 * so must IconBean and the list objects put in the two icon lists; otherwise writing the extra
 * fails.
 */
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

    public String getDeviceName() { return deviceName; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public String getDriverName() { return driverName; }

    public void setDriverName(String driverName) { this.driverName = driverName; }

    public String getSim() { return sim; }

    public void setSim(String sim) { this.sim = sim; }

    public String getDriverPhone() { return driverPhone; }

    public void setDriverPhone(String driverPhone) { this.driverPhone = driverPhone; }

    public String getVehicleNumber() { return vehicleNumber; }

    public void setVehicleNumber(String vehicleNumber) { this.vehicleNumber = vehicleNumber; }

    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }

    public String getVehicleColor() { return vehicleColor; }

    public void setVehicleColor(String vehicleColor) { this.vehicleColor = vehicleColor; }

    public String getTotalKm() { return totalKm; }

    public void setTotalKm(String totalKm) { this.totalKm = totalKm; }

    public String getReMark() { return reMark; }

    public void setReMark(String reMark) { this.reMark = reMark; }

    public boolean isSmartDevice() { return smartDevice; }

    public void setSmartDevice(boolean smartDevice) { this.smartDevice = smartDevice; }

    public List<IconBean> getAllIcon() { return allIcon; }

    public void setAllIcon(List<IconBean> allIcon) { this.allIcon = allIcon; }

    public List<IconBean> getNewIconBeanList() { return newIconBeanList; }

    public void setNewIconBeanList(List<IconBean> newIconBeanList) { this.newIconBeanList = newIconBeanList; }
}
