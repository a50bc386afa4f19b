/*
 * Stand-in for maps-utils' ClusterItem (android-maps-utils, built on the Google Maps SDK): an
 * item that ClusterManager puts on the map.
 */
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

interface ClusterItem {
    val position: LatLng
    val title: String?
    val snippet: String?
}
