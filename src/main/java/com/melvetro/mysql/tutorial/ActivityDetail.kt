/*
 * Shows one topic. The title comes straight from the "NAME" extra, and the text is picked from the
 * topics string array by the 1-based "LINK" extra.
 */
package com.melvetro.mysql.tutorial

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

/**
 * Shows the text of the topic numbered "LINK" ("1" to "44") under the title "NAME".
 */
class ActivityDetail : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        title = intent.getStringExtra("NAME")

        val topics = resources.getStringArray(R.array.topics)
        val textView = findViewById<View>(R.id.detailText) as TextView
        // A LINK of "35" reads topics[34]. A missing extra throws at !!, and a non-numeric one
        // throws at toInt.
        textView.text = topics[intent.getStringExtra("LINK")!!.toInt() - 1]
    }
}
