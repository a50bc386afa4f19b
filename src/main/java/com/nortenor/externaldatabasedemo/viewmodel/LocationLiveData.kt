/*
 * Streams the device position as LocationModel values while this LiveData has active observers. On
 * activation it first posts the last known fix, if there is one, and then registers the shared
 * request with the fused provider. On deactivation it removes the same callback instance. Every
 * fix, cached or live, goes through setLocationData, which uses setValue, so delivery has to stay
 * on the main thread.
 */
package com.nortenor.externaldatabasedemo.viewmodel

import android.content.Context
import android.location.Location

import androidx.lifecycle.LiveData

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.nortenor.externaldatabasedemo.model.LocationModel

import java.util.concurrent.TimeUnit

//using context for fetching provider instance. use application class
class LocationLiveData(context: Context) : LiveData<LocationModel>() {
    /**
     * The client is created once from the constructor's context; the note above suggests passing
     * the application context.
     */
    private var fusedLocationProviderClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    companion object {
        // The request lives in the companion, so every instance shares it: a 10 000 ms desired
        // interval, a 5 000 ms floor and high accuracy.
        val locationRequest: LocationRequest = LocationRequest.create().apply {
            // Sets the desired interval for active location updates.
            interval = TimeUnit.SECONDS.toMillis(10)
            // Sets the fastest rate for active location updates.
            // This interval is exact, and your application will never
            // receive updates more frequently than this value
            fastestInterval = TimeUnit.SECONDS.toMillis(5)
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }


    /**
     * This one instance is passed both to request and to remove, so removal matches the
     * registration.
     */
    private val locationCallback : LocationCallback = object : LocationCallback(){
        override fun onLocationResult(locationResult: LocationResult?) {
            // A null result carries no fixes and is ignored.
            locationResult ?: return

            // A batch can hold several fixes, and each is posted in order, so the newest one ends
            // up as the value.
            for (location in locationResult.locations){
                setLocationData(location)
            }
        }
    }

    override fun onActive() {
        super.onActive()
        // The cached fix is null when the provider has none yet; the first value then comes from
        // the live updates.
        fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
            location ?: return@addOnSuccessListener
            setLocationData(location)
        }
        // Live updates start whether or not the cached fix arrives.
        startLocationUpdates()
    }

    override fun onInactive() {
        super.onInactive()
        // Updates stop when no active observer remains, and onActive registers them again.
        stopLocationUpdates()
    }


    private fun startLocationUpdates(){
        // A null looper sends callbacks to the calling thread's looper, which is the main thread
        // here because onActive runs there.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    private fun stopLocationUpdates(){
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    private fun setLocationData(location: Location){
        // Only latitude, longitude and accuracy are kept from each fix.
        value = LocationModel(location.latitude, location.longitude, location.accuracy)
    }
}
