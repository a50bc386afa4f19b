/*
 * Forwards place, count and database-version queries to PlacesRepository. It also turns rows
 * received online into PlacesEntity records: each row's timestamp text is parsed to a Date,
 * reduced to whole seconds, and upserted one row at a time.
 */
package com.nortenor.externaldatabasedemo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.nortenor.externaldatabasedemo.model.LocalDbVersionEntity
import com.nortenor.externaldatabasedemo.model.PlacesEntity
import com.nortenor.externaldatabasedemo.model.RowDataOnline
import com.nortenor.externaldatabasedemo.repository.PlacesRepository

import java.text.SimpleDateFormat
import java.util.Date

open class PlacesViewModel constructor(private val placesRepository: PlacesRepository) : ViewModel(){

    /**
     * Each read calls the repository again, so observe the returned LiveData rather than reading
     * this repeatedly.
     */
    val allPlacesViewModel: LiveData<List<PlacesEntity>>
        get() = placesRepository.getAllPlaces()

    fun getPlacesByCategories(state_value: Array<Int>): LiveData<List<PlacesEntity>> {
        return placesRepository.getPlacesByCategories(state_value)
    }

    fun getPlaceById(id: Int): PlacesEntity? {
        return placesRepository.getPlaceById(id)
    }

    fun getCount(): LiveData<Int> {
        return placesRepository.getCount()
    }

    fun upsert(places: List<RowDataOnline>){
        for(place in places){
            val idItem = place.id
            val rowIdItem = place.rowid
            val nameItem = place.placeName
            val longItem = place.longtitude
            val latItem = place.latitude
            val thumbnail = place.thumbnail
            val fullpic = place.fullpic
            val desc = place.description
            // A timestamp that does not parse stops the loop, and rows already upserted stay
            // stored.
            val timeStamp : Date = this.convertStringToDate(place.timestamp)!!
            // Arguments follow the PlacesEntity constructor order, so longitude comes before
            // latitude and the eight category flags follow.
            val placeEntity = PlacesEntity(idItem, rowIdItem, nameItem, longItem, latItem, thumbnail, fullpic, desc, this.dateToTimestamp(timeStamp),
                place.dvarai, place.gamta, place.istorija, place.kultura, place.muziejai, place.paminklai, place.pramogos, place.regykla, place.takai)
            placesRepository.upsert(placeEntity)
        }
    }

    fun convertStringToDate(unparsedTimestamp: String): Date? {
        // Text must match year-month-day hour:minute:second and is read in the device's default
        // time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date= format.parse(unparsedTimestamp)
        return date
    }

    fun dateToTimestamp(date: Date): Int {
        // Seconds since the epoch, as the shipped database stores them; milliseconds overflow Int.
        return (date.time / 1000).toInt()
    }

    fun getDbVersion(): LiveData<LocalDbVersionEntity> {
        return placesRepository.getDbVersion()
    }

    fun updateDBVersion(version: Int): Int {
        // Id 1 keeps the version in a single row, and the repository's integer result is returned
        // unchanged.
        val db = LocalDbVersionEntity(1, version)
        return placesRepository.updateDBVersion(db)
    }
}
