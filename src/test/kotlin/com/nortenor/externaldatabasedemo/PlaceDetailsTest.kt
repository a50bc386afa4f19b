package com.nortenor.externaldatabasedemo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.nortenor.externaldatabasedemo.view.Place_details

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        val details = open(File(app.cacheDir, "missing.jpg").path)
        assertEquals("Užutrakio dvaras", details.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Atstumas (km): 20.54", details.findViewById<TextView>(R.id.distance).text.toString())
        assertEquals("Tyzenhauzų rūmai", details.findViewById<TextView>(R.id.description).text.toString())
        val picture = details.findViewById<ImageView>(R.id.full_picture)
        waitFor { picture.visibility == View.GONE }

        details.findViewById<View>(R.id.navigate).performClick()
        val navigation = shadowOf(app).nextStartedActivity
        assertEquals("com.google.android.apps.maps", navigation.`package`)
        assertEquals("geo:54.6391,24.9797?q=54.6391%2C24.9797(U%C5%BEutrakio%20dvaras)&z=16", navigation.data.toString())

        details.findViewById<View>(R.id.back_fab).performClick()
        assertTrue(details.isFinishing)
    }

    @Test
    fun detailsShowAPictureThatLoads() {
        val file = File(app.cacheDir, "manor.png")
        file.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val picture = open(file.path).findViewById<ImageView>(R.id.full_picture)
        waitFor { picture.drawable != null }
        assertEquals(View.VISIBLE, picture.visibility)
    }
}
