// Stand-in for Google Play services' map-ready callback: the real maps need the Play services
// host program, which isn't here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
