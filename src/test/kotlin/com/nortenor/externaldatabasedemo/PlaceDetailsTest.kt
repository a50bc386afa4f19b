/*
 * Tests Place_details, which open builds from the same extras that a map info-window click sends.
 * The tests cover the text it shows, how it handles a picture that loads or fails to load, the
 * navigation and back buttons, and the problem-report dialog whose form posts arrive at
 * StandInServer.shared.
 */
package com.nortenor.externaldatabasedemo

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.nortenor.externaldatabasedemo.stub.StandInServer
import com.nortenor.externaldatabasedemo.view.Place_details

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlaceDetailsTest {

    @After
    fun tearDown() = forgetSingletons()

    private fun open(picture: String) = Robolectric.buildActivity(Place_details::class.java,
        Intent(app, Place_details::class.java)
            .putExtra("name", "Užutrakio dvaras")
            .putExtra("distance", 20.54f)
            .putExtra("description", "Tyzenhauzų rūmai")
            .putExtra("latitude", 54.6391)
            .putExtra("longitude", 24.9797)
            .putExtra("img", picture)).setup().get()

    @Test
    fun detailsShowThePlaceAndHideAPictureThatCannotLoad() {
        // A path to a file that does not exist makes loading fail, and the picture view is then
        // removed from the layout.
        val details = open(File(app.cacheDir, "missing.jpg").path)
        assertEquals("Užutrakio dvaras", details.findViewById<TextView>(R.id.name).text.toString())
        // The distance float is shown after a label.
        assertEquals("Atstumas (km): 20.54", details.findViewById<TextView>(R.id.distance).text.toString())
        assertEquals("Tyzenhauzų rūmai", details.findViewById<TextView>(R.id.description).text.toString())
        val picture = details.findViewById<ImageView>(R.id.full_picture)
        waitFor { picture.visibility == View.GONE }

        details.findViewById<View>(R.id.navigate).performClick()
        val navigation = shadowOf(app).nextStartedActivity
        assertEquals("com.google.android.apps.maps", navigation.`package`)
        // The intent targets the Google Maps app with a geo URI. It holds the coordinates, a query
        // repeating them with the URL-encoded place name in brackets, and zoom 16.
        assertEquals("geo:54.6391,24.9797?q=54.6391%2C24.9797(U%C5%BEutrakio%20dvaras)&z=16", navigation.data.toString())

        details.findViewById<View>(R.id.back_fab).performClick()
        assertTrue(details.isFinishing)
    }

    @Test
    fun detailsShowAPictureThatLoads() {
        // A small red PNG written to the cache gives the loader a picture that decodes.
        val file = File(app.cacheDir, "manor.png")
        file.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val picture = open(file.path).findViewById<ImageView>(R.id.full_picture)
        waitFor { picture.drawable != null }
        assertEquals(View.VISIBLE, picture.visibility)
    }

    @Test
    fun aReportIsPostedToTheFormButNotWhileOffline() {
        val server = StandInServer.shared
        server.pointAppHere()
        // Posts are counted relative to before, so the checks hold whatever the server has already
        // received.
        val before = server.posts("report").size
        val details = open("")
        details.findViewById<View>(R.id.send_report2).performClick()
        idleMain()
        val report = ShadowDialog.getLatestDialog() as AlertDialog
        report.findViewById<CheckBox>(R.id.wrong_coord)!!.performClick()
        report.findViewById<CheckBox>(R.id.wrong_other)!!.performClick()
        report.findViewById<EditText>(R.id.problema)!!.setText("Įėjimas iš kitos pusės")

        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity = shadowOf(manager)
        // The active network is kept so that it can be restored after the offline attempt.
        val network = manager.activeNetworkInfo
        // With no active network, sending shows no_connection, leaves the report open and posts
        // nothing.
        connectivity.setActiveNetworkInfo(null)
        report.findViewById<View>(R.id.send_final)!!.performClick()
        idleMain()
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.no_connection), notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(report.isShowing)

        connectivity.setActiveNetworkInfo(network)
        report.findViewById<View>(R.id.send_final)!!.performClick()
        idleMain()
        assertEquals(app.getString(R.string.thanks_for_report), ShadowToast.getTextOfLatestToast())
        assertFalse(report.isShowing)
        waitFor { server.posts("report").size == before + 1 }
        // Each checked box sends its label and an unchecked one sends an empty value; the typed
        // text and the place's name go in their own fields.
        assertEquals(mapOf("entry.1814013750" to "Blogos koordinatės", "entry.886934541" to "", "entry.965610491" to "Kita",
            "entry.2006854480" to "Įėjimas iš kitos pusės", "entry.1533015235" to "Užutrakio dvaras"), server.posts("report").last())

        details.findViewById<View>(R.id.send_report2).performClick()
        idleMain()
        val another = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancelling closes the dialog without posting, as the unchanged count below confirms.
        another.findViewById<View>(R.id.cancel_report)!!.performClick()
        idleMain()
        assertFalse(another.isShowing)
        assertEquals(before + 1, server.posts("report").size)
    }
}
