package com.nortenor.externaldatabasedemo.Util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

/**
 * Registered for LocationManager.MODE_CHANGED_ACTION: tells the callback whether location is on
 * after the user switched it outside the app.
 */
class GPSCheck(private val locationCallBack: LocationCallBack) : BroadcastReceiver() {

    interface LocationCallBack {
        fun turnedOn()
        fun turnedOff()
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (IsLocationAvailable.checkIsLocationAvailable(manager)) {
            locationCallBack.turnedOn()
        } else {
            locationCallBack.turnedOff()
        }
    }
}
