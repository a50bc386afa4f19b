/*
 * Tells whether location can come from the GPS or the network provider, returning true when at
 * least one is enabled.
 */
package com.nortenor.externaldatabasedemo.Util

import android.location.LocationManager

object IsLocationAvailable {

    //Check if location provider is On
    fun checkIsLocationAvailable(manager: LocationManager): Boolean {
        val isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGPSEnabled || isNetworkEnabled
    }
}
