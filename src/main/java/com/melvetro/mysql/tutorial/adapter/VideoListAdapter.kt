/*
 * Shows a list of YouTubeVideo items, each as a row with the video's title and a thumbnail that
 * Picasso loads from its thumbnail URL. The list is stored as given and never changed here. Count,
 * items and ids all follow its indices. getView reuses recycled rows through VideoViewHolder,
 * which is stored in each row's tag.
 */
package com.melvetro.mysql.tutorial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.melvetro.mysql.tutorial.R
import com.melvetro.mysql.tutorial.YouTubeVideo

class VideoListAdapter(context: Context, videoYouTubeList: List<YouTubeVideo>) : BaseAdapter() {
    private val context: Context
    private val inflater: LayoutInflater
    private val videos: List<YouTubeVideo>

    init {
        this.context = context
        this.videos = videoYouTubeList
        this.inflater = LayoutInflater.from(context)
    }

    override fun getCount() : Int {
        return this.videos.size
    }

    override fun getItem(i: Int) : Any{
        return this.videos[i]
    }

    override fun getItemId(i: Int): Long {
        // The position is used as the row id.
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val v: View
        val holder: VideoViewHolder

        if (view == null) {
            // New rows are inflated without a parent. Recycled rows arrive with their holder
            // already in the tag.
            v = inflater.inflate(R.layout.row_youtube_video, null)
            holder = VideoViewHolder()

            holder.setTitleView(v.findViewById<View>(R.id.textViewTitle) as TextView)
            holder.setThumbnailView(v.findViewById<View>(R.id.imageThumbnail) as ImageView)

            v.tag = holder
        } else {
            v = view
            holder = view.tag as VideoViewHolder
        }

        val video = videos[i]
        holder.getTitleView()!!.text = video.title

        // Picasso loads the image in the background and sets it on the thumbnail view. Each time a
        // row is bound, its view gets the current video's thumbnail.
        Picasso.with(context).load(video.thumbnailUrl).into(holder.getThumbnailView())

        return v
    }

    /**
     * Holds a row's title and thumbnail views so that binding a recycled row skips findViewById.
     */
    private inner class VideoViewHolder {
        private var titleView: TextView? = null
        private var thumbnailView: ImageView? = null

        fun getTitleView() : TextView? {
            return titleView
        }

        fun setTitleView(titleView: TextView?) {
            this.titleView = titleView
        }

        fun getThumbnailView() : ImageView? {
            return thumbnailView
        }

        fun setThumbnailView(thumbnailView: ImageView?) {
            this.thumbnailView = thumbnailView
        }
    }
}
