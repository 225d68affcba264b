/*
 * Builds a playlistItems request from the launching intent and the preferences, fetches it on a
 * background thread and parses each item's snippet into a YouTubeVideo. The list is handed to
 * VideoListAdapter on the UI thread. A tap reads the YouTubeVideo back from the list and sends an
 * ACTION_VIEW intent for its watch page. The click listener is set before loading, so it works as
 * soon as the adapter arrives.
 */
package com.melvetro.mysql.tutorial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import com.melvetro.mysql.tutorial.adapter.VideoListAdapter

import org.json.JSONObject

import java.net.URL

/**
 * Lists the videos of the YouTube playlist "LINK" under the title "TITLE", from the YouTube Data
 * API, and opens a tapped one for watching. The API's address is the default SharedPreferences
 * entry "youtube_api", else the youtube_api string.
 */
class ActivityVideo : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        title = intent.getStringExtra("TITLE")

        val listView = findViewById<View>(R.id.videoList) as ListView
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val video = parent.getItemAtPosition(position) as YouTubeVideo
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.id)))
        }

        // A stored "youtube_api" preference wins over the built-in address; the tests store the
        // local server's address here.
        val api = PreferenceManager.getDefaultSharedPreferences(this).getString("youtube_api", getString(R.string.youtube_api))
        // Gives <api>?part=snippet&playlistId=<LINK>&maxResults=50&key=<key>, with each value
        // encoded. No later page is ever requested, so at most 50 videos are listed.
        val url = Uri.parse(api).buildUpon()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("playlistId", intent.getStringExtra("LINK"))
                .appendQueryParameter("maxResults", "50")
                .appendQueryParameter("key", getString(R.string.youtube_api_key))
                .build().toString()

        // The request runs off the main thread. A failed one leaves the list empty.
        Thread {
            try {
                // readText throws on an error status, such as the 404 for an unknown playlist.
                // getJSONArray throws if "items" is missing. Both go to the catch.
                val items = JSONObject(URL(url).readText()).getJSONArray("items")
                val videos = ArrayList<YouTubeVideo>()
                for (i in 0 until items.length()) {
                    val snippet = items.getJSONObject(i).getJSONObject("snippet")
                    // Every item needs resourceId.videoId, title and thumbnails.default.url. One
                    // missing key throws and discards the whole list.
                    videos.add(YouTubeVideo(snippet.getJSONObject("resourceId").getString("videoId"),
                            snippet.getString("title"),
                            snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url")))
                }
                // Views may only be changed on the UI thread, so the adapter is posted there.
                runOnUiThread { listView.adapter = VideoListAdapter(this, videos) }
            } catch (e: Exception) {
                runOnUiThread { Toast.makeText(this, R.string.video_error, Toast.LENGTH_LONG).show() }
            }
        }.start()
    }
}
