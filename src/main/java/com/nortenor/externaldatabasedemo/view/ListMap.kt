/*
 * Shows a clustered map of places filtered by the category ids the launching intent carries, and
 * opens a details screen when a marker's info window is tapped. onCreate requests the map, sets up
 * the location and places view models, and listens for location-mode changes. onMapReady then
 * positions the camera, wires the map-type panel and buttons, and observes the places query. Each
 * emitted place gets a rounded distance and is appended to places, and placeMarkers turns the list
 * into cluster items. mHashMap links each cluster item back to its index in places, so the
 * info-window handler can copy that row's fields into the details intent.
 */
package com.nortenor.externaldatabasedemo.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager
import com.nortenor.externaldatabasedemo.R
import com.nortenor.externaldatabasedemo.Util.CalculateDistance
import com.nortenor.externaldatabasedemo.Util.GPSCheck
import com.nortenor.externaldatabasedemo.Util.IsLocationAvailable
import com.nortenor.externaldatabasedemo.Util.MyClusterManagerRenderer
import com.nortenor.externaldatabasedemo.model.LocationModel
import com.nortenor.externaldatabasedemo.model.PlaceItem
import com.nortenor.externaldatabasedemo.model.PlacesEntity
import com.nortenor.externaldatabasedemo.model.RowData
import com.nortenor.externaldatabasedemo.viewmodel.LocationViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModelFactory

class ListMap: AppCompatActivity(), OnMapReadyCallback {

    private lateinit var locationViewModel: LocationViewModel
    /**
     * Latest device coordinates from locationViewModel; they stay null until the first location
     * update arrives after startGettingLocation.
     */
    private var latitude_new: Double? = null
    private var longitude_new: Double? = null
    /**
     * Re-evaluated at start and then flipped by the GPSCheck callbacks; onMapReady and both
     * distance calculations read it at the time they run.
     */
    var isLocAvailable = false
    private lateinit var mMap: GoogleMap
    private lateinit var viewModel: PlacesViewModel
    var context_this: Context? = null
    /**
     * Maps each cluster item to its index in places, filled by placeMarkers; lookups depend on
     * PlaceItem's own equals and hashCode.
     */
    private val mHashMap = HashMap<PlaceItem, Int>()
    /**
     * Shared scratch value, overwritten by every distance rounding in the observer and the
     * info-window handler.
     */
    private var number2digits: Float = 0f
    /**
     * Keeps the last matched drawable between placeMarkers iterations, so a thumbnail with no
     * matching branch reuses the previous item's icon, or ic_action_name if no item has matched
     * yet.
     */
    private var icon: Int = R.drawable.ic_action_name
    private var marker_color = 0f
    private lateinit var latLng: LatLng
    private var markerItem = PlaceItem(0.0, 0.0, "Klaida", "", R.drawable.ic_action_name)
    private lateinit var clusterManager: ClusterManager<PlaceItem>
    private lateinit var myClusterManagerRenderer: MyClusterManagerRenderer
    private lateinit var places: ArrayList<RowData>
    private lateinit var gpsCheck: GPSCheck

