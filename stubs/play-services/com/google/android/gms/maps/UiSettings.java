/*
 * Stand-in for the Google Maps SDK's UiSettings: which of the map's own controls show.
 */
package com.google.android.gms.maps;

/**
 * Only stores the flags, while the SDK's show or hide those controls.
 */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean compassEnabled = true;

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
