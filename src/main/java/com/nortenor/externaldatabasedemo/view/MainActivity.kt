package com.nortenor.externaldatabasedemo.view

import android.content.Context
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayoutMediator
import com.nortenor.externaldatabasedemo.Adapters.ViewPagerAdapter
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.Util.LocationRequestDialog
import com.nortenor.externaldatabasedemo.api.Jsonapi
import com.nortenor.externaldatabasedemo.api.RetrofitInstance
import com.nortenor.externaldatabasedemo.databinding.ActivityMainBinding
import com.nortenor.externaldatabasedemo.model.ListOfPlaces
import com.nortenor.externaldatabasedemo.model.MarkerData
import com.nortenor.externaldatabasedemo.viewmodel.MarkerViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModelFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Top-level lateinit: reading it before assignment throws UninitializedPropertyAccessException.
 */
lateinit var binding : ActivityMainBinding
internal lateinit var markerViewModel: MarkerViewModel
var online_db_version_number = 0

/*Not the most elegant solution or best practice because ViewModel should only be
accessed on UI controller andactivities and fragments are UI controllers so it should be passed via ViewModel factory instead.
TODO: needs to refactored */
lateinit var viewModel: PlacesViewModel
private var latitude_cap : Double? = 0.0
/**
 * This copies latitude_cap's value at initialization (0.0) and does not track later changes.
 */
private var longitude_cap : Double? = latitude_cap
/**
 * Starts at coordinates 0,0 until it is replaced.
 */
internal var latlng_data: MarkerData = MarkerData("place", 0.0, 0.0)

val tabArray = arrayOf(
    "Ieškoti",
    "Siūlau",
    "Apie"
)

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Scoped to this activity: SuggestPlace gets the same instance through its activity, and
        // SuggestMap sends the chosen point through it.
        markerViewModel = ViewModelProviders.of(this).get(MarkerViewModel::class.java)
        viewModel = ViewModelProvider(this, PlacesViewModelFactory(applicationContext)).get(PlacesViewModel::class.java)

        binding.viewPager.adapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabArray[position]
        }.attach()

        LocationRequestDialog.settingsDialog(this, this)
    }

    /**
     * Called on a new MainActivity() from UpdateFragment, so it uses only its arguments and the
     * top-level viewModel of the running activity. The places are written off the main thread,
     * because Room refuses queries on it, and the local version is set to version afterwards.
     */
    fun updateLocalDb(context: Context, version: Int) {
        RetrofitInstance.getRetrofitInstance().create(Jsonapi::class.java).getData()
            .enqueue(object : Callback<ListOfPlaces> {
                override fun onResponse(call: Call<ListOfPlaces>, response: Response<ListOfPlaces>) {
                    val places = response.body()?.listofplaces
                    if (places == null) {
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                        return
                    }
                    Thread {
                        viewModel.upsert(places)
                        viewModel.updateDBVersion(version)
                    }.start()
                }

                override fun onFailure(call: Call<ListOfPlaces>, t: Throwable) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
