/*
 * Asks Play services whether the device's location settings meet LocationLiveData.locationRequest.
 * If they do not and the problem can be resolved, it shows the system dialog that lets the user
 * turn them on. The user's choice reaches the activity's onActivityResult with
 * REQUEST_CHECK_SETTINGS as the request code.
 */
package com.nortenor.externaldatabasedemo.Util

import android.content.Context
import android.content.IntentSender

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import com.nortenor.externaldatabasedemo.viewmodel.LocationLiveData

object LocationRequestDialog {




    val REQUEST_CHECK_SETTINGS: Int = 100

    fun settingsDialog(context: Context, activity: FragmentActivity ) {
        // setAlwaysShow(true) marks location as required, which changes how the settings dialog is
        // worded.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(LocationLiveData.locationRequest).setAlwaysShow(true)

        val result: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())

        // When the settings already suffice, nothing more is done.
        result.addOnSuccessListener {
        }

        result.addOnFailureListener {
            // Only a ResolvableApiException can open a resolution dialog; other failures are
            // ignored.
            if (it is ResolvableApiException) {
                try {
                    // Start dialog for resolution , and check result in onActivityResult()
                    it.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error
                }
            }
        }
    }
}
