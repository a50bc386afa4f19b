package com.nortenor.externaldatabasedemo.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * A place on ListMap's map. icon is the drawable that MyClusterManagerRenderer draws as its marker.
 */
class PlaceItem(
    latitude: Double,
    longitude: Double,
    override val title: String,
    override val snippet: String,
    val icon: Int
) : ClusterItem {
    override val position = LatLng(latitude, longitude)
}
