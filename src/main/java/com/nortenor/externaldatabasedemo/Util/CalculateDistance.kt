/*
 * Computes the straight-line distance between two points with Location.distanceBetween, which
 * writes the result in meters into the first slot of the array.
 */
package com.nortenor.externaldatabasedemo.Util

import android.location.Location

class CalculateDistance {
    fun calculate(currentLatitude: Double?, currentLongitude: Double?, latitude: Double?, longitude: Double?): Float {
        val distance = FloatArray(1)
        // If any coordinate is null, the array stays untouched and 0 is returned.
        if (currentLongitude != null && currentLatitude != null && latitude != null && longitude != null) {
            Location.distanceBetween(currentLatitude, currentLongitude, latitude, longitude, distance)
        }
        return distance[0]
    }
}
