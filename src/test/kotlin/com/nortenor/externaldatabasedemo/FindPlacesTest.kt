/*
 * Drives MainActivity's first tab under Robolectric. Each test starts the activity, clicks views
 * by id, runs the main looper until it is idle, and then reads back toasts, dialogs, button states
 * and the intents the activity started. The private helpers wrap those steps. searchToast clears
 * Robolectric's toast record, and startedAppSettings pops its queue of started activities, so
 * later checks see only what happened afterwards. The tests cover the licence dialog, the location
 * permission flow, the category buttons, the location toggle and the checks made before a search
 * starts.
 */
package com.nortenor.externaldatabasedemo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButtonToggleGroup
import com.nortenor.externaldatabasedemo.view.ListData
import com.nortenor.externaldatabasedemo.view.ListMap
import com.nortenor.externaldatabasedemo.view.MainActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The first tab, FindPlacesFragment, as MainActivity shows it. */
@RunWith(RobolectricTestRunner::class)
class FindPlacesTest {

    @After
    fun tearDown() = forgetSingletons()

    /**
     * Idling after setup lets the work the activity posted during setup run before the test looks
     * at its views.
     */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        return activity
    }

    /**
     * Click handlers may post further work, so the looper is idled after every click.
     */
    private fun Activity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idleMain()
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so this tells which image
     * the button shows without comparing pixels.
     */
    private fun Activity.shows(id: Int, image: Int) =
        findViewById<ImageButton>(id).drawable.constantState == getDrawable(image)!!.constantState

    private fun Activity.checkedLocationButton() = findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup2).checkedButtonId

    /**
     * Clearing the toast record first means a null result shows that the search raised no toast,
     * rather than reporting an earlier one.
     */
    private fun searchToast(activity: Activity): String? {
        ShadowToast.reset()
        activity.click(R.id.search_button)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Pops started intents until one opens AppSettingsDialogHolderActivity or the queue is empty.
     * Intents popped here are gone for later checks.
     */
    private fun startedAppSettings(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }
        .any { it.component?.className?.endsWith("AppSettingsDialogHolderActivity") == true }

    @Test
    fun eulaShowsUntilAgreed() {
        grantLocationPermission()
        start()
        val eula = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(eula.isShowing)
        assertEquals(app.getString(R.string.eula_title), shadowOf(eula).title)

        // Declining shows must_agree and a fresh dialog rather than leaving the first one up.
        eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMain()
        assertEquals(app.getString(R.string.must_agree), ShadowToast.getTextOfLatestToast())
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(eula, again)
        assertTrue(again.isShowing)

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        // Agreeing stores eula_state in the eula preferences. A second start then shows no new
        // dialog, so the latest dialog is still the one that was agreed to.
        assertTrue(app.getSharedPreferences("eula", Context.MODE_PRIVATE).getBoolean("eula_state", false))
        start()
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog())
    }

    /** Answers the permission request that the app made last, as the system's dialog does. */
    private fun denyPermissions(activity: Activity) {
        // nextStartedActivityForResult returns null once the queue is empty, which ends the
        // sequence; last picks the newest permission request.
        val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .last { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertTrue(names.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The results run parallel to the names, with one PERMISSION_DENIED for each. RESULT_OK is
        // what the system's dialog returns even when every permission is refused.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_DENIED }))
        idleMain()
    }

    @Test
    fun locationPermissionIsAskedAgainOrSentToAppSettingsWhenPermanentlyDenied() {
        agreeToEula()
        val activity = start()
        val permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        // Denied once: EasyPermissions explains why, then asks again.
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        denyPermissions(activity)
        // No app settings screen may open while a rationale is still due.
        assertFalse(startedAppSettings(activity))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()

        // Denied for good: the app's settings screen is offered instead, and the manifest declares it.
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        // With checkActivities on, Robolectric refuses to start an activity the manifest does not
        // declare, so the next assertion fails if that declaration is absent.
        shadowOf(app).checkActivities(true)
        denyPermissions(activity)
        assertTrue(startedAppSettings(activity))
    }

    @Test
    fun categoryButtonsToggleAndTheChoiceSurvivesRecreation() {
        agreeToEula()
        grantLocationPermission()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleMain()
        var activity: AppCompatActivity = controller.get()

        // A second click on the same button returns it to unchecked.
        activity.click(R.id.dvarai)
        assertTrue(activity.shows(R.id.dvarai, R.drawable.dvarai_button_checked))
        activity.click(R.id.dvarai)
        assertTrue(activity.shows(R.id.dvarai, R.drawable.dvarai_button))
        activity.click(R.id.gamta)

        // Recreation goes through saved state; gamta stays checked and dvarai stays cleared.
        controller.recreate()
        idleMain()
        activity = controller.get()
        assertTrue(activity.shows(R.id.gamta, R.drawable.gamta_button_checked))
        assertTrue(activity.shows(R.id.dvarai, R.drawable.dvarai_button))
        // zemelapis sends the search to ListMap. Without it, as in the next test, the search goes
        // to ListData.
        activity.click(R.id.zemelapis)
        activity.click(R.id.search_button)
        val search = shadowOf(app).nextStartedActivity
        assertEquals(ListMap::class.java.name, search.component!!.className)
        // The list has one slot per category in button order. A chosen category holds its 1-based
        // position and every other slot holds 0, so gamta alone gives 2 in the second slot.
        assertEquals(listOf(0, 2, 0, 0, 0, 0, 0, 0, 0), search.getIntegerArrayListExtra("state_value"))
    }

    @Test
    fun locationToggleFollowsTheDevicesFixesAndOpensTheSettingsToSwitchOff() {
        agreeToEula()
        grantLocationPermission()
        val activity = start()
        activity.click(R.id.kultura)
        activity.click(R.id.btn_gps_on)
        // The fix's coordinates travel on to the search as the latitude and longitude extras.
        locationManager.simulateLocation(fix(54.6872, 25.2797))
        idleMain()

        activity.click(R.id.search_button)
        val search = shadowOf(app).nextStartedActivity
        assertEquals(ListData::class.java.name, search.component!!.className)
        assertEquals(54.6872, search.getDoubleExtra("latitude", 0.0), 1e-9)
        assertEquals(25.2797, search.getDoubleExtra("longitude", 0.0), 1e-9)
        // kultura, the fourth category, puts 4 in the fourth slot.
        assertEquals(listOf(0, 0, 0, 4, 0, 0, 0, 0, 0), search.getIntegerArrayListExtra("state_value"))

        activity.click(R.id.btn_gps_off)
        // Switching the toggle off sends the user to the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun locationOffAsksToSwitchItOnAndFollowsTheAnswer() {
        agreeToEula()
        grantLocationPermission()
        locationManager.setLocationEnabled(false)
        val activity = start()

        activity.click(R.id.btn_gps_on)
        // With location off, btn_gps_on leaves an IntentSender request; sending it starts the
        // location source settings.
        var request = shadowOf(activity).lastIntentSenderRequest
        request.send()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // A cancelled answer moves the toggle back to off.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_CANCELED, null)
        idleMain()
        assertEquals(R.id.btn_gps_off, activity.checkedLocationButton())

        activity.click(R.id.btn_gps_on)
        request = shadowOf(activity).lastIntentSenderRequest
        locationManager.setLocationEnabled(true)
        // An OK answer, with location now enabled, leaves the toggle on, and later fixes reach the
        // search extras.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, null)
        idleMain()
        assertEquals(R.id.btn_gps_on, activity.checkedLocationButton())
        activity.click(R.id.paminklai)
        locationManager.simulateLocation(fix(55.0, 24.0))
        idleMain()
        activity.click(R.id.search_button)
        assertEquals(55.0, shadowOf(app).nextStartedActivity.getDoubleExtra("latitude", 0.0), 1e-9)
    }

    @Test
    fun switchingLocationOutsideTheAppMovesTheToggle() {
        agreeToEula()
        grantLocationPermission()
        val activity = start()
        activity.click(R.id.btn_gps_on)

        locationManager.setLocationEnabled(false)
        // GPSCheck receives this broadcast and reads the location manager's current state, and the
        // toggle follows in both directions.
        app.sendBroadcast(Intent(LocationManager.MODE_CHANGED_ACTION))
        idleMain()
        assertEquals(R.id.btn_gps_off, activity.checkedLocationButton())

        locationManager.setLocationEnabled(true)
        app.sendBroadcast(Intent(LocationManager.MODE_CHANGED_ACTION))
        idleMain()
        assertEquals(R.id.btn_gps_on, activity.checkedLocationButton())
    }

    @Test
    fun searchTellsWhatIsMissing() {
        agreeToEula()
        grantLocationPermission()
        val activity = start()

        // Each search reports the first thing still missing: the location toggle, then a fix, then
        // a category. Choosing the map does not skip the category check, and no activity starts
        // while anything is missing.
        assertEquals(app.getString(R.string.gps_not_seleceted), searchToast(activity))
        activity.click(R.id.btn_gps_on)
        assertEquals(app.getString(R.string.getting_loc), searchToast(activity))
        locationManager.simulateLocation(fix(54.9, 23.9))
        idleMain()
        assertEquals(app.getString(R.string.not_selected), searchToast(activity))
        activity.click(R.id.zemelapis)
        assertEquals(app.getString(R.string.not_selected), searchToast(activity))
        assertNull(shadowOf(app).nextStartedActivity)

        activity.click(R.id.sarasas)
        locationManager.setLocationEnabled(false)
        // A fresh start with location disabled reports loc_turned_off instead.
        val restarted = start()
        assertEquals(app.getString(R.string.loc_turned_off), searchToast(restarted))
    }
}
