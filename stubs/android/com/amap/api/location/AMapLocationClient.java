/*
 * Stand-in for the AMap location SDK's client (a device and a server that can't be had here). Each
 * startLocation gives one fix on the main thread: the last fix that the host's LocationManager holds,
 * with the address that the host's Geocoder gives for it; an error code when the location permission
 * is missing (12) or no fix is held (13). onDestroy drops a fix not yet given and lets go of the
 * listener.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public void startLocation() {
        handler.post(deliver);
    }

    /** Drops a fix not yet delivered and lets go of the listener; the client gives no more fixes. */
    public void onDestroy() {
        handler.removeCallbacks(deliver);
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return AMapLocation.error(12, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix == null) {
            return AMapLocation.error(13, "定位失败，没有可用的定位结果");
        }
        Address address = null;
        if (option.isNeedAddress()) {
            try {
                // The address comes from the host's Geocoder, keeping only the first result. Any
                // failure leaves the address fields empty, while the fix is still delivered with
                // error code 0. AMap fills them from its own service.
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                address = found == null || found.isEmpty() ? null : found.get(0);
            } catch (Exception ignored) {
            }
        }
        return new AMapLocation(fix, address);
    }
}
