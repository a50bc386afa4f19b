package com.nortenor.externaldatabasedemo.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PlacesEntity::class, LocalDbVersionEntity::class], version = 2)
abstract class PlacesDatabase : RoomDatabase() {

    companion object {
        const val DB_NAME = "CopiedPlacesDatabase.db"

        @Volatile
        private var instance: PlacesDatabase? = null

        fun getDatabase(context: Context): PlacesDatabase {
            // Double-checked locking: the volatile field lets callers skip the lock once the
            // database is built, and the second check keeps a caller that waited on the lock from
            // building another.
            return instance ?: synchronized(this) {
                val instance = PlacesDatabase.instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    PlacesDatabase::class.java,
                    DB_NAME
                ).fallbackToDestructiveMigration()
                    .createFromAsset("database/places.db")
                    .build()
                PlacesDatabase.instance = instance
                instance
            }
        }
    }
    abstract fun placesDao():PlacesDao
}
