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
    val timestamp:Int
)
