/*
 * Drives MainActivity, and the screens it opens, with Robolectric on the main looper. The topic
 * list is read through its adapter, and each started activity is followed by rebuilding it from
 * nextStartedActivity. The video tests point "youtube_api" at the local YouTube replacement and
 * wait for ActivityVideo's background thread to post its result back.
 */
package com.melvetro.mysql.tutorial

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import youtube.YouTubeReplacement

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from its own freshly
     * resumed MainActivity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val listView = activity.findViewById<ListView>(R.id.listView)!!

    /**
     * Builds a row view afresh from the adapter and joins its number and title with one space, as
     * in "35 MySQL sum()".
     */
    private fun row(i: Int): String {
        val view = listView.adapter.getView(i, null, listView)
        return view.findViewById<TextView>(R.id.txtNumber)!!.text.toString() + " " + view.findViewById<TextView>(R.id.txtTitle)!!.text
    }

    /**
     * Runs the navigation menu's handling for that item id as if it had been chosen, without
     * opening the drawer.
     */
    private fun pick(id: Int) = activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(id, 0)

    /**
     * The stored setting has to be in place before ActivityVideo is built, since onCreate reads
     * it.
     */
    private fun startVideos(intent: Intent): ListView {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("youtube_api", YouTubeReplacement.start()).commit()
        val videos = Robolectric.buildActivity(ActivityVideo::class.java, intent).setup().get()
        val list = videos.findViewById<ListView>(R.id.videoList)!!
        // Waits up to 100 × 50 ms = 5 s. Each pass runs the queued main-thread tasks, which is
        // where runOnUiThread's adapter or toast lands, and the loop stops once either shows up.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.count > 0 || ShadowToast.getLatestToast() != null) break
            Thread.sleep(50)
        }
        return list
    }

    @Test
    fun listsTheNumberedTopicsAndKeepsTheBannerThroughItsLife() {
        assertEquals(44, listView.count)
        assertEquals("1 What is MySQL", row(0))
        assertEquals("44 SQL Interview", row(43))
        // Runs the rest of the lifecycle; this part passes as long as nothing throws.
        controller.pause().resume().stop().destroy()
    }

    @Test
    fun searchMatchesNamesIgnoringCaseAndAnEmptyQueryBringsAllBack() {
        val searchView = activity.findViewById<SearchView>(R.id.searchView)!!
        // Even with submit false, setQuery changes the text and so fires the text-change listener
        // that filters the list.
        searchView.setQuery("sUm", false)
        assertEquals(1, listView.count)
        assertEquals("35 MySQL sum()", row(0))
        searchView.setQuery("", false)
        assertEquals(44, listView.count)
        // Clearing the query restores the full order, so row 32 is topic 33 again.
        assertEquals("33 MySQL JOIN", row(32))
    }

    @Test
    fun tappingAFilteredRowShowsThatTopic() {
        activity.findViewById<SearchView>(R.id.searchView)!!.setQuery("join", false)
        // Row 0 of the filtered list is topic 33. The detail must therefore be JOIN, which shows
        // that a filtered position is mapped back to its topic rather than to row 0 of the full
        // list.
        listView.performItemClick(null, 0, 0)
        // The started intent is rebuilt as a real ActivityDetail, so its NAME and LINK extras are
        // read just as on a device.
        val detail = Robolectric.buildActivity(ActivityDetail::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("MySQL JOIN", detail.title)
        assertTrue(detail.findViewById<TextView>(R.id.detailText)!!.text.startsWith("JOIN combines"))
    }

    @Test
    fun videoWithoutALoadedAdListsThePlaylistAndOpensAVideo() {
        pick(R.id.nav_video)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("PL32BC9C878BA72085", intent.getStringExtra("LINK"))
        assertEquals("Video Tutorials", intent.getStringExtra("TITLE"))
        val list = startVideos(intent)
        val titles = (0 until list.count).map { (list.adapter.getView(it, null, list).findViewById<TextView>(R.id.textViewTitle)!!).text.toString() }
        assertEquals(listOf("MySQL Tutorial 1: Introduction", "MySQL Tutorial 2: Creating a Database", "MySQL Tutorial 3: SELECT Queries"), titles)
        // Position 1 is the playlist's second entry, so the watch address must end with that
        // entry's video id.
        list.performItemClick(null, 1, 1)
        val watch = shadowOf(list.context as ActivityVideo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, watch.action)
        assertEquals("https://www.youtube.com/watch?v=mysqlTut002", watch.dataString)
    }

    @Test
    fun anUnknownPlaylistLeavesTheVideoListEmpty() {
        // The replacement answers 404 for this playlist, so the fetch fails and only the toast
        // appears.
        val list = startVideos(Intent(activity, ActivityVideo::class.java).putExtra("LINK", "PLunknown"))
        assertEquals(0, list.count)
        assertEquals("Could not load the videos", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moreAppsOpensTheStorePage() {
        pick(R.id.nav_more)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", intent.dataString)
    }

    @Test
    fun backClosesAnOpenDrawerInsteadOfLeaving() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // Without animation the drawer is fully open at once. The listener is added afterwards, so
        // it sees only what back does.
        drawer.openDrawer(GravityCompat.START, false)
        var state = DrawerLayout.STATE_IDLE
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                state = newState
            }
        })
        activity.onBackPressed()
        // STATE_SETTLING shows that a close has started, and isFinishing shows that back did not
        // also leave the activity.
        assertEquals(DrawerLayout.STATE_SETTLING, state)
        assertFalse(activity.isFinishing)
    }
}
