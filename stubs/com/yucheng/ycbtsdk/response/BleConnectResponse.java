package com.yucheng.ycbtsdk.response;

import java.util.HashMap;

/**
 * Stand-in for the YCBT wristband SDK (not served): receives the connection state or a connect result.
 */
public interface BleConnectResponse {
    void onConnectResponse(int code);
}
