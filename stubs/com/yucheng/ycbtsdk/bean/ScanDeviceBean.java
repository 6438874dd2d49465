package com.yucheng.ycbtsdk.bean;

/**
 * Stand-in for the YCBT wristband SDK (not served): a wristband found by a scan.
 */
public class ScanDeviceBean {
    private final String deviceName;
    private final String deviceMac;

    public ScanDeviceBean(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
}
