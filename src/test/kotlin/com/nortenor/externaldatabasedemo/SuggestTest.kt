/*
 * Exercises the suggestion tab of MainActivity against StandInServer, which each test points the
 * app at first. PictureProvider serves the picture picker's content URIs from files in the app's
 * files directory. Setup agrees to the EULA, grants location, starts MainActivity and moves the
 * pager to the second page. Helpers fill the form, choose a point by clicking the map on
 * SuggestMap and coming back, and pick a photo by answering the GET_CONTENT request with a content
 * URI. Tests check toasts, fields and what the server recorded, including failed uploads and
 * uploads that end after the activity is recreated.
 */
package com.nortenor.externaldatabasedemo

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.maps.model.LatLng
import com.nortenor.externaldatabasedemo.model.UploadRequestBody
import com.nortenor.externaldatabasedemo.stub.StandInServer
import com.nortenor.externaldatabasedemo.view.MainActivity
import com.nortenor.externaldatabasedemo.view.SuggestMap

import okio.Buffer

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import java.net.ServerSocket

/** Stands for the system picker's provider: each picture in the app's files, by its display name. */
class PictureProvider : ContentProvider() {
    /**
     * Returning true reports the provider as loaded.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    /**
     * Opens the file of that name from filesDir read-only. A name with no file behind it makes
     * ParcelFileDescriptor.open throw FileNotFoundException.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.filesDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * The write operations change nothing: insert returns null, and delete and update report zero
     * rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The "Siūlau" tab (SuggestPlace) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SuggestTest {
    /**
     * The server is shared across tests and classes, which is why posts are counted relative to an
     * earlier size.
     */
    private val server = StandInServer.shared
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so main always means the controller's current activity, including the new one
     * after recreate().
     */
    private val main get() = controller.get()

    @Before
    fun suggestTab() {
        server.pointAppHere()
        Robolectric.setupContentProvider(PictureProvider::class.java, "pictures")
        agreeToEula()
        grantLocationPermission()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Item 1 is the second tab; false skips the smooth scroll.
        main.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        idleMain()
    }

    @After
    fun tearDown() = forgetSingletons()

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        idleMain()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun type(name: String, description: String) {
        main.findViewById<EditText>(R.id.place_name_title).setText(name)
        main.findViewById<EditText>(R.id.description).setText(description)
    }

    private fun chooseOnMap(point: LatLng) {
        click(R.id.button_choose_on_map)
        val choose = shadowOf(app).nextStartedActivity
        // Pausing main while SuggestMap is in front, then resuming it after the map was clicked
        // and finished, follows the order a device would use.
        controller.pause()
        val suggestMap = Robolectric.buildActivity(SuggestMap::class.java, choose).setup().get()
        mapIn(suggestMap, R.id.suggest_map).performMapClick(point)
        suggestMap.finish()
        controller.resume()
        idleMain()
    }

