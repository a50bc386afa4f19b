/*
 * Stand-in for the Google Maps SDK's Marker: a marker that GoogleMap.addMarker put on the map.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> remover;

    /** The map that adds it passes how to take it off again. */
    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        this.options = options;
        this.remover = remover;
    }

    public void remove() {
        remover.accept(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Not in the SDK, whose renderer draws it: the image the marker was given. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
