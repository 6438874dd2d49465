/*
 * Scans for wristband devices with the YCBT SDK and lists each result as name and MAC in a
 * ListView built in code. Scan callbacks hop to the UI thread and append to both the devices list
 * and the adapter, so a row's position is also its index in devices. Tapping a row stops the scan
 * and connects. A connect code of 0 stores the MAC under health_ble in preferences and closes the
 * screen; any other code only shows a toast.
 */
package com.qualevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qualevik.sanqihealth.BaseActivity;
import com.yucheng.ycbtsdk.YCBTClient;
import com.yucheng.ycbtsdk.bean.ScanDeviceBean;
import com.yucheng.ycbtsdk.response.BleConnectResponse;
import com.yucheng.ycbtsdk.response.BleScanResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索手环：列出扫描到的设备，点击连接，连接成功后保存地址到 health_ble
 */
public class DeviceActivity extends BaseActivity {

    /**
     * Kept parallel to the adapter's rows: both are appended together on the UI thread, so row n
     * maps to devices.get(n).
     */
    private final List<ScanDeviceBean> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });
        YCBTClient.startScanBle(new BleScanResponse() {
            @Override
            public void onScanResponse(int code, final ScanDeviceBean device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        devices.add(device);
                        adapter.add(device.getDeviceName() + "\n" + device.getDeviceMac());
                    }
                });
            }
        }, 6);
    }

    private void connect(final ScanDeviceBean device) {
        // The scan is stopped before connecting, so no more rows are added once a device has been
        // chosen.
        YCBTClient.stopScanBle();
        YCBTClient.connectBle(device.getDeviceMac(), new BleConnectResponse() {
            @Override
            public void onConnectResponse(final int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            showToast("连接失败");
                            return;
                        }
                        // commit() writes synchronously, so the MAC is stored before finish()
                        // runs.
                        preferences.edit().putString("health_ble", device.getDeviceMac()).commit();
                        showToast("连接成功");
                        finish();
                    }
                });
            }
        });
    }
}