    /** Picks a photo through the system picker, which answers with a content URI. */
    private fun pickPhoto(name: String): File {
        // 10000 bytes counting 0 to 255 over and over, since toByte wraps. A truncated or
        // reordered upload then no longer compares equal.
        val photo = File(app.filesDir, name).apply { writeBytes(ByteArray(10000) { it.toByte() }) }
        click(R.id.image_chooser)
        // Reads every activity started for result and keeps the last GET_CONTENT one; last throws
        // NoSuchElementException if there is none.
        val pick = generateSequence { shadowOf(main).nextStartedActivityForResult }.last { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Answers that request as the picker would, with a content URI that PictureProvider
        // serves.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pictures/$name")))
        idleMain()
        return photo
    }

    private fun visibility(id: Int) = main.findViewById<View>(id).visibility

    @Test
    fun suggestionIsPostedToTheFormAndTheFieldsClear() {
        // Counting earlier posts keeps this test apart from posts made by other tests on the
        // shared server.
        val before = server.posts("suggestion").size
        type("Pažaislio vienuolynas", "Baroko ansamblis prie Kauno marių & jų įlankos")
        chooseOnMap(LatLng(54.8762, 24.0049))
        click(R.id.suggest_send)
        // The toast and the cleared fields come straight after the click, before the post reaches
        // the server, hence the wait that follows.
        assertEquals(app.getString(R.string.thank_you_for_suggestion), ShadowToast.getTextOfLatestToast())
        assertEquals("", text(R.id.place_name_title))
        assertEquals("", text(R.id.description))

        waitFor { server.posts("suggestion").size == before + 1 }
        // The ampersand and the Lithuanian letters arrive intact, and the coordinates arrive as
        // the decimal strings chosen on the map.
        assertEquals(mapOf("entry.359091789" to "Pažaislio vienuolynas",
            "entry.60396347" to "Baroko ansamblis prie Kauno marių & jų įlankos", "entry.123298469" to "",
            "entry.449390938" to "54.8762", "entry.823877389" to "24.0049"), server.posts("suggestion").last())
    }

    @Test
    fun sendTellsWhatIsMissingAndClearEmptiesTheForm() {
        // Each send reports one problem. With nothing typed, the message is no_desc. With a name
        // typed, it is no_loc.
        click(R.id.suggest_send)
        assertEquals(app.getString(R.string.no_desc), ShadowToast.getTextOfLatestToast())
        type("Pažaislio vienuolynas", "")
        click(R.id.suggest_send)
        assertEquals(app.getString(R.string.no_loc), ShadowToast.getTextOfLatestToast())
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, the third send reports no_connection although the location is
        // still missing, so connectivity is checked before the location.
        connectivity.setActiveNetworkInfo(null)
        click(R.id.suggest_send)
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast())

        // A photo picked while offline is still cleared by the clear button, together with the
        // text.
        pickPhoto("vienuolynas.jpg")
        click(R.id.clear_button)
        assertEquals("", text(R.id.place_name_title))
        assertEquals("", text(R.id.textviewUri_text))
        assertEquals(View.GONE, visibility(R.id.btnRemoveImage))
    }

    @Test
    fun aPickedPhotoShowsItsNameAndCanBeRemoved() {
        pickPhoto("pilis.jpg")
        assertEquals("pilis.jpg", text(R.id.textviewUri_text))
        assertEquals(View.VISIBLE, visibility(R.id.btnRemoveImage))
        // colourOf samples the drawn background: fourth_green while a photo is attached,
        // grey_light once it is removed.
        assertEquals(app.getColor(R.color.fourth_green), colourOf(main.findViewById(R.id.image_chooser)))
        click(R.id.btnRemoveImage)
        assertEquals("", text(R.id.textviewUri_text))
        assertEquals(View.GONE, visibility(R.id.btnRemoveImage))
        assertEquals(app.getColor(R.color.grey_light), colourOf(main.findViewById(R.id.image_chooser)))
    }

    @Test
    fun thePhotoIsUploadedWithTheSuggestion() {
        val photo = pickPhoto("kopa.jpg")
        type("Parnidžio kopa", "Vaizdas į marias")
        chooseOnMap(LatLng(55.2981, 20.9833))
        click(R.id.suggest_send)
        // With a photo attached, the first toast after send is starting_upload.
        assertEquals(app.getString(R.string.starting_upload), ShadowToast.getTextOfLatestToast())

        // The upload runs off the main thread, so the test waits for the toast that names the
        // place. The server's saved copy under uploads/ is then compared byte for byte.
        waitFor { ShadowToast.getTextOfLatestToast() == "Nuotrauka „Parnidžio kopa“ įkelta" }
        assertArrayEquals(photo.readBytes(), File(server.folder, "uploads/kopa.jpg").readBytes())
        assertEquals("", text(R.id.place_name_title))
        assertEquals("", text(R.id.textviewUri_text))
        assertEquals(View.GONE, visibility(R.id.btnRemoveImage))
        // After a successful upload the progress bar is back at 0.
        assertEquals(0, main.findViewById<ProgressBar>(R.id.progressBarUpload).progress)
    }

