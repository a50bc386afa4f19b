/*
 * Plain holder for a coordinate pair and its accuracy value.
 */
package com.nortenor.externaldatabasedemo.model

data class LocationModel(
    val latitude: Double,
    val longitude: Double,
    val accuracy:Float
)
