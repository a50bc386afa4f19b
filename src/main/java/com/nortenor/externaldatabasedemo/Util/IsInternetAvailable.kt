/*
 * Answers whether the device has a network that is connected right now.
 */
package com.nortenor.externaldatabasedemo.Util

import android.content.Context
import android.net.ConnectivityManager

object IsInternetAvailable {

    //Check if there is a connected network
    fun isInternetPresent(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = manager.activeNetworkInfo
        // A null activeNetworkInfo means no network is active, so the device counts as offline; a
        // network that exists but is not connected also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
