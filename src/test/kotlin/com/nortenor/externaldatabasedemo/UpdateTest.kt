/*
 * Tests the About tab, the third pager page of MainActivity, against StandInServer. The server's
 * folder holds version.txt and places.tsv, which the app reads as the online version and rows.
 * Before each test the app is pointed at the server and the online version is set to 2. aboutTab
 * builds a fresh MainActivity on that page, and recommendationOnceOnline waits until the online
 * version shows together with a recommendation. The tests cover updating from local version 1, the
 * recommendation for each online version, a reply that arrives after the activity is destroyed,
 * the size estimate, a remembered automatic update and the contact intents.
 */
package com.nortenor.externaldatabasedemo

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.nortenor.externaldatabasedemo.model.RowDataOnline
import com.nortenor.externaldatabasedemo.stub.StandInServer
import com.nortenor.externaldatabasedemo.view.MainActivity
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModelFactory

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

/** The About tab (UpdateFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = StandInServer.shared

    @Before
    fun onlineVersionTwo() {
        server.pointAppHere()
        onlineVersion("2")
    }

    @After
    fun tearDown() = forgetSingletons()

    /**
     * version.txt holds only the version number as text.
     */
    private fun onlineVersion(version: String) = File(server.folder, "version.txt").writeText(version)

    private fun aboutTab(): ActivityController<MainActivity> {
        agreeToEula()
        grantLocationPermission()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(2, false)
        idleMain()
        return controller
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idleMain()
    }

    private fun MainActivity.recommendationOnceOnline(version: String): String {
        // Returns only once the shown online version matches and some recommendation text is
        // present.
        waitFor { text(R.id.online_db_version_number_textview) == version && text(R.id.recommend_text).isNotEmpty() }
        return text(R.id.recommend_text)
    }

    private fun MainActivity.waitForRecommendation(recommendation: Int) =
        waitFor { text(R.id.recommend_text) == app.getString(recommendation) }

    @Test
    fun aboutTabShowsTheVersionsAndTheUpdateButtonFetchesTheOnlinePlaces() {
        val about = aboutTab().get()
        // With the 11 shipped rows at local version 1, the size estimate shows ~0.0 kb.
        assertEquals(app.getString(R.string.recommend_text) + " Atnaujinimo dydis: ~0.0 kb", about.recommendationOnceOnline("2"))
        assertEquals("1.0", about.text(R.id.application_version))
        assertEquals("11", about.text(R.id.number_of_rows_in_local_db))
        assertEquals("1", about.text(R.id.db_version_local))

        about.click(R.id.update_database_button)
        // The update fetches the one extra online row, giving 12 rows at local version 2.
        waitFor { about.text(R.id.number_of_rows_in_local_db) == "12" && about.text(R.id.db_version_local) == "2" }
        about.waitForRecommendation(R.string.recommend_text_no_update)
        about.click(R.id.update_database_button)
        // With equal versions, a second click only shows the already_newest toast.
        assertEquals(app.getString(R.string.already_newest), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recommendationFollowsTheOnlineVersion() {
        // An online version equal to the local 1 recommends no update.
        onlineVersion("1")
        assertEquals(app.getString(R.string.recommend_text_no_update), aboutTab().get().recommendationOnceOnline("1"))
        // Each aboutTab opens a new MainActivity in the same application, so the closed database
        // and the dropped singletons make the next screen build its own.
        forgetSingletons()
        onlineVersion("0")
        // An online 0, below the local 1, shows the error recommendation.
        assertEquals(app.getString(R.string.error), aboutTab().get().recommendationOnceOnline("0"))
        forgetSingletons()
        // The version request goes to a path the server lacks. The screen then shows 0 and the
        // error text, and the update button answers with db_number_error.
        System.setProperty("places.version.url", server.address + "missing.php")
        val unreachable = aboutTab().get()
        waitFor { unreachable.text(R.id.recommend_text).isNotEmpty() }
        assertEquals(app.getString(R.string.error), unreachable.text(R.id.recommend_text))
        assertEquals("0", unreachable.text(R.id.online_db_version_number_textview))
        unreachable.click(R.id.update_database_button)
        assertEquals(app.getString(R.string.db_number_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aVersionReplyThatComesAfterTheUserLeftIsDropped() {
        // asked tells the test that the request reached the server. answer lets the handler reply.
        // answered tells the test that the reply was written.
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        val answered = CountDownLatch(1)
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        slow.createContext("/") { exchange ->
            asked.countDown()
            answer.await()
            // The length 1 matches the single byte "2" written next.
            exchange.sendResponseHeaders(200, 1)
            exchange.responseBody.write("2".toByteArray())
            exchange.close()
            answered.countDown()
        }
        slow.start()
        try {
            System.setProperty("places.version.url", "http://${InetAddress.getLoopbackAddress().hostAddress}:${slow.address.port}/")
            val controller = aboutTab()
            waitFor { asked.count == 0L }
            // The activity is destroyed while the request is held open, and only then is the reply
            // released.
            controller.pause().stop().destroy()
            answer.countDown()
            answered.await()
            // Time for the reply to reach the main thread, where it would find no view.
            repeat(50) {
                idleMain()
                Thread.sleep(10)
            }
        } finally {
            // Counting down again releases a handler still waiting if an earlier step threw, so
            // stop does not hang on it. The test passes as long as nothing throws while the late
            // reply is delivered.
            answer.countDown()
            slow.stop(0)
        }
    }

    @Test
    fun updateSizeIsEstimatedFromTheNumberOfPlacesAboveAHundred() {
        val viewModel = PlacesViewModelFactory(app).create(PlacesViewModel::class.java)
        // 95 rows with ids 100 to 194, on top of the 11 shipped, make 106.
        val extra = (100..194).map {
            RowDataOnline(it, it, "Vieta $it", 24.0, 55.0, "ic_castle", "", "", "2024-01-01 00:00:00")
        }
        Thread { viewModel.upsert(extra) }.apply { start() }.join()
        val about = aboutTab().get()
        waitFor { about.text(R.id.number_of_rows_in_local_db) == "106" }
        // 106 local rows give ~42.4 kb, whereas 11 rows gave ~0.0 kb.
        assertEquals(app.getString(R.string.recommend_text) + " Atnaujinimo dydis: ~42.4 kb", about.recommendationOnceOnline("2"))
    }

    @Test
    fun automaticUpdateRunsWhenCheckedHidesTheButtonAndIsRemembered() {
        val controller = aboutTab()
        val about = controller.get()
        about.recommendationOnceOnline("2")
        // Checking the box hides the manual button and runs the update to version 2 without a
        // click.
        about.click(R.id.automatic_update)
        assertEquals(View.GONE, about.findViewById<View>(R.id.update_database_button).visibility)
        waitFor { about.text(R.id.number_of_rows_in_local_db) == "12" && about.text(R.id.db_version_local) == "2" }
        about.waitForRecommendation(R.string.recommend_text_no_update)
        controller.pause().stop().destroy()

        // A second start in the same application finds the box still checked and the button still
        // hidden, so the choice is stored beyond the activity.
        val secondStart = aboutTab()
        val again = secondStart.get()
        again.waitForRecommendation(R.string.recommend_text_no_update)
        assertTrue(again.findViewById<CheckBox>(R.id.automatic_update).isChecked)
        assertEquals(View.GONE, again.findViewById<View>(R.id.update_database_button).visibility)
        secondStart.pause().stop().destroy()

        // A newer online version with one more place: the next start updates without a click.
        val places = File(server.folder, "places.tsv")
        val twelvePlaces = places.readText()
        // A tab-separated row: the id twice, name, two coordinates, icon, image URL, description,
        // timestamp, then the category columns, one of which holds 2.
        places.appendText("13\t13\tNeries takas\t24.5\t55.0\tic_nature\thttp://places.example/images/neris.jpg\tTakas.\t2024-07-01 00:00:00\t\t2\t\t\t\t\t\t\t\n")
        onlineVersion("3")
        try {
            val third = aboutTab().get()
            waitFor { third.text(R.id.number_of_rows_in_local_db) == "13" && third.text(R.id.db_version_local) == "3" }
            third.waitForRecommendation(R.string.recommend_text_no_update)
            // Unchecking the box shows the manual button again.
            third.click(R.id.automatic_update)
            assertEquals(View.VISIBLE, third.findViewById<View>(R.id.update_database_button).visibility)
        } finally {
            // Restores the twelve-row file even if an assertion failed, since the server is
            // shared.
            places.writeText(twelvePlaces)
        }
    }

    @Test
    fun contactLinksOpenFacebookMailAndTheStore() {
        val about = aboutTab().get()
        fun click(id: Int): Intent {
            about.findViewById<View>(id).performClick()
            return shadowOf(about).nextStartedActivity
        }
        assertEquals("https://www.facebook.com/Example-Page-000000000000000/?ref=br_tf", click(R.id.fb).dataString)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            versionCode = 3002850
        })
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/Example-Page-000000000000000/?ref=br_tf", click(R.id.fb).dataString)

        // The mail button starts a chooser, and the SENDTO intent it wraps is read from
        // EXTRA_INTENT.
        val mail = click(R.id.gmail).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@mail.example", mail.dataString)
        assertEquals("dėl aplikacijos", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        assertEquals("market://details?id=com.nortenor.externaldatabasedemo", click(R.id.rate_me).dataString)
        // Without a store app, the store's web page opens instead.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.nortenor.externaldatabasedemo"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // With checkActivities on, starting an intent that nothing resolves throws. The market
        // link then fails, and the web intent, which resolves to the added browser, is started
        // instead.
        shadowOf(app).checkActivities(true)
        assertEquals(web.dataString, click(R.id.rate_me).dataString)
    }
}
