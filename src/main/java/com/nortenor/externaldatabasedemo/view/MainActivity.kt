package com.nortenor.externaldatabasedemo.view

import com.nortenor.externaldatabasedemo.databinding.ActivityMainBinding
import com.nortenor.externaldatabasedemo.model.MarkerData
import com.nortenor.externaldatabasedemo.viewmodel.MarkerViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel

/**
 * Top-level lateinit: reading it before assignment throws UninitializedPropertyAccessException.
 */
lateinit var binding : ActivityMainBinding
internal lateinit var markerViewModel: MarkerViewModel
var online_db_version_number = 0

/*Not the most elegant solution or best practice because ViewModel should only be
accessed on UI controller andactivities and fragments are UI controllers so it should be passed via ViewModel factory instead.
TODO: needs to refactored */
lateinit var viewModel: PlacesViewModel
private var latitude_cap : Double? = 0.0
/**
 * This copies latitude_cap's value at initialization (0.0) and does not track later changes.
 */
private var longitude_cap : Double? = latitude_cap
/**
 * Starts at coordinates 0,0 until it is replaced.
 */
internal var latlng_data: MarkerData = MarkerData("place", 0.0, 0.0)

val tabArray = arrayOf(
    "Ieškoti",
    "Siūlau",
    "Apie"
)
