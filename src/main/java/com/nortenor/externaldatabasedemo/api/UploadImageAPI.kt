/*
 * Retrofit service for multipart image uploads to api.php with apicall=upload; calling
 * UploadImageAPI() goes through the companion's invoke operator, which builds a new Gson-backed
 * client whose base URL comes from places.upload.url or a default.
 */
package com.nortenor.externaldatabasedemo.api

import com.nortenor.externaldatabasedemo.model.UploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadImageAPI {
        @Multipart
        @POST("api.php?apicall=upload")
        fun uploadImage(
            @Part image: MultipartBody.Part,
            @Part("desc") desc: RequestBody
        ): Call<UploadResponse>

        companion object{
            operator fun invoke(): UploadImageAPI {

                return Retrofit.Builder()
                    .baseUrl(System.getProperty("places.upload.url", "https://uploads.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(UploadImageAPI::class.java)
            }
        }
    }
