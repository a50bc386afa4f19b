/*
 * Checks the shipped places database through the view model under Robolectric: category queries,
 * the single instance handed to callers that wait on the first build, and upserting online rows.
 * Each test builds its view model from the current application, and tearDown drops the
 * process-wide singletons so the next test opens the database anew. Results are read in two ways.
 * idsFor observes LiveData and lets waitFor drive the main looper until it delivers. offMain runs
 * a blocking call on a worker thread and joins it.
 */
package com.nortenor.externaldatabasedemo

import com.nortenor.externaldatabasedemo.model.PlacesDatabase
import com.nortenor.externaldatabasedemo.model.PlacesEntity
import com.nortenor.externaldatabasedemo.model.RowDataOnline
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModelFactory

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.text.SimpleDateFormat

/** The local database as the app ships it, through PlacesViewModel. */
@RunWith(RobolectricTestRunner::class)
class PlacesDatabaseTest {
    /**
     * Built once per test instance from the current application; forgetSingletons in tearDown
     * closes the database it reaches.
     */
    private val viewModel = PlacesViewModelFactory(app).create(PlacesViewModel::class.java)

    @After
    fun tearDown() = forgetSingletons()

    /**
     * Each argument is one category slot, in the order the query takes them. Zero leaves that
     * category unchosen, and other values choose it, as 2 and 9 do in the first test. Ids come
     * back in the query's order.
     */
    private fun idsFor(vararg state: Int): List<Int> {
        var places: List<PlacesEntity>? = null
        // observeForever needs no lifecycle owner. Any first emission, even an empty list, ends
        // the wait, since only null keeps waitFor looping.
        viewModel.getPlacesByCategories(state.toTypedArray()).observeForever { places = it }
        waitFor { places != null }
        return places!!.map { it.id }
    }

    /** Room refuses queries on the main thread, so they run on another, as the app's do. */
    private fun <T> offMain(work: () -> T): T {
        var result: T? = null
        // join makes the call synchronous, so result is set before it is read. If work throws, the
        // exception stays on that thread, result stays null, and the !! fails.
        Thread { result = work() }.apply { start() }.join()
        return result!!
    }

    @Test
    fun categoryQueryMatchesAnyChosenCategoryAndNothingForUnchosenOnes() {
        // With the second and ninth slots chosen, places 4, 7 and 11 each match at least one of
        // them.
        assertEquals(listOf(4, 7, 11), idsFor(0, 2, 0, 0, 0, 0, 0, 0, 9))
        assertEquals(listOf(1, 2), idsFor(0, 0, 3, 0, 0, 0, 0, 0, 0))
        // With every slot zero, no place matches.
        assertEquals(emptyList<Int>(), idsFor(0, 0, 0, 0, 0, 0, 0, 0, 0))
    }

    @Test
    fun callersThatWaitedForTheFirstBuildGetTheSameDatabase() {
        // Drops any instance left from earlier so that getDatabase really has to build one here.
        forgetSingletons()
        val built = arrayOfNulls<PlacesDatabase>(2)
        val callers = (0..1).map { n -> Thread { built[n] = PlacesDatabase.getDatabase(app) } }
        // Both callers reach the lock while it is held, as when two screens start together.
        synchronized(PlacesDatabase) {
            callers.forEach { it.start() }
            // Spins until both threads are BLOCKED on the PlacesDatabase monitor held above. Both
            // are then queued before either can build, and after release one builds and the other
            // must find that instance.
            while (callers.any { it.state != Thread.State.BLOCKED }) Thread.sleep(1)
        }
        callers.forEach { it.join() }
        assertSame(built[0], built[1])
    }

    @Test
    fun upsertInsertsNewPlacesAndUpdatesKnownOnesKeepingTheirCategories() {
        // Place 1 already ships. It arrives with a new description and timestamp and with the
        // istorija and muziejai categories set.
        val known = RowDataOnline(1, 1, "Trakų pilis", 24.9336, 54.6522, "ic_castle",
            "http://places.example/images/trakai.jpg", "Atnaujintas aprašymas", "2024-05-01 10:00:00",
            istorija = 3, muziejai = 5)
        val new = RowDataOnline(12, 12, "Rumšiškių muziejus", 24.1944, 54.8713, "ic_village",
            "http://places.example/images/rumsiskes.jpg", "Liaudies buities muziejus po atviru dangumi.", "2024-05-02 11:30:00",
            kultura = 4, muziejai = 5)
        // upsert reaches Room, which refuses the main thread, so it runs through offMain.
        offMain { viewModel.upsert(listOf(known, new)) }

        val updated = offMain { viewModel.getPlaceById(1)!! }
        assertEquals("Trakų pilis", updated.placeName)
        assertEquals("Atnaujintas aprašymas", updated.description)
        // Seconds since the epoch, as the shipped places have them.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 10:00:00")!!.time / 1000, updated.timestamp.toLong())
        val inserted = offMain { viewModel.getPlaceById(12)!! }
        assertEquals("Rumšiškių muziejus", inserted.placeName)
        assertEquals(54.8713, inserted.latitude, 0.0)
        // Both rows carry muziejai 5, and the fifth slot finds both. Filtering to ids 1 and 12
        // ignores the other shipped places in that category.
        assertEquals(listOf(1, 12), idsFor(0, 0, 0, 0, 5, 0, 0, 0, 0).filter { it == 1 || it == 12 })
        assertEquals(listOf(12), idsFor(0, 0, 0, 4, 0, 0, 0, 0, 0).filter { it == 12 })
        // A category the new row did not carry stays null rather than zero.
        assertEquals(null, inserted.dvarai)
    }
}
