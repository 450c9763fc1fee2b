/*
 * Shows the home layout and sends each choice to DetailActivity with a "type" extra that picks its
 * screen. Each public open method takes the clicked View, as layout click handlers do. The
 * companion helper sets any activity's action bar title and an optional icon.
 */
package com.belvitix.legs

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * The !! throws when the activity has no support action bar; an img of -1 leaves the home
         * icon untouched.
         */
        fun setUpAction(activity: AppCompatActivity, title: String, img: Int) {
            val bar = activity.supportActionBar!!
            bar.title = title
            if (img != -1) {
                bar.setDisplayShowHomeEnabled(true)
                bar.setIcon(img)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    fun openBmi(view: View) = open(DetailActivity.TYPE_BMI)

    fun openExercises(view: View) = open(DetailActivity.TYPE_EXE_LIST)

    fun openSettings(view: View) = open(DetailActivity.TYPE_SETTINGS)

    private fun open(type: Int) {
        startActivity(Intent(this, DetailActivity::class.java).putExtra("type", type))
    }
}
