/*
 * Draws MainActivity's first screen into a PNG with Robolectric's native graphics, after pointing
 * the YouTube setting at the local server. The order matters: the setting is stored with commit
 * before the activity is built, and the window is laid out before it is drawn.
 */
package com.melvetro.mysql.tutorial

import android.graphics.Bitmap
import android.graphics.Canvas
import android.preference.PreferenceManager

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

import youtube.YouTubeReplacement

import java.io.FileOutputStream

/**
 * The start, in Robolectric as the app's host (`mvn test -Dtest=AppStart`; the plain test run
 * leaves it out): it starts the YouTube replacement from stubs/, points the app's "youtube_api"
 * setting at it, builds MainActivity and saves its window as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("youtube_api", YouTubeReplacement.start()).commit()
        // setup() runs create, start and resume and makes the window visible, so the decor view is
        // laid out with a non-zero width and height.
        val view = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect. The target folder must already
        // exist, or FileOutputStream throws.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity started; its window is in target/start.png")
    }
}
