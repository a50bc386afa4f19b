package com.nortenor.externaldatabasedemo.view

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.nortenor.externaldatabasedemo.model.MarkerData

/**
 * Adds one green marker per entry, titled with its placeName; an empty list adds nothing and
 * earlier markers stay on the map.
 */
fun placeMarker(gMap: GoogleMap, marker: ArrayList<MarkerData>){
    for (i in 0..marker.size-1){
        val markerPosition = LatLng(marker[i].latitude, marker[i].longitude)
        gMap!!.addMarker(
            MarkerOptions()
            .position(markerPosition)
            .title(marker[i].placeName)
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
    }
}
