package com.yucheng.ycbtsdk.response;

import java.util.HashMap;

/**
 * Stand-in for the YCBT wristband SDK (not served): receives data the wristband sends by itself.
 */
public interface BleDeviceToAppDataResponse {
    void onDataResponse(int dataType, HashMap data);
}