    /**
     * Registers for the map before the view models exist, so onMapReady depends on context_this
     * and places, which are assigned later in this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_map)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.list_map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        val lm = getSystemService(LOCATION_SERVICE) as LocationManager
        //TEstai ar yra GPS provider
        isLocAvailable = IsLocationAvailable.checkIsLocationAvailable(lm)
        locationViewModel = ViewModelProviders.of(this).get(LocationViewModel::class.java)
        //pradek jeigu yra
        if (isLocAvailable) {
            // Starts observing device location only when a provider is available now; the receiver
            // below starts it later if location is switched on.
            startGettingLocation()
        }
        val viewModelProviderFactory = PlacesViewModelFactory(this)
        viewModel = ViewModelProvider(this, viewModelProviderFactory).get(PlacesViewModel::class.java)

        context_this = applicationContext
        places = ArrayList()

        /**
         * Be this tai tikrina ar ijunama gps ir kai ijunama startuoja iskvietima
         */
        this.registerReceiver(GPSCheck(object : GPSCheck.LocationCallBack {
            override fun turnedOn() {
                // Each switch-on calls startGettingLocation again, attaching one more observer to
                // locationData.
                startGettingLocation()
                isLocAvailable = true

            }
            override fun turnedOff() {
                isLocAvailable = false
            }
        }).also { gpsCheck = it }, IntentFilter(LocationManager.MODE_CHANGED_ACTION))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver from onCreate; it pairs with that registration.
        unregisterReceiver(gpsCheck)
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null) {
            mMap = googleMap
        }

        // The cluster manager is built here, once the map exists; placeMarkers later attaches the
        // renderer to it.
        clusterManager = ClusterManager(context_this, mMap)
        myClusterManagerRenderer = MyClusterManagerRenderer(
            context_this,
            clusterManager,
            mMap
        )


        // Makes the cluster manager recompute clusters whenever the camera stops moving.
        mMap.setOnCameraIdleListener(clusterManager)


        val stateValueList = intent.getIntegerArrayListExtra("state_value")

        // The category ids come from the state_value extra; if that extra is absent, the !! throws
        // a NullPointerException before any markers are loaded.
        val values = stateValueList?.toList()!!.toTypedArray()

        //naujausia lokacija
        val another_lat = intent.getDoubleExtra("latitude", 55.438336)
        val another_lng = intent.getDoubleExtra("longitude", 24.010917)
        // With location available, the intent's coordinates are used, or the fallback pair when
        // those extras are missing; without location, the fallback pair is always used.
        latLng = if (isLocAvailable) {
            LatLng(another_lat, another_lng)
        } else {
            LatLng(55.438336, 24.010917)
        }
        // Any position equal to the fallback pair gets a wide start, zoom 4 animated to 7 over
        // 2000 ms. For example, location is on but no latitude extra was passed, so another_lat
        // defaults and the fallback branch runs. Any other position starts at 6 and animates to
        // 11.
        if (latLng == LatLng(55.438336, 24.010917)) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4f))
            mMap.animateCamera(CameraUpdateFactory.zoomTo(7f), 2000, null)
        }
        else{
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 6f))
            mMap.animateCamera(CameraUpdateFactory.zoomTo(11f), 2000, null)
        }

        mMap.mapType = GoogleMap.MAP_TYPE_NORMAL

        // Initial panel state matches MAP_TYPE_NORMAL set just above: only the default background
        // is highlighted, the selection panel is hidden and the FAB shows.
        findViewById<View>(R.id.map_type_default_background).visibility = View.VISIBLE
        findViewById<View>(R.id.map_type_satellite_background).visibility = View.INVISIBLE
        findViewById<View>(R.id.map_type_terrain_background).visibility = View.INVISIBLE
        findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.map_type_selection).visibility = View.INVISIBLE


        // The Maps SDK accepts this only when location permission has already been granted;
        // otherwise it throws a SecurityException.
        mMap.isMyLocationEnabled = true
        mMap.uiSettings.isMapToolbarEnabled = true
        mMap.uiSettings.isMyLocationButtonEnabled = true
        mMap.uiSettings.isCompassEnabled = true



        // Opens the map-type panel with a circular reveal centred on the FAB's position at the
        // panel's top-right. For example, a 600 px panel and 112 px FAB give centre (544, 56) and
        // a radius growing from 56 to 600.
        findViewById<FloatingActionButton>(R.id.floatingActionButton).setOnClickListener {
            //Map type button
            val circularReveal = ViewAnimationUtils.createCircularReveal( // circular reveal animation
                findViewById(R.id.map_type_selection),                    // view
                (findViewById<ConstraintLayout>(R.id.map_type_selection).width - findViewById<FloatingActionButton>(
                    R.id.floatingActionButton
                ).width / 2),                                               // center_x
                (findViewById<FloatingActionButton>(R.id.floatingActionButton).height / 2), // center_y
                findViewById<FloatingActionButton>(R.id.floatingActionButton).width / 2.0f,           // start radius
                (findViewById<ConstraintLayout>(R.id.map_type_selection).width).toFloat()   // end radius
            )

            circularReveal.duration = 200
            circularReveal.interpolator = AccelerateDecelerateInterpolator()

            circularReveal.addListener(object : AnimatorListenerAdapter() {    // add a listener to know once the animation starts

                // The panel is made visible when the reveal starts, because the reveal clips the
                // view and an invisible view would show nothing.
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // make the view visible
                    findViewById<ConstraintLayout>(R.id.map_type_selection).visibility = View.VISIBLE
                }
            })

            circularReveal.start()                                      // start the animation
            // The FAB is hidden at once; its visibility later tells the map-click handler that the
            // panel is open.
            findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility =
                View.INVISIBLE
        }

        mMap.setOnMapClickListener {
            // Only acts while the panel is open, which is marked by the hidden FAB; clicks at
            // other times do nothing here.
            if (findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility == View.INVISIBLE) {

                // Reverse of the opening reveal: the radius shrinks from the panel width to the
                // FAB's half-width around the same centre.
                val circularReveal = ViewAnimationUtils.createCircularReveal( // circular reveal animation
                    findViewById(R.id.map_type_selection),                    // view
                    (findViewById<ConstraintLayout>(R.id.map_type_selection).width - findViewById<FloatingActionButton>(
                        R.id.floatingActionButton
                    ).width / 2),                                               // center_x
                    (findViewById<FloatingActionButton>(R.id.floatingActionButton).height / 2), // center_y
                    findViewById<ConstraintLayout>(R.id.map_type_selection).width.toFloat(),    // start radius
                    findViewById<FloatingActionButton>(R.id.floatingActionButton).width / 2.0f           // end radius
                )


                val duration = 200
                circularReveal.duration = duration.toLong()

                circularReveal.interpolator = AccelerateDecelerateInterpolator()

                circularReveal.addListener(object : AnimatorListenerAdapter() {    // add a listener to know once the animation finishes

                    // The panel becomes invisible only after the shrink ends, so the closing
                    // animation stays on screen.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // hide the view
                        findViewById<ConstraintLayout>(R.id.map_type_selection).visibility =
                            View.INVISIBLE
                    }
                })
                // The FAB comes back after half the duration (100 ms), while the panel is still
                // shrinking over it.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<FloatingActionButton>(R.id.floatingActionButton).visibility =
                            View.VISIBLE                                     // primary fab
                    }
                }, (duration / 2).toLong())
                circularReveal.start()

            }
        }

        // Each of the three map-type buttons highlights its own background and turns its label
        // blue, greys the other two labels, then switches the map type.
        findViewById<ImageButton>(R.id.map_type_default).setOnClickListener {
            findViewById<View>(R.id.map_type_default_background).visibility = View.VISIBLE
            findViewById<View>(R.id.map_type_satellite_background).visibility = View.INVISIBLE
            findViewById<View>(R.id.map_type_terrain_background).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.map_type_default_text).setTextColor(Color.BLUE)
            findViewById<TextView>(R.id.map_type_satellite_text).setTextColor(Color.parseColor("#808080"))
            findViewById<TextView>(R.id.map_type_terrain_text).setTextColor(Color.parseColor("#808080"))
            mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        }

        findViewById<ImageButton>(R.id.map_type_satellite).setOnClickListener {
            findViewById<View>(R.id.map_type_default_background).visibility = View.INVISIBLE
            findViewById<View>(R.id.map_type_satellite_background).visibility = View.VISIBLE
            findViewById<View>(R.id.map_type_terrain_background).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.map_type_default_text).setTextColor(Color.parseColor("#808080"))
            findViewById<TextView>(R.id.map_type_satellite_text).setTextColor(Color.BLUE)
            findViewById<TextView>(R.id.map_type_terrain_text).setTextColor(Color.parseColor("#808080"))
            // The panel's satellite button selects the hybrid type, while the options menu has
            // separate satellite and hybrid entries.
            mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        }

        findViewById<ImageButton>(R.id.map_type_terrain).setOnClickListener {
            findViewById<View>(R.id.map_type_default_background).visibility = View.INVISIBLE
            findViewById<View>(R.id.map_type_satellite_background).visibility = View.INVISIBLE
            findViewById<View>(R.id.map_type_terrain_background).visibility = View.VISIBLE
            findViewById<TextView>(R.id.map_type_default_text).setTextColor(Color.parseColor("#808080"))
            findViewById<TextView>(R.id.map_type_satellite_text).setTextColor(Color.parseColor("#808080"))
            findViewById<TextView>(R.id.map_type_terrain_text).setTextColor(Color.BLUE)
            mMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
        }



        // Sends the tapped item's row to Place_details; the !! lookup throws if the item was never
        // registered in mHashMap by placeMarkers.
        clusterManager.setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener { marker: PlaceItem ->
            Log.e("create ", "ItemInfoWindowClick")
            val intent = Intent(context_this, Place_details::class.java)
            val placeIndex = mHashMap[marker]!!
            intent.putExtra(
                "name",
                places[placeIndex].placeName
            )
            intent.putExtra(
                "id",
                places[placeIndex].id
            )
            intent.putExtra(
                "description",
                places[placeIndex].description
            )
            intent.putExtra(
                "latitude",
                places[placeIndex].latitude
            )
            intent.putExtra(
                "longitude",
                places[placeIndex].longitude
            )
            // A stored distance of 0 means the observer had no location when it loaded the row. If
            // location is on now, the distance is recomputed from the latest observed coordinates,
            // divided by 1000 and rounded to two decimals: 12345.6 becomes 12.3456, then
            // round(1234.56) = 1235, giving 12.35.
            if (places[placeIndex].distance == 0f && isLocAvailable) {
                val distance = CalculateDistance().calculate(
                    latitude_new,
                    longitude_new,
                    places[placeIndex].latitude,
                    places[placeIndex].longitude
                ) / 1000
                number2digits = (Math.round(distance * 100.0) / 100.0).toFloat()

                intent.putExtra(
                    "distance",
                    number2digits
                )
            } else {
                intent.putExtra(
                    "distance",
                    places[placeIndex].distance
                )
            }
            intent.putExtra(
                "img",
                places[placeIndex].fullpic
            )
            // The activity is started from the application context, not this activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK for that.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context_this!!.startActivity(intent)
        })
        // Load the selected places and put them on the map
        var i = 0
        // The counter i lives outside the observer, so a later emission inserts after the rows
        // already added. places is not cleared, and each emission passes the whole grown list to
        // placeMarkers.
        viewModel.getPlacesByCategories(values).observe(this,
            object : Observer<List<PlacesEntity>> {
                override fun onChanged(t: List<PlacesEntity>) {

                    for (elements in t) {
                        // Distance here is measured from the intent's coordinates, not the latest
                        // device location, using the same divide-by-1000 and two-decimal rounding
                        // as the info-window handler.
                        if (isLocAvailable) {

                            val distance = CalculateDistance().calculate(
                                another_lat,
                                another_lng,
                                elements.latitude,
                                elements.longtitude
                            ) / 1000
                            number2digits =
                                (Math.round(distance * 100.0) / 100.0).toFloat()

                        } else {
                            // Zero marks rows loaded without location; the info-window handler
                            // recomputes them on tap.
                            number2digits = 0f
                        }
                        places.add(
                            i,
                            RowData(
                                elements.id,
                                elements.rowid,
                                elements.placeName,
                                elements.longtitude,
                                elements.latitude,
                                elements.thumbnail,
                                elements.fullpic,
                                elements.description,
                                number2digits,
                                elements.timestamp)
                        )
                        i += 1
                    }
                    // Markers are added only after the whole emitted list has been appended, so
                    // every index stored in mHashMap points into places.
                    placeMarkers(mMap,places)
                }
            })

    }
    /**
     * Sukuria markerius su pasirinktais vietoves parametrais ir atitinkamu pav is drawable
     */
    private fun placeMarkers(gMap: GoogleMap?,marker : ArrayList<RowData>){
        if (gMap != null) {
            if (clusterManager == null)
                clusterManager = ClusterManager(context_this, gMap)
            if (myClusterManagerRenderer == null)
                myClusterManagerRenderer = MyClusterManagerRenderer(
                    context_this,
                    clusterManager,
                    gMap
                )
            // The custom renderer is attached before any items are added, so every item is drawn
            // through it.
            clusterManager.renderer = myClusterManagerRenderer

            // add markers from database to the map
            for (coordinate in 0..(marker.size - 1)) {
                // Translates the stored thumbnail name into a marker drawable; several names map
                // to a differently named resource with a 2 suffix.
                when(marker[coordinate].thumbnail){
                    "ic_castle" -> this.icon = R.drawable.ic_castle
                    "ic_castle2" -> this.icon = R.drawable.ic_castle2
                    "ic_nature" -> this.icon = R.drawable.ic_nature2
                    "ic_kart" -> this.icon = R.drawable.ic_kart2
                    "ic_cross" -> this.icon = R.drawable.ic_cross2
                    "ic_bicycle" -> this.icon = R.drawable.ic_bicycle2
                    "ic_grave" -> this.icon = R.drawable.ic_grave2
                    "ic_food" -> this.icon = R.drawable.ic_food2
                    "ic_chill" -> this.icon = R.drawable.ic_chill2
                    "ic_park" -> this.icon = R.drawable.ic_park2
                    "ic_basketball" -> this.icon = R.drawable.ic_basketball2
                    "ic_tree" -> this.icon = R.drawable.ic_tree2
                    "ic_village" -> this.icon = R.drawable.ic_village2
                    "ic_church" -> this.icon = R.drawable.ic_church2
                    "ic_wake" -> this.icon = R.drawable.ic_wake2
                    "ic_action_name" -> this.icon = R.drawable.ic_action_name
                    "ic_palace" -> this.icon = R.drawable.ic_palace2
                    "ic_monument" -> this.icon = R.drawable.ic_monument12
                    "ic_monument2" -> this.icon = R.drawable.ic_monument2
                    "ic_swords" -> this.icon = R.drawable.ic_swords2
                    "ic_horse_riding" -> this.icon = R.drawable.ic_horse_riding2
                    "ic_onhorse" -> this.icon = R.drawable.ic_onhorse
                    "ic_hill" -> this.icon = R.drawable.ic_hill2
                    "ic_kayak" -> this.icon = R.drawable.ic_kayak2
                    "ic_scenery" -> this.icon = R.drawable.ic_scenery2
                    "ic_sign" -> this.icon = R.drawable.ic_sign2
                    "ic_rock" -> this.icon = R.drawable.ic_rock2
                    "ic_mask" -> this.icon = R.drawable.ic_mask2
                    "ic_lighthouse" -> this.icon = R.drawable.ic_lighthouse2
                    "ic_bunker" -> this.icon = R.drawable.ic_bunker2
                    "ic_observation" -> this.icon = R.drawable.ic_observation2
                    "ic_boot" -> this.icon = R.drawable.ic_boot2
                    "ic_bridge" -> this.icon = R.drawable.ic_bridge2
                    "ic_plant" -> this.icon = R.drawable.ic_plant2
                }
                try {
                    val lat = marker[coordinate].latitude
                    val lng = marker[coordinate].longitude
                    val place_name = marker[coordinate].placeName
                    // markerItem is replaced on each pass, and only the mapping in mHashMap keeps
                    // earlier items reachable.
                    markerItem = PlaceItem(
                        lat,
                        lng,
                        place_name,
                        "",
                        this.icon
                    )
                    clusterManager.addItem(markerItem)
                    // coordinate is the index into the list passed in, which is places when called
                    // from the observer, so the info-window handler can find the row again.
                    mHashMap[markerItem] = coordinate
                } catch (e: Exception) {
                    // A failing row is logged and skipped, and the loop continues with the next
                    // one.
                    e.printStackTrace()
                }
            }
            // The items may arrive after the camera went idle: they are drawn now.
            clusterManager.cluster()
        }
    }
    private fun startGettingLocation(){
        // Records each new fix into latitude_new and longitude_new; the info-window handler reads
        // them for rows whose distance is still 0.
        locationViewModel.locationData.observe(
            this,
            object :
                Observer<LocationModel> {
                override fun onChanged(t: LocationModel) {
                    latitude_new = t.latitude
                    longitude_new = t.longitude
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(
            R.menu.map_options,
            menu
        )
        // Returning true lets the inflated map_options menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true. Unknown ids go to the superclass. Every branch uses mMap,
        // which is assigned in onMapReady, so this needs the map to be ready.
        return when (item.itemId) {
            R.id.normal_map -> {
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                true
            }
            R.id.satellite_map -> {
                mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                true
            }
            R.id.terrain_map -> {
                mMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
                true
            }
            R.id.hybrid_map -> {
                mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
