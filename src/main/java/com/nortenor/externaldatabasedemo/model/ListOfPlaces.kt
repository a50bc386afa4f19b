/*
 * Gson wrapper mapping the JSON "listofplaces" array to RowDataOnline rows.
 */
package com.nortenor.externaldatabasedemo.model

import com.google.gson.annotations.SerializedName

data class ListOfPlaces(@SerializedName("listofplaces")
                   var listofplaces:List<RowDataOnline>)
