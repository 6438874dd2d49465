package com.yucheng.ycbtsdk.response;

import com.yucheng.ycbtsdk.bean.ScanDeviceBean;

/**
 * Stand-in for the YCBT wristband SDK (not served): receives a device found by a scan.
 */
public interface BleScanResponse {
    void onScanResponse(int code, ScanDeviceBean device);
}
