/*
 * Supplies PlacesViewModel with a repository built on the database's DAO. Any other requested
 * class throws IllegalArgumentException.
 */
package com.nortenor.externaldatabasedemo.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.nortenor.externaldatabasedemo.model.PlacesDatabase
import com.nortenor.externaldatabasedemo.repository.PlacesRepository

class PlacesViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for PlacesViewModel or one of its supertypes passes this check, but a request
        // for a subclass of PlacesViewModel does not.
        if (modelClass.isAssignableFrom(PlacesViewModel::class.java)) {
            val placesObj = PlacesRepository.getInstance(PlacesDatabase.getDatabase(context).placesDao())
            @Suppress("UNCHECKED_CAST")
            return PlacesViewModel(placesObj) as T
        }
        throw IllegalArgumentException("unknownn viewmodel class")
    }
}
