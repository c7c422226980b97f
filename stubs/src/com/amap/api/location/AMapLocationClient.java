package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for AMap's location SDK (not served), standing for this device's location service. The
 * device's position is the setting "sais.location" ("latitude,province,city,district", for
 * example "41.8,辽宁省,沈阳市,和平区"); without it the device has no fix and reports latitude 0, as
 * AMap does. Fixes reach the listener on the main thread.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        String setting = System.getProperty("sais.location", "");
        String[] parts = (setting + ",,,,").split(",", -1);
        AMapLocation location = setting.isEmpty()
                ? new AMapLocation(0, "", "", "")
                : new AMapLocation(Double.parseDouble(parts[0]), parts[1], parts[2], parts[3]);
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void onDestroy() {
        started = false;
    }
}
