/*
 * Holds shared compile-time values: the base URL, the string tags MAP, GPS and NOGPS, Facebook
 * page details and a request code.
 */
package com.nortenor.externaldatabasedemo.Util

class Constants {
    companion object {
        const val BASE_URL : String = "http://places-api.example/"
        const val MAP : String = "MAP"
        const val GPS: String = "GPS"
        const val NOGPS: String = "NOGPS"

        //Facebook
        const val FACEBOOK_PAGE_ID: String = "Sample Page"
        const val FACEBOOK_URL: String = "https://www.facebook.com/Sample-Page-000000000000000/"

        const val REQUEST_CHECK_SETTING = 999
    }
}
