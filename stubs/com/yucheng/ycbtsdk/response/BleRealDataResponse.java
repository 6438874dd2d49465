package com.yucheng.ycbtsdk.response;

import java.util.HashMap;

/**
 * Stand-in for the YCBT wristband SDK (not served): receives real-time data.
 */
public interface BleRealDataResponse {
    void onRealDataResponse(int dataType, HashMap data);
}
