/*
 * Shows one location fix with its address and lets the user post it to the server, tracking
 * success in LocationStatusManager. onCreate shows the persisted reported flag, registers a
 * receiver that finishes the screen on the AMapUtils close action, and starts a single fix whose
 * listener is this activity. report only works once a successful fix is stored, and a server Code
 * of 1 persists the flag. onDestroy unregisters the receiver and destroys the location client.
 */
package com.qualevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.qualevik.amap.AMapUtils;
import com.qualevik.amap.LocationStatusManager;
import com.qualevik.model.ResultModel;
import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;

import okhttp3.FormBody;

/**
 * 位置上报：定位一次并显示地址，点击上报提交到服务器；收到关闭广播时关闭
 */
public class LocationReportActivity extends BaseActivity implements AMapLocationListener {

    private AMapLocationClient mLocationClient;
    /**
     * Null until the first fix without an error code; failed fixes never overwrite it.
     */
    private AMapLocation location;
    private TextView addressTv;
    private TextView statusTv;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_report);
        addressTv = findViewById(R.id.address);
        statusTv = findViewById(R.id.status);
        statusTv.setText(LocationStatusManager.getInstance().isReported(this) ? "已上报" : "未上报");
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
        IntentFilter filter = new IntentFilter(AMapUtils.CLOSE_BRODECAST_INTENT_ACTION_NAME);
        // From API 33 the three-argument form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        mLocationClient = AMapUtils.startOnceLocation(this, this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() != 0) {
            addressTv.setText("定位失败");
            return;
        }
        location = aMapLocation;
        addressTv.setText(aMapLocation.getAddress());
    }

    private void report() {
        // This also covers a failed fix, which leaves location null, so the toast repeats until a
        // good fix arrives.
        if (location == null) {
            showToast("正在定位，请稍后");
            return;
        }
        // A missing UserId is sent as an empty string, and String.valueOf turns a null address
        // into the text null.
        FormBody body = new FormBody.Builder().add("user_id", preferences.getString("UserId", ""))
                .add("longitude", String.valueOf(location.getLongitude()))
                .add("latitude", String.valueOf(location.getLatitude()))
                .add("address", String.valueOf(location.getAddress())).build();
        postForm("/BHFY/EUser/AddLocation", body, String.class, new OnResultListener<String>() {
            @Override
            public void onResult(ResultModel<String> result) {
                // The server's message is shown whether or not the post succeeded; only Code 1
                // marks the location as reported.
                statusTv.setText(result.getMessage());
                if (result.getCode() == 1) {
                    LocationStatusManager.getInstance().setReported(context, true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        mLocationClient.onDestroy();
    }
}
