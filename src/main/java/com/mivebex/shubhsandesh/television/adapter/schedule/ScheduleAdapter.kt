/*
 * Binds each Schedule of one day to a row showing its name and its "start - end" times, and turns
 * a tap on the row's reminder image into a one-shot wake-up alarm. onBindViewHolder attaches the
 * click listener. setReminder parses the day plus the start time, wraps a broadcast carrying the
 * programme name in a PendingIntent, and hands it to AlarmManager. A parse or alarm failure is
 * caught and only printed, so that tap leaves no alarm and shows the user nothing.
 */
package com.mivebex.shubhsandesh.television.adapter.schedule

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.fragment.schedule.AlarmBroadcastReceiver
import com.mivebex.shubhsandesh.television.model.Schedule
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One row per programme of the chosen day. date is that day as dd-MM-yyyy; the reminder control
 * sets an alarm at the programme's start on it, which AlarmBroadcastReceiver turns into a
 * notification.
 */
class ScheduleAdapter(
    private var programList: List<Schedule>,
    var mActivity: Activity,
    private var date: String
) : RecyclerView.Adapter<ScheduleAdapter.MyViewHolder>() {

    /**
     * Looks up the three row views once per inflated row, so rebinding a recycled row does no
     * further findViewById calls.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.programName)
        var time: TextView = itemView.findViewById(R.id.programTime)
        var reminder: ImageView = itemView.findViewById(R.id.reminder)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.adapter_schedule, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        return programList.size
    }

    /**
     * The listener reads adapterPosition when the click happens rather than capturing i, so a
     * recycled holder sets the reminder for the programme it currently shows.
     */
    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        myViewHolder.name.text = programList[i].name
        myViewHolder.time.text = programList[i].sDate + " - " + programList[i].eDate
        myViewHolder.reminder.setOnClickListener {
            setReminder(programList[myViewHolder.adapterPosition])
        }
    }

    /**
     * The date and start time are joined before parsing, so a date in dd-MM-yyyy form plus "06:30
     * PM" gives 18:30 of that day in the device's default time zone; that instant is the trigger
     * time.
     */
    private fun setReminder(program: Schedule) {
        try {
            // sDate is "hh:mm a", as ScheduleFragment.convert12HourTimeTo24Hour reads it.
            val start = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).parse(date + " " + program.sDate)!!
            val intent = Intent(mActivity, AlarmBroadcastReceiver::class.java)
                .setAction("com.mivebex.shubhsandesh.television.ACTION")
                .putExtra("data", program.name)
            // The programme id as request code keeps one alarm per programme.
            val pendingIntent = PendingIntent.getBroadcast(
                mActivity, program.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = mActivity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // set() gives the system leave to deliver the alarm late, and RTC_WAKEUP wakes the
            // device for it; a start that has already passed fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, start.time, pendingIntent)
        } catch (e: Exception) {
            // Catching every exception here keeps a badly formed time string from crashing the
            // click handler.
            e.printStackTrace()
        }
    }
}
