/*
 * One activity shows one of four screens, chosen by the int "type" extra: settings, BMI
 * calculator, exercise list or exercise details. onCreate inflates the matching layout into the
 * container and runs that screen's setup method. It then sets up the action bar with a title and
 * image, and the ads. The settings screen keeps its choices in shared preferences, and its
 * reminder switch and time picker fill the cancel, hour and min fields that setReminder uses to
 * schedule or cancel a daily alarm broadcast. calculateBmi reads the three BMI inputs and labels
 * the result through getBmiState.
 */
package com.belvitix.legs

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TimePicker
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.bmi_calculator.*
import kotlinx.android.synthetic.main.exercise_details.*
import kotlinx.android.synthetic.main.exercise_list.*
import kotlinx.android.synthetic.main.settings.*
import java.util.Calendar

class DetailActivity : AppCompatActivity() {
    companion object {
        val TYPE_BMI = 1
        val TYPE_SETTINGS = 2
        val TYPE_EXE_LIST = 3
        val TYPE_EXE_DETAILS = 4
        /**
         * Intent extra holding the exercise index. onCreate uses it to pick the title from
         * exe_names, and setUpDetails uses the same index for exe_details and the header image. It
         * defaults to 0.
         */
        val EXTRA_EXE_POS = "details_position"
    }

