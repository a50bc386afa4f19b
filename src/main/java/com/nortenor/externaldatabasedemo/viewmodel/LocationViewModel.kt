/*
 * Holds one LocationLiveData built from the application, so it survives the observer's
 * configuration changes.
 */
package com.nortenor.externaldatabasedemo.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class LocationViewModel(application: Application) : AndroidViewModel(application) {
    val locationData = LocationLiveData(application)
}
