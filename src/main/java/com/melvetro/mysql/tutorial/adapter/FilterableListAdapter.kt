/*
 * Feeds a ListView from two lists kept in the same order: image ids, and row maps holding "name"
 * and "number". It narrows both lists by a text query. The constructor keeps the passed lists as
 * the shown lists and makes private copies of the full data. filter clears the shown lists and
 * refills them from the copies, so getCount, getItem and getView always read the current filtered
 * rows. getView reuses recycled rows through the ViewHolder stored in each view's tag.
 */
package com.melvetro.mysql.tutorial.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.melvetro.mysql.tutorial.R

import java.util.Locale

class FilterableListAdapter(context: Context, images: ArrayList<Int>, items: ArrayList<HashMap<String, String>>) : BaseAdapter() {
    /**
     * The same list object the caller passed in. filter clears and refills it, so the caller sees
     * it change.
     */
    private val filteredItems: ArrayList<HashMap<String, String>>
    private val images: ArrayList<Int>
    /**
     * Full copies taken at construction. filter always rebuilds from these, so clearing the shown
     * lists never loses data.
     */
    private val allImages: ArrayList<Int>
    private val allItems: ArrayList<HashMap<String, String>>

    private val context: Context

    /**
     * Caches a row's three child views so that binding a recycled row skips findViewById.
     */
    internal class ViewHolder {
        private var imageView: ImageView? = null
        private var titleView: TextView? = null
        private var numberView: TextView? = null

        fun getImageView(): ImageView? {
            return imageView
        }

        fun setImageView(imageView: ImageView?) {
            this.imageView = imageView
        }

        fun setTitleView(titleView: TextView?) {
            this.titleView = titleView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

        fun setNumberView(numberView: TextView?) {
            this.numberView = numberView
        }

        fun getNumberView(): TextView? {
            return numberView
        }
    }

    init {
        this.images = images
        this.filteredItems = items
        this.context = context

        this.allImages = ArrayList(images)
        this.allItems = ArrayList(items)
    }

    // Keeps only the rows whose name contains the query, ignoring case
    fun filter(text: String?) {
        // text must not be null. An empty query restores every row in its original order.
        var text = text!!
        text = text.toLowerCase(Locale.getDefault())
        images.clear()
        filteredItems.clear()
        if (text.length == 0) {
            images.addAll(allImages)
            filteredItems.addAll(allItems)
        } else {
            // For example, "Table" becomes "table" and keeps CREATE, ALTER, TRUNCATE and DROP
            // Table, so positions 0 to 3 hold numbers 9 to 12. The image at the same index is
            // copied so the two lists stay aligned.
            for (i in 0..allItems.size - 1) {
                val data = allItems[i]["name"]
                if (data!!.toLowerCase(Locale.getDefault()).contains(text)) {
                    images.add(allImages[i])
                    filteredItems.add(allItems[i])
                }
            }
        }

        // Without this, the ListView keeps the old count and rows.
        notifyDataSetChanged()

    }

    override fun getCount(): Int {
        return this.filteredItems.size
    }

    override fun getItem(i: Int): Any {
        return this.filteredItems[i]
    }

    override fun getItemId(i: Int): Long {
        // Every row reports id 0, so callers look rows up by position through getItem.
        return 0
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var view = view
        val holder: ViewHolder

        if (view == null) {
            // context must be an Activity, or this cast throws.
            val inflater = (context as Activity).layoutInflater

            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the ListView.
            view = inflater!!.inflate(R.layout.list_item_row, viewGroup, false)

            holder = ViewHolder()
            holder.setImageView(view!!.findViewById<View>(R.id.imageView_flag) as ImageView)
            holder.setTitleView(view.findViewById<View>(R.id.txtTitle) as TextView)
            holder.setNumberView(view.findViewById<View>(R.id.txtNumber) as TextView)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        // i is a position in the filtered lists, so data and images[i] describe the same row.
        val data = filteredItems[i]

        holder.getImageView()!!.setImageResource(images[i])
        holder.getTitleView()!!.text = data["name"]
        holder.getNumberView()!!.text = data["number"]

        return view
    }
}
