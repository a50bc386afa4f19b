/*
 * Passes a MarkerData from one screen to observers of captured_loc. Only sendLocationData writes
 * it, and observers see a read-only view.
 */
package com.nortenor.externaldatabasedemo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.nortenor.externaldatabasedemo.model.MarkerData

class MarkerViewModel : ViewModel() {

    private val mutable_captured_loc = MutableLiveData<MarkerData>()

    val captured_loc : LiveData<MarkerData>
        get() = mutable_captured_loc

    fun sendLocationData(loc_data : MarkerData){
        // setValue must be called on the main thread.
        mutable_captured_loc.value = loc_data
    }

}
