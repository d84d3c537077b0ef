// The device's position through Android's location service; each fix also fills Global's
// Latitude, Longitude and Address, which actions send when they ask for the location.
package com.dalmevio.chow.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.dalmevio.chow.module.Global;

import java.io.IOException;
import java.util.List;

/**
 * Registers itself as the listener for each enabled provider. It keeps the latest fix as text,
 * both in its own fields and in Global. stopLocation does nothing until startLocation has looked
 * up the system service.
 */
public class LocationManager implements LocationListener {
    /**
     * Passed to requestLocationUpdates as the minimum interval (60,000 ms, one minute) and the
     * minimum distance (10 metres) between updates.
     */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 10;
    // BaseActivity builds this before its context is attached, so the system
    // service is only looked up in startLocation.
    private Context context;
    private android.location.LocationManager manager;
    /**
     * Stays "" until the first fix arrives, so getLatitude and getLongitude return "" before then.
     */
    private String latitude = "";
    private String longitude = "";

    public LocationManager(Context context) {
        this.context = context;
    }

    public void startLocation() {
        manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // getProviders(true) lists only enabled providers. The passive provider is skipped.
        for (String provider : manager.getProviders(true)) {
            if (android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                // Callbacks run on the main looper. The last known fix is applied at once, so
                // Global has values before the first update arrives.
                manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
            } catch (SecurityException e) {
                // The location permission was not granted: no fix.
                e.printStackTrace();
            }
        }
    }

    public void stopLocation() {
        if (manager != null) {
            // Unregisters this listener from every provider it was registered with.
            manager.removeUpdates(this);
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // String.valueOf keeps the full double. For example, 31.2304 becomes "31.2304".
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        Global.Latitude = latitude;
        Global.Longitude = longitude;
        // The address lookup runs inside this callback, on the main thread, each time a fix
        // arrives.
        Global.Address = getAddress(location);
    }

    /**
     * Returns the first address line of at most one result. It returns "" when no geocoder exists,
     * when there is no result or line, or when the lookup throws (IOException on a network
     * failure, IllegalArgumentException for out-of-range coordinates).
     */
    private String getAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The remaining LocationListener callbacks are left empty.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
