/*
 * Room row in DbVersion holding a version number; the DAO reads id 1.
 */
package com.nortenor.externaldatabasedemo.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "DbVersion")
data class LocalDbVersionEntity(

    @PrimaryKey(autoGenerate = false)
    val id:Int,
    val version:Int
)