    lateinit var view: View
    /**
     * Assigned only in setUpSettings, so setReminder and setDifficulty work only when the settings
     * screen is showing.
     */
    lateinit var prefs: SharedPreferences
    var hour = 0
    var min = 0
    /**
     * Set to true when the reminder switch is turned off. setReminder then cancels the alarm
     * instead of scheduling one, and resets the flag to false.
     */
    var cancel = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        // An intent without a "type" extra opens the settings screen with the default title and
        // image.
        val type = intent.getIntExtra("type", TYPE_SETTINGS)
        var title = "Settings"
        var img = R.drawable.settings
        if (type == TYPE_SETTINGS) {
            view = LayoutInflater.from(this).inflate(R.layout.settings,container,false)
            container.addView(view)
            setUpSettings()
        } else if (type == TYPE_BMI) {
            view = LayoutInflater.from(this).inflate(R.layout.bmi_calculator,container,false)
            title = "calculate bmi"
            img = R.drawable.bmi
            container.addView(view)
            setBmi()
        } else if (type == TYPE_EXE_LIST) {
            view = LayoutInflater.from(this).inflate(R.layout.exercise_list,container,false)
            title = "exercise list"
            img = R.drawable.exercises
            container.addView(view)
            setUpList()
        } else if (type == TYPE_EXE_DETAILS) {
            view = LayoutInflater.from(this).inflate(R.layout.exercise_details,container,false)
            title = resources.getStringArray(R.array.exe_names)[intent.getIntExtra(EXTRA_EXE_POS, 0)]
            img = -1
            container.addView(view)
            setUpDetails()
        }
        // Runs after the branch so the title and image match the screen that was chosen.
        MainActivity.setUpAction(this,title,img)
        AdManager.setUpBanner(this)
        AdManager.setUpInterstitialAd(this)
    }

    private fun setBmi() {
        // Changing units clears every input and result, so a number typed for one system is never
        // read as the other. In US mode the inch field is emptied, so a value (even 0) must be
        // entered before calculateBmi accepts the input.
        rg_units.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                if (group.checkedRadioButtonId == R.id.rb_us_unit) {
                    bmi_height_cm.hint = "Feet"
                    lbl_height.text = "Height"
                    lbl_weight.text = "Weight(lbs)"
                    bmi_height_inch.visibility = View.VISIBLE
                    bmi_height_inch.text = null
                } else {
                    bmi_height_cm.hint = null
                    lbl_height.text = "Height(cm)"
                    lbl_weight.text = "Weight(kgs)"
                    bmi_height_inch.visibility = View.GONE
                    bmi_height_inch.setText("0")
                }
                bmi_height_cm.text = null
                bmi_weight.text = null
                bmi_result.text = null
                result_details.text = null
            }
        })
    }

    private fun setUpDetails() {
        var pos = intent.getIntExtra(EXTRA_EXE_POS, 0)
        var desc = resources.getStringArray(R.array.exe_details)[pos]
        exedetail_header.setImageBitmap(ExerciseActivity.getFromStreame(this,pos))
        exedetail_text.text = desc
    }

    private fun setUpList() {
        exe_list.adapter = RecyclerAdapter(this)
        exe_list.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
    }

    private fun setUpSettings() {
        prefs = getSharedPreferences(getString(R.string.pref_name),Context.MODE_PRIVATE)
        (difficulty.getChildAt(prefs.getInt(getString(R.string.pref_difficulty),1)) as RadioButton).isChecked = true
        difficulty.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                var btn = group.findViewById<RadioButton>(checkedId)
                when (btn.text.toString()) {
                    "Easy" -> setDifficulty(0)
                    "Medium" -> setDifficulty(1)
                    "Hard" -> setDifficulty(2)
                }
            }
        })
        // Sound defaults to on when nothing is stored.
        sound_switch.isChecked = prefs.getBoolean(getString(R.string.pref_sound),true)
        sound_switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                prefs.edit().putBoolean(getString(R.string.pref_sound),isChecked).apply()
            }
        })
        // This listener is registered before the switch is restored below, so restoring a stored
        // true also shows the time picker and clears cancel. A stored false leaves the switch
        // unchanged, so the listener does not fire then.
        reminder_switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    reminder_container.visibility = View.VISIBLE
                    cancel = false
                } else {
                    reminder_container.visibility = View.GONE
                    cancel = true
                }
                prefs.edit().putBoolean(getString(R.string.pref_reminder),isChecked).apply()
            }
        })
        reminder_switch.isChecked = prefs.getBoolean(getString(R.string.pref_reminder),false)
        reminder_time.setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener{
            override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
                hour = hourOfDay
                min = minute
            }
        })
        // Seeds the time from the picker's current value, so setReminder has a time even if the
        // picker is never moved.
        hour = reminder_time.currentHour
        min = reminder_time.currentMinute
    }

    fun setReminder(view: View) {
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderBroadcast::class.java)
        // The same intent and request code 0 yield a matching PendingIntent on every call. This
        // lets cancel find the alarm set earlier, and a new setRepeating replaces it rather than
        // adding a second one.
        val pd = PendingIntent.getBroadcast(this, 0, intent, 0)
        // Stores whether the reminder is on, so it matches the action taken below.
        prefs.edit().putBoolean(getString(R.string.pref_reminder),!cancel).apply()
        if (cancel) {
            manager.cancel(pd)
            cancel = false
        } else {
            // For example, at 21:00 with the picker at 07:30, today's 07:30:00 has already passed,
            // so the first alarm is tomorrow at 07:30, then once every day.
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY,hour)
            cal.set(Calendar.MINUTE,min)
            cal.set(Calendar.SECOND,0)
            // A time that has passed today first fires tomorrow.
            if (cal.before(Calendar.getInstance())) cal.add(Calendar.DATE,1)
            manager.setRepeating(AlarmManager.RTC_WAKEUP,cal.timeInMillis,AlarmManager.INTERVAL_DAY,pd)
            Toast.makeText(this,"Reminder set",Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Takes 0, 1 or 2, which setUpSettings later reads back as the radio button index.
     */
    fun setDifficulty(diff: Int) {
        prefs.edit().putInt(getString(R.string.pref_difficulty),diff).apply()
    }

    fun calculateBmi(view: View) {
        // The inch field must hold a number in both modes. The metric branch fills it with "0" to
        // pass this check.
        if (bmi_weight.text.toString().toDoubleOrNull() == null || bmi_height_cm.text.toString().toDoubleOrNull() == null || bmi_height_inch.text.toString().toDoubleOrNull() == null) {
            Toast.makeText(this,"Invalid values",Toast.LENGTH_SHORT).show()
        } else {
            // Metric example: 70 kg and 175 cm give 700000 / 30625 = 22.86, which is Normal. US
            // example: 5 ft 9 in and 160 lbs give a height of 69 and a weight of 112480, so 112480
            // / 4761 = 23.63.
            var weight = bmi_weight.text.toString().toDouble()
            var height = bmi_height_cm.text.toString().toDouble()
            if (rg_units.checkedRadioButtonId == R.id.rb_us_unit) {
                // US units: height in feet and inches, weight in pounds
                weight *= 703
                height = (height * 12) + bmi_height_inch.text.toString().toDouble()
            } else {
                weight *= 10000
            }
            var bmi = weight / (height * height)
            var result = getBmiState(bmi)
            bmi_result.text = "Your BMI\n${String.format("%.2f",bmi)}\n${result[0]}"
            result_details.text = result[1]
        }
    }

    /**
     * Returns the label and the advice text. The branches are checked in order, so a boundary
     * value goes to the lower class: 18.5 is Under Weight, 25.0 Normal, 30.0 Over Weight, 35.0
     * Obese and 40.0 Severely Obese. Any value above 40 falls to the last branch.
     */
    private fun getBmiState(bmi: Double): Array<String> {
        if (bmi <= 18.5) {
            return arrayOf("Under Weight","Oops! You really need to take care of yours better! Eat more!")
        } else if (bmi>=18.5 && bmi <=25.0) {
            return arrayOf("Normal","Congratulations! You are in a good shape!")
        } else if (bmi in 25.0..30.0) {
            return arrayOf("Over Weight","Oops! You really need to take care of yourself! Workout maybe!")
        } else if (bmi in 30.0..35.0) {
            return arrayOf("Obese","Oops! You really need to take care of yourself! Workout maybe!")
        } else if (bmi in 35.0..40.0) {
            return arrayOf("Severely Obese","OMG! You are in a very dangerous condition! Act now!")
        } else {
            return arrayOf("Very Severely Obese","OMG! You are in a very dangerous condition! Act now!")
        }
    }

    override fun onBackPressed() {
        // Runs before the default back handling closes the activity.
        AdManager.onBackPress()
        super.onBackPressed()
    }
}
