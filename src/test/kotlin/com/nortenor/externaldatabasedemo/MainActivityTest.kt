/*
 * Checks MainActivity's first screen under Robolectric: the tab bar's titles and selection, and
 * the nine category buttons on the first tab.
 */
package com.nortenor.externaldatabasedemo

import android.os.Looper
import android.view.View
import android.widget.ImageButton

import com.google.android.material.tabs.TabLayout
import com.nortenor.externaldatabasedemo.view.MainActivity
import com.nortenor.externaldatabasedemo.view.tabArray

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsThreeTabsAndTheCategoryButtonsOnTheFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // The titles must equal tabArray in order, with one tab per entry.
        assertEquals(tabArray.toList(), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
        val categories = listOf(R.id.dvarai, R.id.gamta, R.id.istorija, R.id.kultura, R.id.muziejai,
            R.id.paminklai, R.id.pramogos, R.id.regykla, R.id.takai)
        for (id in categories) {
            // isShown is true only when the button and all of its ancestors are visible, so the
            // buttons must sit on the page the pager is displaying.
            assertTrue(activity.findViewById<ImageButton>(id).isShown)
        }
    }
}
