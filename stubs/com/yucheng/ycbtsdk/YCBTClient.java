package com.yucheng.ycbtsdk;

import android.content.Context;

import com.yucheng.ycbtsdk.bean.ScanDeviceBean;
import com.yucheng.ycbtsdk.response.BleConnectResponse;
import com.yucheng.ycbtsdk.response.BleDataResponse;
import com.yucheng.ycbtsdk.response.BleDeviceToAppDataResponse;
import com.yucheng.ycbtsdk.response.BleRealDataResponse;
import com.yucheng.ycbtsdk.response.BleScanResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the YCBT wristband SDK (not served): a simulated wristband. A run sets the devices
 * in range, the stored history per data type, and pushes state changes and data with
 * setState / sendDeviceData. Connected is state 10, disconnected state 3.
 */
public class YCBTClient {
    public static final List<ScanDeviceBean> devices = new ArrayList<>();
    public static final HashMap<Integer, HashMap> history = new HashMap<>();
    private static int state = 3;
    private static BleConnectResponse stateListener;
    private static BleDeviceToAppDataResponse deviceListener;
    private static BleRealDataResponse realDataListener;
    private static boolean realSport;

    public static void initClient(Context context, boolean log) {
        state = 3;
    }

    public static void registerBleStateChange(BleConnectResponse response) {
        stateListener = response;
    }

    public static void deviceToApp(BleDeviceToAppDataResponse response) {
        deviceListener = response;
    }

    public static int connectState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
        if (stateListener != null) stateListener.onConnectResponse(newState);
    }

    public static void sendDeviceData(int dataType, HashMap data) {
        if (deviceListener != null) deviceListener.onDataResponse(dataType, data);
        if (realSport && realDataListener != null) realDataListener.onRealDataResponse(dataType, data);
    }

    /**
     * Ignores seconds and reports every listed device on the calling thread before returning. A
     * real scan runs for that many seconds.
     */
    public static void startScanBle(BleScanResponse response, int seconds) {
        for (ScanDeviceBean device : devices) response.onScanResponse(0, device);
    }

    public static void stopScanBle() {
    }

    public static void connectBle(String mac, BleConnectResponse response) {
        for (ScanDeviceBean device : devices) {
            if (device.getDeviceMac().equals(mac)) {
                setState(10);
                response.onConnectResponse(0);
                return;
            }
        }
        response.onConnectResponse(1);
    }

    public static void disconnectBle() {
        setState(3);
    }

    public static void healthHistoryData(int dataType, BleDataResponse response) {
        response.onDataResponse(0, 0, history.get(dataType));
    }

    public static void appRealSportFromDevice(int on, BleDataResponse response) {
        realSport = on == 1;
        response.onDataResponse(0, 0, null);
    }

    public static void appRegisterRealDataCallBack(BleRealDataResponse response) {
        realDataListener = response;
    }
}
