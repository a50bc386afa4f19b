/*
 * Stand-in for maps-utils' ClusterManager (android-maps-utils, built on the Google Maps SDK): it
 * puts each added item on the map as a marker built through its renderer, renders them again when
 * the camera goes idle or on cluster(), and hands a marker's info-window click to the listener with
 * its item. It draws every item as its own marker; it does not group nearby items.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {
    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> markers = new HashMap<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemInfoWindowClickListener<T> infoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
        map.setOnInfoWindowClickListener(marker -> {
            T item = markers.get(marker);
            if (item != null && infoWindowClickListener != null) {
                infoWindowClickListener.onClusterItemInfoWindowClick(item);
            }
        });
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
        render();
    }

    public boolean addItem(T item) {
        items.add(item);
        markers.put(map.addMarker(markerFor(item)), item);
        return true;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        infoWindowClickListener = listener;
    }

    /** Draws the items again, as after a camera move. */
    public void cluster() {
        render();
    }

    @Override
    public void onCameraIdle() {
        render();
    }

    private void render() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (T item : items) {
            markers.put(map.addMarker(markerFor(item)), item);
        }
    }

    private MarkerOptions markerFor(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition());
        renderer.onBeforeClusterItemRendered(item, options);
        return options;
    }
}
