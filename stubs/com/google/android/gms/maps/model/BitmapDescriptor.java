// Stand-in for Google Play services' marker image: the real maps need the Play services host
// program, which isn't here. It only keeps the drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
