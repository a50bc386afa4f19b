/*
 * Tests ListMap and SuggestMap under Robolectric by reaching them as the app does. A search or a
 * button on MainActivity yields an intent, the test builds the target activity from that intent,
 * and mapIn gives the GoogleMap inside it. Markers, camera position, map type and the intents
 * started by info-window clicks are then read back from the map and from Robolectric's record of
 * started activities. openMap is shared by the ListMap tests; it always searches dvarai and
 * kultura, which together give five places.
 */
package com.nortenor.externaldatabasedemo

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.LocationManager
import android.view.View
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.button.MaterialButton
import com.nortenor.externaldatabasedemo.view.ListMap
import com.nortenor.externaldatabasedemo.view.MainActivity
import com.nortenor.externaldatabasedemo.view.Place_details
import com.nortenor.externaldatabasedemo.view.SuggestMap

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The places map (ListMap) and choosing a suggestion's location (SuggestMap). */
@RunWith(RobolectricTestRunner::class)
class MapsTest {

    @After
    fun tearDown() = forgetSingletons()

    /** Searches manors and culture on the map from the first tab; with a fix when one is given. */
    private fun openMap(userAt: LatLng?): Pair<ListMap, GoogleMap> {
        // btn_gps_on is clicked only when a fix is given, so a null userAt searches with the
        // location toggle left untouched.
        val location = if (userAt != null) listOf(R.id.btn_gps_on) else listOf()
        val search = searchFromFirstTab(listOf(R.id.dvarai, R.id.kultura, R.id.zemelapis) + location, userAt)
        assertEquals(ListMap::class.java.name, search.component!!.className)
        // Building ListMap from the started intent passes on its extras, as the system would.
        val listMap = Robolectric.buildActivity(ListMap::class.java, search).setup().get()
        val map = mapIn(listMap, R.id.list_map)
        // Setup alone does not place the markers, so the test waits until all five are there.
        waitFor { map.markers.size == 5 }
        return listMap to map
    }

    /**
     * single fails when no marker, or more than one, has the title.
     */
    private fun GoogleMap.marker(title: String) = markers.single { it.title == title }

    private fun openDetailsOf(map: GoogleMap, title: String): Intent {
        // An info-window click opens the place's details; the intent carries the name, distance,
        // coordinates and picture that later assertions read.
        map.performInfoWindowClick(map.marker(title))
        val details = shadowOf(app).nextStartedActivity
        assertEquals(Place_details::class.java.name, details.component!!.className)
        assertEquals(title, details.getStringExtra("name"))
        return details
    }

