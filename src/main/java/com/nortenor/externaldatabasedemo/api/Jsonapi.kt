/*
 * Retrofit endpoint that GETs connectTest.php and parses the body as ListOfPlaces.
 */
package com.nortenor.externaldatabasedemo.api

import com.nortenor.externaldatabasedemo.model.ListOfPlaces
import retrofit2.Call
import retrofit2.http.GET

interface Jsonapi {
    @GET("connectTest.php")
    fun getData(): Call<ListOfPlaces>
}
