package com.nortenor.externaldatabasedemo.model

/**
 * One place as the list and the map show it: a PlacesEntity row with its distance from the user in
 * km (0 when it is not known).
 */
data class RowData(
    val id: Int,
    val rowid: Int,
    val placeName: String,
    val longitude: Double,
    val latitude: Double,
    val thumbnail: String,
    val fullpic: String,
    val description: String,
    val distance: Float,
    val timestamp: Int
)
