/*
 * Tests ScheduleFragment against StubServer. A day button loads that day's programmes into the
 * list, an empty day or a missing network shows noData, and a reply that comes back after the
 * activity is destroyed is handled with progressBar ending up GONE. A reminder sets an alarm whose
 * broadcast posts a notification. Each test waits for progressBar to be GONE, which is the
 * fragment's sign that a reply has been handled.
 */
package com.mivebex.shubhsandesh.television.fragment

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import com.mivebex.shubhsandesh.television.MainActivity
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.adapter.schedule.ScheduleAdapter
import com.mivebex.shubhsandesh.television.idleUntil
import com.mivebex.shubhsandesh.television.idleUntilAnswered
import com.mivebex.shubhsandesh.television.openSchedule
import com.mivebex.shubhsandesh.television.rows
import com.mivebex.shubhsandesh.television.startMain
import com.mivebex.shubhsandesh.television.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScheduleFragmentTest {
    /** Taps the button of that day and waits for its reply; gives the button's index, days from today. */
    private fun chooseDay(schedule: ScheduleFragment, day: String): Int {
        // The day buttons are tagged "1" to "7", so a button's index from 0 is its number of days
        // from today.
        val buttons = (1..7).map { schedule.requireView().findViewWithTag<Button>("$it") }
        val index = buttons.indexOfFirst { it.text == day }
        // The day must be among the seven buttons; indexOfFirst gives -1 otherwise and this line
        // throws.
        buttons[index].performClick()
        idleUntil { schedule.progressBar.visibility == View.GONE }
        return index
    }

    @Test
    fun aDayShowsItsNamedProgrammesByStartTime() {
        val schedule = openSchedule(startMain())
        chooseDay(schedule, "mon")
        val rows = rows<ScheduleAdapter.MyViewHolder>(schedule.recyclerView)
        // The expected order is by start time.
        assertEquals(listOf("Morning Prayer", "Bible Study", "Evening Worship"), rows.map { it.name.text.toString() })
        // The time text is the start and end joined by " - ", as the adapter builds it.
        assertEquals("06:30 AM - 07:00 AM", rows[0].time.text.toString())
        assertEquals(View.GONE, schedule.noData.visibility)
    }

    @Test
    fun aDayWithoutProgrammesShowsNoData() {
        val schedule = openSchedule(startMain())
        chooseDay(schedule, "sun")
        assertEquals(View.VISIBLE, schedule.noData.visibility)
    }

    @Test
    fun aReplyAfterTheAppIsClosedIsDropped() {
        StubServer.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val schedule = openSchedule(main.get())
        // Tag "2" is tomorrow's button, and its request is still in flight when the activity is
        // torn down on the next line.
        schedule.requireView().findViewWithTag<Button>("2").performClick()
        main.pause().stop().destroy()
        // Waits until OkHttp has no running calls, so the late reply has been delivered to the
        // destroyed screen.
        idleUntilAnswered()
        assertEquals(View.GONE, schedule.progressBar.visibility)
    }

    @Test
    fun offlineItToastsAndShowsNoData() {
        val main = startMain()
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the fragment treats the device as offline before making any call.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val schedule = openSchedule(main)
        assertEquals(main.getString(R.string.network_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, schedule.noData.visibility)
    }

    @Test
    fun aReminderPostsTheProgrammeAtItsStart() {
        val main = startMain()
        val schedule = openSchedule(main)
        val daysAhead = chooseDay(schedule, "tue")
        // tap sends the touch through the row's layout at reminderText's centre, so whichever view
        // lies there receives it.
        tap(rows<ScheduleAdapter.MyViewHolder>(schedule.recyclerView)[0].itemView.findViewById(R.id.reminderText))

        val alarms = shadowOf(main.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.nextScheduledAlarm!!
        // The expected trigger is today plus daysAhead, in the adapter's dd-MM-yyyy form, joined
        // to the first programme's start of 06:30 AM and parsed with the adapter's pattern. If tue
        // is 2 days ahead, that is 06:30 local time two days from now.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, daysAhead) }.time
        val start = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(day) + " 06:30 AM"
        assertEquals(SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).parse(start)!!.time, alarm.triggerAtTime)

        // Sending the PendingIntent by hand plays the part of the alarm going off; the receiver
        // posts its notification afterwards, so the test waits for it.
        alarm.operation!!.send()
        idleUntil { shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("TV Channel Reminder", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Morning Prayer", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
