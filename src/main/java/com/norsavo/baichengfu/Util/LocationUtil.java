package com.norsavo.baichengfu.Util;

import android.annotation.SuppressLint;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One location fix for the designer and master lists, which turn it into a city. Callers check
 * the location permission before calling.
 */
public class LocationUtil {
    private static LocationUtil instance;

    private LocationUtil() {
    }

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Gives locationListener one location: the newest last known one of the enabled providers
     * right away, or else the first fix any enabled provider reports (then updates stop). With no
     * provider enabled it gets null, which the callers show as a failed location. gpsListener
     * follows the GPS status where the system still offers it.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(final LocationManager locationManager, final GpsStatus.Listener gpsListener, final LocationListener locationListener) {
        List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        Location best = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            locationListener.onLocationChanged(best);
            return;
        }
        // The passive provider only relays other apps' fixes; alone it would never answer.
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            locationListener.onLocationChanged((Location) null);
            return;
        }
        if (gpsListener != null && providers.contains(LocationManager.GPS_PROVIDER)) {
            try {
                locationManager.addGpsStatusListener(gpsListener);
            } catch (RuntimeException e) {
                // Newer systems only offer GnssStatus; the fix itself does not need this.
                e.printStackTrace();
            }
        }
        LocationListener once = new LocationListener() {
            private boolean delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered) {
                    return;
                }
                delivered = true;
                locationManager.removeUpdates(this);
                if (gpsListener != null) {
                    try {
                        locationManager.removeGpsStatusListener(gpsListener);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                locationListener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                locationListener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                locationListener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                locationListener.onProviderDisabled(provider);
            }
        };
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
        }
    }
}