    /**
     * Marker icons are compared by their centre pixel, so the check does not depend on the icon's
     * size.
     */
    private fun centreOf(marker: Marker) = marker.icon.bitmap!!.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun mapShowsTheChosenPlacesAroundTheUserAndOpensTheirDetails() {
        val user = LatLng(54.6858, 25.2876)
        val (_, map) = openMap(user)
        // With a fix, the camera centres on the user at zoom 11.
        assertEquals(user, map.cameraPosition.target)
        assertEquals(11f, map.cameraPosition.zoom)
        assertEquals(setOf("Užutrakio dvaras", "Plungės dvaras", "Raganų kalnas", "Kryžių kalnas", "Vilniaus arkikatedra"),
            map.markers.map { it.title }.toSet())

        // Each marker shows the icon that its place's thumbnail names.
        val icons = mapOf("Užutrakio dvaras" to R.drawable.ic_palace2, "Raganų kalnas" to R.drawable.ic_mask2,
            "Kryžių kalnas" to R.drawable.ic_church2)
        for ((title, icon) in icons) {
            val expected = BitmapFactory.decodeResource(app.resources, icon).let { it.getPixel(it.width / 2, it.height / 2) }
            assertEquals(title, expected, centreOf(map.marker(title)))
        }

        val details = openDetailsOf(map, "Užutrakio dvaras")
        // 20.54 km is this place's distance from the user as the details receive it; the next test
        // expects the same figure once a fix for the same position arrives.
        assertEquals(20.54f, details.getFloatExtra("distance", -1f), 0f)
        assertEquals(54.6391, details.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals(24.9797, details.getDoubleExtra("longitude", 0.0), 0.0)
        assertEquals("http://places.example/images/uzutrakis.jpg", details.getStringExtra("img"))
    }

    @Test
    fun withoutLocationTheMapShowsLithuaniaAndDistancesAreComputedOnceAFixArrives() {
        locationManager.setLocationEnabled(false)
        val (_, map) = openMap(null)
        // Without location, the camera falls back to a fixed point at zoom 7, and distances are 0
        // because none can be computed.
        assertEquals(LatLng(55.438336, 24.010917), map.cameraPosition.target)
        assertEquals(7f, map.cameraPosition.zoom)
        assertEquals(0f, openDetailsOf(map, "Užutrakio dvaras").getFloatExtra("distance", -1f), 0f)

        locationManager.setLocationEnabled(true)
        // The broadcast plus a fix let ListMap recompute distances for the markers it already
        // shows, without reopening the map.
        app.sendBroadcast(Intent(LocationManager.MODE_CHANGED_ACTION))
        locationManager.simulateLocation(fix(54.6858, 25.2876))
        idleMain()
        assertEquals(20.54f, openDetailsOf(map, "Užutrakio dvaras").getFloatExtra("distance", -1f), 0f)
    }

    @Test
    fun mapTypeChangesFromThePanelAndTheMenu() {
        val (listMap, map) = openMap(LatLng(54.9, 23.9))
        val panel = listMap.findViewById<View>(R.id.map_type_selection)
        val fab = listMap.findViewById<View>(R.id.floatingActionButton)
        assertEquals(View.INVISIBLE, panel.visibility)
        fab.performClick()
        idleMain()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.INVISIBLE, fab.visibility)

        listMap.findViewById<View>(R.id.map_type_satellite).performClick()
        // The panel's satellite option sets the hybrid type, while the menu's satellite item sets
        // plain satellite. The chosen option turns blue with its background shown; the others turn
        // grey with theirs hidden.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        assertEquals(Color.BLUE, listMap.findViewById<TextView>(R.id.map_type_satellite_text).currentTextColor)
        assertEquals(Color.parseColor("#808080"), listMap.findViewById<TextView>(R.id.map_type_default_text).currentTextColor)
        assertEquals(View.VISIBLE, listMap.findViewById<View>(R.id.map_type_satellite_background).visibility)
        assertEquals(View.INVISIBLE, listMap.findViewById<View>(R.id.map_type_default_background).visibility)
        listMap.findViewById<View>(R.id.map_type_terrain).performClick()
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType)
        listMap.findViewById<View>(R.id.map_type_default).performClick()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)

        // A map click brings the fab back only after a delay, so the looper is advanced 300 ms
        // before checking.
        map.performMapClick(LatLng(55.0, 24.0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(View.VISIBLE, fab.visibility)

        shadowOf(listMap).clickMenuItem(R.id.satellite_map)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        shadowOf(listMap).clickMenuItem(R.id.hybrid_map)
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        shadowOf(listMap).clickMenuItem(R.id.terrain_map)
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType)
        shadowOf(listMap).clickMenuItem(R.id.normal_map)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
    }

    @Test
    fun aTapOnSuggestMapMarksThePlaceForTheSuggestion() {
        agreeToEula()
        grantLocationPermission()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Page 1 of the pager is the second tab, where the choose-on-map button lives.
        main.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        idleMain()
        val chooseOnMap = main.findViewById<MaterialButton>(R.id.button_choose_on_map)
        chooseOnMap.performClick()
        val choose = shadowOf(app).nextStartedActivity
        assertEquals(SuggestMap::class.java.name, choose.component!!.className)
        // A first visit sends no latitude, so SuggestMap has no earlier choice to start from.
        assertNull(choose.getSerializableExtra("latitude"))

        // Pausing MainActivity while SuggestMap is in front means the resume after SuggestMap
        // finishes runs as it would on a device.
        controller.pause()
        val suggestMap = Robolectric.buildActivity(SuggestMap::class.java, choose).setup().get()
        val map = mapIn(suggestMap, R.id.suggest_map)
        assertEquals(LatLng(55.438336, 24.010917), map.cameraPosition.target)
        map.performMapClick(LatLng(55.1, 23.9))
        map.performMapClick(LatLng(54.9, 23.8))
        // Each tap replaces the previous marker, so the result is a single green marker at the
        // last tap.
        val marker = map.markers.single()
        assertEquals(LatLng(54.9, 23.8), marker.position)
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, marker.icon.hue)

        suggestMap.finish()
        controller.resume()
        idleMain()
        // Once a place has been chosen, the choose-on-map button turns fourth_green.
        assertEquals(app.getColor(R.color.fourth_green), colourOf(chooseOnMap))
    }
}
