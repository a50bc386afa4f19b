/*
 * Room DAO over the Places and DbVersion tables; LiveData queries re-emit when their tables
 * change, while lookups and writes return directly on the calling thread.
 */
package com.nortenor.externaldatabasedemo.model

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PlacesDao {


    /**
     * Matches on rowid rather than the id primary key.
     */
    @Query("SELECT * FROM Places where rowid=:id limit 1")
    fun findPlaceById(id: Int):PlacesEntity
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(place: PlacesEntity):Long

    @Update
    fun update(place: PlacesEntity):Int


    @Query("Select * from Places order by rowid asc")
    fun getAllPlaces():LiveData<List<PlacesEntity>>

    @Query("Select Count(*) from Places")
    fun getCount():LiveData<Int>

    @Query("Select * from Dbversion where id=1")
    fun getDBVersion():LiveData<LocalDbVersionEntity>

    @Update
    fun updateDBVersion(version: LocalDbVersionEntity):Int

    /**
     * Each category column holds its own number or NULL, and NULL equals nothing in SQL, so
     * passing a category's number selects it and passing 0 leaves it out; with dvarai=1 and all
     * others 0, only rows whose dvarai is 1 return.
     */
    @Query("Select * from Places where " +
            " ( dvarai=:dvarai " +
            " or gamta=:gamta " +
            " or istorija=:istorija " +
            " or kultura=:kultura " +
            " or muziejai=:muziejai " +
            " or paminklai=:paminklai " +
            " or pramogos=:pramogos " +
            " or regykla =:regykla " +
            " or takai=:takai ) " +
            " order by rowid asc")
    fun getPlacesByCategories(
        dvarai:Int,
        gamta:Int,
        istorija:Int,
        kultura:Int,
        muziejai:Int,
        paminklai:Int,
        pramogos:Int,
        regykla:Int,
        takai:Int):LiveData<List<PlacesEntity>>
    fun upsert(place: PlacesEntity){
        insert(place)
        // With IGNORE, insert returns -1 when the primary key already exists, and only then is the
        // row updated.
        if (insert(place)==-1L){
            update(place)
        }
    }
}
