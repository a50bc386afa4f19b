/*
 * Lazily builds one Gson-backed Retrofit client whose base URL comes from the places.api.url
 * system property, or a default, and returns that same client on later calls.
 */
package com.nortenor.externaldatabasedemo.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    private var retrofit: Retrofit? = null

    fun getRetrofitInstance(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("places.api.url", "https://places.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }else return retrofit!!

        return retrofit!!
    }
}
