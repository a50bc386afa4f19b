/*
 * Reports whether the app holds at least one of the two location permissions, coarse or fine.
 */
package com.nortenor.externaldatabasedemo.Util

import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED

import androidx.core.app.ActivityCompat

object CheckPermissions {

    //Permissions checks
    fun checkPermissions(context: Context): Boolean {
        // checkSelfPermission gives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so "greater
        // than denied" means granted.
        val coarse = PERMISSION_DENIED < ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val fine = PERMISSION_DENIED < ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
        return coarse || fine
    }

}
