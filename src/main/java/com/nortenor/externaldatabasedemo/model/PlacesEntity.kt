package com.nortenor.externaldatabasedemo.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Places")
data class PlacesEntity(
    @PrimaryKey(autoGenerate = false)
    val id:Int,
    val rowid:Int,
    val placeName:String,
    val longtitude:Double,
    val latitude:Double,
    val thumbnail:String,
    val fullpic:String,
    val description:String,
    val timestamp:Int,
    // Category N (1 to 9, in FindPlacesFragment's button order) holds N; NULL when the place is not
    // of that category.
    val dvarai:Int? = null,
    val gamta:Int? = null,
    val istorija:Int? = null,
    val kultura:Int? = null,
    val muziejai:Int? = null,
    val paminklai:Int? = null,
    val pramogos:Int? = null,
    val regykla:Int? = null,
    val takai:Int? = null
)
