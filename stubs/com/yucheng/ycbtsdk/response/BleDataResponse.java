package com.yucheng.ycbtsdk.response;

import java.util.HashMap;

/**
 * Stand-in for the YCBT wristband SDK (not served): receives the answer to a request.
 */
public interface BleDataResponse {
    void onDataResponse(int code, float ratio, HashMap data);
}
