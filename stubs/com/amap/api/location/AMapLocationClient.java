package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the AMap location SDK (not served): takes the device's last known location from
 * Android's LocationManager, its address from Geocoder, and hands it to the listener on the main
 * thread, once per startLocation.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Looks up the location and the Geocoder address on the calling thread, and posts only the
     * result. The AMap SDK instead returns at once and locates in the background.
     */
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = new Location("none");
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && location.getTime() >= last.getTime()) last = location;
            }
        } catch (SecurityException ignored) {
        }
        final AMapLocation aMapLocation = new AMapLocation(last);
        // No location at all: the SDK's 13, locating failed
        if ("none".equals(last.getProvider())) aMapLocation.setErrorCode(13);
        if (option.needAddress) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (list != null && !list.isEmpty()) aMapLocation.setAddress(list.get(0).getAddressLine(0));
            } catch (Exception ignored) {
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(aMapLocation);
            }
        });
    }

    /**
     * This only drops a result not yet delivered, because each start locates once. Unlike the AMap
     * SDK, there is no ongoing locating to stop.
     */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
