/*
 * Drives a search from the first tab through to the list screen, then checks the list's order and
 * each card's actions. listFor chooses categories and GPS and places the user near Vilnius
 * cathedral through searchFromFirstTab. It then builds ListData from the returned intent and waits
 * until rows are laid out and the progress bar is hidden. The card test reads the intents that the
 * card's buttons start from the application's shadow, one at a time, in the order they were
 * started.
 */
package com.nortenor.externaldatabasedemo

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng

import com.nortenor.externaldatabasedemo.view.ListData
import com.nortenor.externaldatabasedemo.view.Place_details

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Searching as a list from the first tab, and the list's cards. */
@RunWith(RobolectricTestRunner::class)
class PlacesListTest {

    @After
    fun tearDown() = forgetSingletons()

    /** Chooses the categories on the first tab, near Vilnius cathedral, and opens the list. */
    private fun listFor(vararg categories: Int): RecyclerView {
        // The GPS button is tapped after the chosen categories; searchFromFirstTab adds the search
        // tap itself and delivers the fix just before it.
        val search = searchFromFirstTab(categories.toList() + R.id.btn_gps_on, LatLng(54.6858, 25.2876))
        // The list button is not tapped, yet the search opens ListData.
        assertEquals(ListData::class.java.name, search.component!!.className)

        val list = Robolectric.buildActivity(ListData::class.java, search).setup().get()
        val places = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for adapter items and laid-out children both, since text() reads child views and
        // childCount counts only the rows on screen.
        waitFor { (places.adapter?.itemCount ?: 0) > 0 && places.childCount > 0 }
        assertEquals(View.GONE, list.findViewById<View>(R.id.progress_Bar).visibility)
        return places
    }

    /**
     * row indexes the on-screen child views, not adapter positions.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsThePlacesOfTheChosenCategoriesNearestFirst() {
        val places = listFor(R.id.dvarai, R.id.kultura)
        // Manors (Užutrakis, Plungė) and culture (the cathedral, Kryžių kalnas, Raganų kalnas).
        assertEquals(5, places.adapter!!.itemCount)
        assertEquals("Vilniaus arkikatedra", places.text(0, R.id.textViewName))
        // The user stands at the cathedral, so its distance shows as 0.0 km.
        assertEquals("0.0 km", places.text(0, R.id.distanceView1))
        assertEquals("Užutrakio dvaras", places.text(1, R.id.textViewName))
        assertEquals("20.54 km", places.text(1, R.id.distanceView1))
        // Parses every shown distance back to a number and checks they are already in ascending
        // order.
        val distances = (0 until places.childCount).map { places.text(it, R.id.distanceView1).removeSuffix(" km").toFloat() }
        assertEquals(distances.sorted(), distances)
    }

    @Test
    fun cardExpandsNavigatesAndOpensTheDetails() {
        // With manors only, the nearest card is Užutrakis at 20.54 km, as in the other test.
        val places = listFor(R.id.dvarai)
        val card = places.getChildAt(0)
        val more = card.findViewById<View>(R.id.expandable_part_layout)
        assertEquals(View.GONE, more.visibility)
        // Each tap on the card toggles its expandable part: hidden, then shown, then hidden again.
        card.performClick()
        assertEquals(View.VISIBLE, more.visibility)
        card.performClick()
        assertEquals(View.GONE, more.visibility)

        card.findViewById<View>(R.id.navigate_button).performClick()
        val navigation = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        assertEquals("com.google.android.apps.maps", navigation.`package`)
        // The geo URI repeats the coordinates as the query point, labels them with the URL-encoded
        // name and asks for zoom 16.
        assertEquals("geo:54.6391,24.9797?q=54.6391%2C24.9797(U%C5%BEutrakio%20dvaras)&z=16", navigation.data.toString())

        card.findViewById<View>(R.id.more_info_button).performClick()
        val details = shadowOf(app).nextStartedActivity
        assertEquals(Place_details::class.java.name, details.component!!.className)
        assertEquals("Užutrakio dvaras", details.getStringExtra("name"))
        // The details screen receives the distance as a float in kilometres, the same 20.54 the
        // card shows.
        assertEquals(20.54f, details.getFloatExtra("distance", 0f), 0f)
        assertEquals(54.6391, details.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals("http://places.example/images/uzutrakis.jpg", details.getStringExtra("img"))
    }
}
