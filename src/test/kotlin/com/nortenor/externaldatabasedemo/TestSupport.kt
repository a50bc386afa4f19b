package com.nortenor.externaldatabasedemo

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.nortenor.externaldatabasedemo.model.PlacesDatabase
import com.nortenor.externaldatabasedemo.repository.PlacesRepository
import com.nortenor.externaldatabasedemo.view.MainActivity

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowSystemClock

import java.time.Duration

val app: Application get() = RuntimeEnvironment.getApplication()

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, while other threads (Room, HTTP) work. */
fun waitFor(condition: () -> Boolean) {
    repeat(1000) {
        idleMain()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in time")
}

/** The colour of a button's background, drawn as the screen would show it, above its label. */
fun colourOf(button: View): Int {
    val picture = Bitmap.createBitmap(button.width, button.height, Bitmap.Config.ARGB_8888)
    button.draw(Canvas(picture))
    return picture.getPixel(button.width / 2, button.height / 5)
}

/** The map that a map screen's SupportMapFragment hands to the app. */
fun mapIn(activity: AppCompatActivity, id: Int): GoogleMap {
    var map: GoogleMap? = null
    (activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment).getMapAsync { map = it }
    idleMain()
    return map!!
}

/**
 * From MainActivity's first tab: taps the buttons (categories, list or map, location), lets the
 * device find the user where given, and searches. Returns the screen that the search opens.
 */
fun searchFromFirstTab(buttons: List<Int>, userAt: LatLng?): Intent {
    agreeToEula()
    grantLocationPermission()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleMain()
    for (id in buttons + R.id.search_button) {
        if (id == R.id.search_button && userAt != null) {
            locationManager.simulateLocation(fix(userAt.latitude, userAt.longitude))
            idleMain()
        }
        main.findViewById<View>(id).performClick()
        idleMain()
    }
    return shadowOf(app).nextStartedActivity
}

fun agreeToEula() {
    app.getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula_state", true).commit()
}

fun grantLocationPermission() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}

val locationManager: ShadowLocationManager
    get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

/**
 * A fix from the GPS provider, as the device would deliver it: the clock first moves past the
 * app's 10 s update interval, so the fix is not held back as too early.
 */
fun fix(latitude: Double, longitude: Double): Location {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
    return Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }
}

/**
 * The database, the repository and the view-model factory are process-wide singletons that hold
 * the application they were made with; each test has a new application, so they are dropped.
 */
fun forgetSingletons() {
    for ((owner, name) in listOf(PlacesDatabase::class.java to "instance", PlacesRepository::class.java to "instance",
            ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance")) {
        val field = owner.getDeclaredField(name)
        field.isAccessible = true
        (field.get(null) as? PlacesDatabase)?.close()
        field.set(null, null)
    }
}
