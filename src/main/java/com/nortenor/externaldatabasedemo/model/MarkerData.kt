/*
 * Plain holder pairing a place name with its map coordinates.
 */
package com.nortenor.externaldatabasedemo.model

data class MarkerData (
    val placeName:String,
    val longitude:Double,
    val latitude:Double
)
