/*
 * Drives the app under Robolectric through home navigation, saved settings, the daily reminder
 * from alarm to notification, BMI in both units and the exercise list. Most tests open
 * DetailActivity by type (1 BMI, 2 settings, 3 list) and press controls by child index, so they
 * depend on layout child order.
 */
package com.belvitix.legs

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import kotlinx.android.synthetic.main.bmi_calculator.*
import kotlinx.android.synthetic.main.exercise_details.*
import kotlinx.android.synthetic.main.exercise_list.*
import kotlinx.android.synthetic.main.settings.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LegsTest {
    /**
     * Runs the activity through create, start and resume; pos fills the exercise-position extra
     * and defaults to 0.
     */
    private fun detail(type: Int, pos: Int = 0) = Robolectric.buildActivity(DetailActivity::class.java,
        Intent().putExtra("type", type).putExtra(DetailActivity.EXTRA_EXE_POS, pos)).setup().get()

    /**
     * Clicks the child at that index of the activity's view, which must be a ViewGroup or the cast
     * throws.
     */
    private fun DetailActivity.click(child: Int) = (view as ViewGroup).getChildAt(child).performClick()

    @Test
    fun startOpensEachScreenAndBackClosesIt() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        val buttons = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The home layout's first three children must launch types 1, 3 and 2, in layout order.
        for ((i, type) in listOf(1, 3, 2).withIndex()) {
            buttons.getChildAt(i).performClick()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(DetailActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", 0))
        }
        val bmi = detail(1)
        assertEquals("calculate bmi", bmi.supportActionBar!!.title)
        bmi.onBackPressed()
        assertTrue(bmi.isFinishing)
    }

    @Test
    fun settingsComeBack() {
        val first = detail(2)
        (first.difficulty.getChildAt(2) as RadioButton).performClick()
        first.sound_switch.performClick()
        // Started with no extras, so this relies on the default type showing settings and on both
        // choices having been stored beyond the first instance.
        val again = Robolectric.setupActivity(DetailActivity::class.java)
        assertTrue((again.difficulty.getChildAt(2) as RadioButton).isChecked)
        assertFalse(again.sound_switch.isChecked)
    }

    @Test
    fun reminderIsSetFiresAndIsCancelled() {
        val a = detail(2)
        val alarms = shadowOf(a.getSystemService(AlarmManager::class.java))
        // Saves through child 4, then requires a daily alarm in the future, so a time already past
        // today must roll to tomorrow; returns hour:minute unpadded, as 7:30.
        fun saved(): String {
            a.click(4)
            val alarm = alarms.peekNextScheduledAlarm()!!
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
            val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
            return "${at.get(Calendar.HOUR_OF_DAY)}:${at.get(Calendar.MINUTE)}"
        }
        a.reminder_switch.performClick()
        assertEquals(View.VISIBLE, a.reminder_container.visibility)
        assertEquals("${a.reminder_time.hour}:${a.reminder_time.minute}", saved())
        a.reminder_time.hour = 7
        a.reminder_time.minute = 30
        assertEquals("7:30", saved())
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast())
        // Firing the alarm and idling the main looper delivers it to the receiver; single() fails
        // unless exactly one notification was posted.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        a.reminder_switch.performClick()
        a.reminder_switch.performClick()
        assertEquals("7:30", saved())
        a.reminder_switch.performClick()
        a.click(4)
        assertNull(alarms.peekNextScheduledAlarm())
        // The true default makes this fail if the flag was never written.
        assertFalse(a.prefs.getBoolean("reminder", true))
    }

    /**
     * Child 6 calculates; the bar joins both outputs, so a lone bar means both stayed empty.
     */
    private fun bmi(a: DetailActivity, height: String, weight: String): String {
        a.bmi_height_cm.setText(height)
        a.bmi_weight.setText(weight)
        a.click(6)
        return "${a.bmi_result.text}|${a.result_details.text}"
    }

    @Test
    fun bmiInBothUnitsAndItsCategories() {
        val a = detail(1)
        // 70 / 1.75² = 70 / 3.0625 ≈ 22.857, shown to two places as 22.86.
        assertEquals("Your BMI\n22.86\nNormal|Congratulations! You are in a good shape!", bmi(a, "175", "70"))
        // At 100 cm the BMI equals the weight; 18.5 and 25 place those boundary values in the
        // lower category.
        for ((weight, state) in listOf("18.5" to "Under Weight", "25" to "Normal", "27.5" to "Over Weight",
                "32" to "Obese", "37" to "Severely Obese", "45" to "Very Severely Obese"))
            assertTrue(bmi(a, "100", weight).contains("\n$state|"))
        a.rb_us_unit.performClick()
        assertEquals(listOf("Weight(lbs)", View.VISIBLE), listOf(a.lbl_weight.text, a.bmi_height_inch.visibility))
        a.bmi_height_inch.setText("9")
        // 5 ft 9 in is 69 in, and 703 × 154 / 69² ≈ 22.74.
        assertTrue(bmi(a, "5", "154").startsWith("Your BMI\n22.74\n"))
    }

    @Test
    fun bmiWithAnEmptyOrNonNumericField() {
        // A fresh activity per case keeps earlier input out; empty and lone-dot heights must both
        // give no output and a toast.
        for (height in listOf("", ".")) {
            assertEquals("|", bmi(detail(1), height, "70"))
            assertEquals("Invalid values", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun listShowsEveryExerciseAndOpensItsDetails() {
        val list = detail(3)
        val names = list.resources.getStringArray(R.array.exe_names)
        // Expects every row laid out as a child at once, so the whole list must fit the screen.
        assertEquals(names.toList(), names.indices.map { (list.exe_list.getChildAt(it) as TextView).text })
        // Tapping the second row must open details for position 1, with its name, description text
        // and header picture.
        list.exe_list.getChildAt(1).performClick()
        val next = shadowOf(list).nextStartedActivity
        val details = Robolectric.buildActivity(DetailActivity::class.java, next).setup().get()
        assertEquals(names[1], details.supportActionBar!!.title)
        assertEquals(details.resources.getStringArray(R.array.exe_details)[1], details.exedetail_text.text)
        assertNotNull(details.exedetail_header.drawable)
    }
}
