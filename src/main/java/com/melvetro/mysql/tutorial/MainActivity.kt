/*
 * Builds the main screen. It shows a searchable list of 44 MySQL topics, a navigation drawer, a
 * banner ad, and an interstitial ad that plays before the video screen. onCreate sets everything
 * up once: it loads both ads, turns each topic name, number and image into a row for
 * FilterableListAdapter, and connects the SearchView to SearchQueryListener so that typing filters
 * those rows. Tapping a row sends its number and name to ActivityDetail. The video drawer item
 * sets videoRequested and calls showAdOrProceed. Both the ad's close callback and the no-ad branch
 * end in reloadAdAndOpenVideo, which loads a fresh ad and then opens ActivityVideo.
 */
package com.melvetro.mysql.tutorial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SearchView

import com.melvetro.mysql.tutorial.adapter.FilterableListAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the banner view in onCreate and null before that, which is why the lifecycle methods
     * use safe calls on it.
     */
    private var adView: AdView? = null
    /**
     * 1 once the video drawer item has been chosen, 0 before that. reloadAdAndOpenVideo opens
     * ActivityVideo only when it is 1.
     */
    private var videoRequested: Int = 0
    /**
     * The interstitial currently in use. reloadAdAndOpenVideo replaces it with a new instance each
     * time, so a shown ad object is not shown again.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Only builds the interstitial and sets its unit id from resources. Nothing is requested here,
     * so every caller follows up with loadAdRequest.
     */
    private fun createInterstitialAd() : InterstitialAd {
        val interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial))
        interstitialAd.setAdListener(object : AdListener() {

            // Closing the ad is where the video flow resumes, so the video screen opens only after
            // the user dismisses the ad.
            override fun onAdClosed() {
                this@MainActivity.reloadAdAndOpenVideo()
            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
            }

        })
        return interstitialAd
    }
    
    /**
     * A loaded ad is shown and the flow continues from onAdClosed. If there is no ad, or it is
     * still loading or failed, reloadAdAndOpenVideo runs at once so the user is not kept waiting.
     */
    private fun showAdOrProceed() {
        if(this.interstitialAd != null && this.interstitialAd!!.isLoaded()) {
            this.interstitialAd!!.show()
        } else {
            this.reloadAdAndOpenVideo()
        }
    }

    /**
     * interstitialAd must already be assigned, since the !! throws on null. Each caller therefore
     * assigns it right before calling this.
     */
    private fun loadAdRequest() {
        val adRequest = AdRequest.Builder().build()
        this.interstitialAd!!.loadAd(adRequest)
    }

    /**
     * The next ad is prepared before the video check, so both paths out of showAdOrProceed leave a
     * loading ad behind.
     */
    private fun reloadAdAndOpenVideo() {
        this.interstitialAd = createInterstitialAd()
        loadAdRequest()
        if (videoRequested == 1) {
            val intent = Intent(this, ActivityVideo::class.java)
            // Fixed extras that ActivityVideo reads under the keys "LINK" and "TITLE".
            intent.putExtra("LINK", "PL32BC9C878BA72085")
            intent.putExtra("TITLE", "Video Tutorials")
            startActivity(intent)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_video -> {
                // Set before showAdOrProceed so that reloadAdAndOpenVideo, whether reached now or
                // after the ad closes, knows to open the video screen.
                videoRequested = 1
                this.showAdOrProceed()
            }
            R.id.nav_more -> {
                // An ACTION_VIEW intent with a web URL lets the system choose an app to show the
                // page.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")
                startActivity(intent)
            }
        }

        // The drawer closes for every item, including ids with no branch above, and returning true
        // marks the item as handled.
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Back first closes an open drawer. Only when the drawer is already closed does the default
     * back behaviour run.
     */
    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        this.videoRequested = 0

        // Runs before the banner and interstitial requests below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        //Banner Ads
        this.adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        this.adView!!.loadAd(adRequest)

        //Interstitial Ads
        this.interstitialAd = createInterstitialAd()
        loadAdRequest()

        val listView = findViewById<View>(R.id.listView) as ListView
        val searchView = findViewById<View>(R.id.searchView) as SearchView

        // One image per topic, in the same order as items. FilterableListAdapter pairs images[i]
        // with rows[i], so both lists must keep the same length and order.
        val images = ArrayList<Int>()
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)
        images.add(R.drawable.img)

        // Index-aligned with numbers: numbers[i] is the 1-based number of items[i].
        val items = arrayOf("What is MySQL", "MySQL History", "MySQL Features", "MySQL Data Types", "Install MySQL", "Create Database",
                "Select Database", "Drop Database", "CREATE Table", "ALTER Table", "TRUNCATE Table", "DROP Table",
                "MySQL Views", "INSERT Record", "UPDATE Record", "DELETE Record", "SELECT Record", "MySQL WHERE",
                "MySQL DISTINCT", "MySQL FROM", "MySQL ORDER BY", "MySQL GROUP BY", "MySQL HAVING", "MySQL AND",
                "MySQL OR", "MySQL AND OR", "MySQL LIKE", "MySQL IN", "MySQL NOT", "MySQL IS NULL",
                "MySQL IS NOT NULL", "MySQL BETWEEN", "MySQL JOIN", "MySQL count()", "MySQL sum()", "MySQL avg()",
                "MySQL min()", "MySQL max()", "MySQL first()", "MySQL last()", "MariaDB vs MySQL", "PostgreSQL vs MySQL", "MySQL Interview", "SQL Interview")

        val numbers = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37",
                "38", "39", "40", "41", "42", "43", "44")

        // Each row is its own map with "name" for the topic text and "number" for its number. The
        // number is later sent as "LINK" to the detail screen.
        val rows = ArrayList<HashMap<String, String>>()
        // numbers must be at least as long as items, or numbers[i] throws here.
        for (i in items.indices) {
            val row = HashMap<String, String>()
            row.put("name", items[i])
            row.put("number", numbers[i])
            rows.add(row)
        }

        // The adapter keeps these same list objects and filters them in place, so images and rows
        // change whenever the search text changes.
        val adapter = FilterableListAdapter(this, images, rows)
        listView.adapter = adapter
        listView.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long){

                // position is in the filtered list, so the lookup returns the row on screen.
                // For example, after searching "join", position 0 holds "MySQL JOIN" with number
                // "33".
                val row = adapter.getItem(position) as HashMap<String, String>

                // The number, not the position, identifies the topic on the detail screen, so the
                // right topic opens even when the list is filtered.
                val link = row["number"]
                val name = row["name"]

                val i = Intent(this@MainActivity, ActivityDetail::class.java)
                i.putExtra("LINK", link)
                i.putExtra("NAME", name)
                startActivity(i)

            }
        }

        // Every text change in searchView reruns adapter.filter, so the list narrows as the user
        // types.
        val queryListener = SearchQueryListener(adapter)
        searchView.setOnQueryTextListener(queryListener)

        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // Links the toolbar's navigation icon to the drawer. syncState then matches the icon to
        // whether the drawer is currently open.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        navigationView.setNavigationItemSelectedListener(this)
    }

    /**
     * Returns true without inflating any menu resource, so the options menu has no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * action_settings is consumed with no action. Any other id goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        // The banner is paused before super.onPause, resumed after super.onResume, and destroyed
        // before super.onDestroy.
        this.adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.adView?.resume()
    }

    public override fun onDestroy() {
        this.adView?.destroy()
        super.onDestroy()
    }
}