    @Test
    fun anUploadThatEndsAfterTheScreenTurnedClearsTheNewScreen() {
        pickPhoto("malunas.jpg")
        type("Vėjo malūnas", "Prie kelio")
        chooseOnMap(LatLng(55.7339, 21.2405))
        click(R.id.suggest_send)
        // recreate() replaces the activity while the upload is in flight. The fields checked below
        // belong to the new activity, and they must still be cleared when the upload ends.
        controller.recreate()
        idleMain()

        waitFor { ShadowToast.getTextOfLatestToast() == "Nuotrauka „Vėjo malūnas“ įkelta" }
        assertEquals("", text(R.id.place_name_title))
        assertEquals("", text(R.id.description))
    }

    @Test
    fun aFailedUploadKeepsThePhoto() {
        // Binding port 0 takes a free loopback port, and closing it at once leaves a port nothing
        // listens on, so the connection is refused.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("places.upload.url", "http://${InetAddress.getLoopbackAddress().hostAddress}:$closed/")
        pickPhoto("bokstas.jpg")
        type("Birštono bokštas", "")
        chooseOnMap(LatLng(54.6067, 24.0322))
        click(R.id.suggest_send)

        waitFor { ShadowToast.getTextOfLatestToast().startsWith("Nuotraukos įkelti nepavyko") }
        // After the failure the photo's name, remove button and green chooser all remain.
        assertEquals("bokstas.jpg", text(R.id.textviewUri_text))
        assertEquals(View.VISIBLE, visibility(R.id.btnRemoveImage))
        assertEquals(app.getColor(R.color.fourth_green), colourOf(main.findViewById(R.id.image_chooser)))

        // A server that answers with an error status has not taken the photo either.
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Answers every request with status 500 and, with -1, no body.
        refusing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        refusing.start()
        try {
            System.setProperty("places.upload.url", "http://${InetAddress.getLoopbackAddress().hostAddress}:${refusing.address.port}/")
            // The second send reuses the photo and text kept from the first failure.
            click(R.id.suggest_send)
            waitFor { ShadowToast.getTextOfLatestToast().startsWith("Nuotraukos įkelti nepavyko") }
            assertEquals("bokstas.jpg", text(R.id.textviewUri_text))
            assertEquals("Birštono bokštas", text(R.id.place_name_title))
            assertEquals(View.VISIBLE, visibility(R.id.btnRemoveImage))
        } finally {
            refusing.stop(0)
        }
    }

    @Test
    fun uploadBodyReportsItsProgressUpToAHundredOnTheMainThread() {
        // 10000 zero bytes.
        val photo = File(app.filesDir, "didelis.jpg").apply { writeBytes(ByteArray(10000)) }
        val reported = mutableListOf<Int>()
        val body = UploadRequestBody(photo, "image", object : UploadRequestBody.UploadCallback {
            override fun onProgressUpdate(percentage: Int) {
                reported += percentage
            }
        })
        // The content length is the file's size in bytes.
        assertEquals(10000L, body.contentLength())
        assertEquals("image/*", body.contentType().toString())
        val sink = Buffer()
        // writeTo runs on a worker thread, and progress is delivered through the main looper. So
        // nothing is reported after join, and the reports only arrive once idleMain runs.
        Thread { body.writeTo(sink) }.apply { start() }.join()
        assertEquals(10000L, sink.size())
        assertEquals(emptyList<Int>(), reported)
        idleMain()
        assertEquals(reported.sorted(), reported)
        assertEquals(100, reported.last())
        // For 10000 bytes, there are five reports, ascending and ending at 100.
        assertEquals(5, reported.size)
    }
}
