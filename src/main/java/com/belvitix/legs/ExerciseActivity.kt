/*
 * Decodes exercise pictures from bundled assets through a companion function, so callers need no
 * instance; use closes the asset stream even when decoding throws.
 */
package com.belvitix.legs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.app.AppCompatActivity

class ExerciseActivity : AppCompatActivity() {
    companion object {
        /** The picture of exercise [pos], decoded from its asset exe<pos>.png. */
        fun getFromStreame(context: Context, pos: Int): Bitmap =
            context.assets.open("exe$pos.png").use { BitmapFactory.decodeStream(it) }
    }
}
