/*
 * Resolves the launcher activity class by name and runs it under native graphics. It then draws
 * the laid-out decor view into a bitmap and prints where the PNG was written.
 */
package com.belvitix.legs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Not a test: starts the app from its launcher intent and writes a PNG of its screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val view = Robolectric.buildActivity(type, intent).setup().get().window.decorView
        // Relies on setup() having laid the window out; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path resolves against the working directory; the target folder must already exist or
        // opening the stream fails.
        val file = File("target/launch.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(file.absolutePath)
    }
}
