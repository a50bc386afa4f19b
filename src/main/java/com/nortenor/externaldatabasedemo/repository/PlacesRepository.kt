/*
 * Passes each place and version query straight to one PlacesDao, returning LiveData for observed
 * reads and plain values for the lookup and writes. getInstance builds one repository under
 * double-checked locking, and later calls get that same instance whatever DAO they pass.
 */
package com.nortenor.externaldatabasedemo.repository

import androidx.lifecycle.LiveData

import com.nortenor.externaldatabasedemo.model.LocalDbVersionEntity
import com.nortenor.externaldatabasedemo.model.PlacesDao
import com.nortenor.externaldatabasedemo.model.PlacesEntity

/*Database repository is an abstraction layer between the data sources and business logic of the app.
* All SQL querries are executed in this class using DAO's.*/
class PlacesRepository private constructor(private val placesDao: PlacesDao) {

    fun getAllPlaces(): LiveData<List<PlacesEntity>> = placesDao.getAllPlaces()
    /**
     * Only indices 0 to 8 are read, each as its own DAO argument, so an array shorter than nine
     * throws.
     */
    fun getPlacesByCategories(state_value: Array<Int>): LiveData<List<PlacesEntity>> = placesDao.getPlacesByCategories(state_value[0], state_value[1],state_value[2],state_value[3],state_value[4],state_value[5],state_value[6],state_value[7],state_value[8])
    fun getPlaceById(id: Int): PlacesEntity = placesDao.findPlaceById(id)
    fun getCount():LiveData<Int> = placesDao.getCount()
    fun updateDBVersion(version: LocalDbVersionEntity): Int = placesDao.updateDBVersion(version)
    fun upsert(place: PlacesEntity) {placesDao.upsert(place)}
    fun getDbVersion(): LiveData<LocalDbVersionEntity> = placesDao.getDBVersion()


    companion object {

        // Volatile so a thread that reads it outside the lock sees a fully built instance.
        @Volatile
        private var instance: PlacesRepository? = null

        fun getInstance(placesDao: PlacesDao) =
                instance ?: synchronized(this) {
                    instance ?: PlacesRepository(placesDao).also { instance = it }
                }
    }

}
