/*
 * Shows the places in the categories passed from FindPlacesFragment as a list sorted by distance
 * from the user. Category values and coordinates come from the intent, and
 * PlacesViewModel.getPlacesByCategories is observed with them. Each emitted entity becomes a
 * RowData carrying its rounded distance. On each emission the RecyclerView adapter is rebuilt, and
 * the progress bar stays visible until the first emission.
 */
package com.nortenor.externaldatabasedemo.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortenor.externaldatabasedemo.Adapters.RecyclerViewAdapter
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.Util.CalculateDistance
import com.nortenor.externaldatabasedemo.model.RowData
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModelFactory

class ListData : AppCompatActivity() {
    private lateinit var requested_places: ArrayList<RowData>
    lateinit var viewModel: PlacesViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_data)

        val context = this.applicationContext
        viewModel = ViewModelProvider(
                this,
                PlacesViewModelFactory(context)
        ).get(PlacesViewModel::class.java)

        requested_places = arrayListOf<RowData>()
        var index = 0;
        // Missing coordinates default to 0.0, so distances are then measured from that point.
        val userLatitude = intent.getDoubleExtra("latitude", 0.0)
        val userLongitude = intent.getDoubleExtra("longitude", 0.0)
        // The !! throws if the state_value extra is missing, and getPlacesByCategories needs at
        // least nine entries.
        val array: List<Int> = intent.getIntegerArrayListExtra("state_value")?.toList()!!
        val stateValues = array.toTypedArray()
        val progress_Bar = findViewById<ProgressBar>(R.id.progress_Bar)

        progress_Bar.visibility = View.VISIBLE

        val placesListLD = viewModel.getPlacesByCategories(stateValues)
        placesListLD.observe(this, {
            for (i in it) {
                // The calculate result is divided by 1000 and rounded to two decimals; for
                // example, 12345.6 gives 12.3456, then 12.35.
                val distance: Float = CalculateDistance().calculate(userLatitude, userLongitude, i.latitude, i.longtitude) / 1000
                val dist = (Math.round(distance * 100.0) / 100.0)
                requested_places.add(index, RowData(i.id, i.rowid, i.placeName, i.longtitude, i.latitude, i.thumbnail, i.fullpic, i.description, dist.toFloat(), i.timestamp))
                index++
            }
            // Sorts nearest first by the rounded distance.
            if (requested_places.size > 1) {
                requested_places.sortBy { it.distance }
            }
            val recyclerView: RecyclerView = findViewById(R.id.recycler_view)

            recyclerView.adapter = RecyclerViewAdapter(requested_places, context)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.setHasFixedSize(true)

            progress_Bar.visibility = View.GONE
        })
    }
}
