// Stand-in for Google Play services' map UI settings: the real maps need the Play services host
// program, which isn't here.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
