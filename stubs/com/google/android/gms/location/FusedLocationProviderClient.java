// Stand-in for Google Play services' fused location client: the real one needs the Play services
// host program, which isn't here. This one asks Android's LocationManager directly.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The newest (by getTime) last known location of the GPS, network and passive providers, or
     * null when there is none or the location permission is missing.
     */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            try {
                for (String provider : PROVIDERS) {
                    Location location;
                    try {
                        location = manager.getLastKnownLocation(provider);
                    } catch (IllegalArgumentException e) {
                        // No such provider on this device.
                        continue;
                    }
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                best = null;
            }
        }
        return new Task<>(best);
    }
}
