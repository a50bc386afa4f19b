package com.nortenor.externaldatabasedemo.model

/**
 * One place as the server's connectTest.php lists it. The timestamp is text in the form
 * "yyyy-MM-dd HH:mm:ss", which PlacesViewModel.convertStringToDate parses; the category columns are
 * those of PlacesEntity.
 */
data class RowDataOnline(
    val id: Int,
    val rowid: Int,
    val placeName: String,
    val longtitude: Double,
    val latitude: Double,
    val thumbnail: String,
    val fullpic: String,
    val description: String,
    val timestamp: String,
    val dvarai: Int? = null,
    val gamta: Int? = null,
    val istorija: Int? = null,
    val kultura: Int? = null,
    val muziejai: Int? = null,
    val paminklai: Int? = null,
    val pramogos: Int? = null,
    val regykla: Int? = null,
    val takai: Int? = null
)
