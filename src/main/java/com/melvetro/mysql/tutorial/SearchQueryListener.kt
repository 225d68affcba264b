/*
 * Forwards every search text change to FilterableListAdapter.filter. Returning false from both
 * callbacks keeps the SearchView's default behaviour.
 */
package com.melvetro.mysql.tutorial

import android.widget.SearchView

import com.melvetro.mysql.tutorial.adapter.FilterableListAdapter

class SearchQueryListener(private val adapter: FilterableListAdapter) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(query: String?): Boolean {
        adapter.filter(query)
        return false
    }
}
