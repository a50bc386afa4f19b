package com.nortenor.externaldatabasedemo.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.model.MarkerData

/**
 * Lets the user mark a suggested place: the map opens at the latitude and longitude extras (or over
 * Lithuania when they are missing), and a tap marks the point and sends it to SuggestPlace through
 * the shared markerViewModel.
 */
class SuggestMap : AppCompatActivity(), OnMapReadyCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggest_map)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.suggest_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        val gMap = googleMap ?: return
        // The extras are Serializable Doubles that may be null when SuggestPlace knows no position.
        val latitude = intent.getSerializableExtra("latitude") as Double?
        val longitude = intent.getSerializableExtra("longitude") as Double?
        if (latitude != null && longitude != null) {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 11f))
        } else {
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(55.438336, 24.010917), 7f))
        }
        gMap.setOnMapClickListener { point ->
            gMap.clear()
            latlng_data = MarkerData("Pasirinkta vieta", point.longitude, point.latitude)
            placeMarker(gMap, arrayListOf(latlng_data))
            markerViewModel.sendLocationData(latlng_data)
        }
    }
}

/**
 * Adds one green marker per entry, titled with its placeName; an empty list adds nothing and
 * earlier markers stay on the map.
 */
fun placeMarker(gMap: GoogleMap, marker: ArrayList<MarkerData>){
    for (i in 0..marker.size-1){
        val markerPosition = LatLng(marker[i].latitude, marker[i].longitude)
        gMap.addMarker(
            MarkerOptions()
            .position(markerPosition)
            .title(marker[i].placeName)
            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
    }
}
