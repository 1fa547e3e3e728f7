/*
 * Shows one TV channel's program list for one of seven days, starting today, with a row of seven
 * day buttons. On view creation the fragment wires the buttons. If the network is up, initFunction
 * labels the buttons with weekday abbreviations rotated so today comes first, and loads today's
 * list. A click turns the button's tag into a day offset and calls setSchedule, which maps the
 * weekday abbreviation to a day constant for fetchSchedule. fetchSchedule requests that weekday,
 * keeps only named programs, orders them by start time and installs a fresh ScheduleAdapter.
 */
package com.mivebex.shubhsandesh.television.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.adapter.schedule.ScheduleAdapter
import com.mivebex.shubhsandesh.television.api.ApiClient
import com.mivebex.shubhsandesh.television.api.ApiInterface
import com.mivebex.shubhsandesh.television.helper.Utils
import com.mivebex.shubhsandesh.television.model.Schedule
import com.mivebex.shubhsandesh.television.model.response.ScheduleResponse
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleFragment : Fragment(), View.OnClickListener {

    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: RelativeLayout
    lateinit var noData: TextView
    private lateinit var dateScroll: HorizontalScrollView
    lateinit var scheduleAdapter: ScheduleAdapter

    /**
     * Monday-first abbreviations; setSchedule matches each index to the day constant at the same
     * position.
     */
    private val dateArray = arrayOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
    /**
     * Button order on screen. onClick reads each button's tag as a 1-based position in this order.
     */
    private val btnID = intArrayOf(R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7)
    private lateinit var btn: Array<Button>

    /**
     * Raw program list from the last successful response; programListWithNames holds the filtered
     * and ordered copy that is shown.
     */
    var programsList: List<Schedule> = ArrayList<Schedule>()

    var programListWithNames: MutableList<Schedule> = ArrayList<Schedule>()

    companion object {
        const val SUNDAY = "SUNDAY"
        const val MONDAY = "MONDAY"
        const val TUESDAY = "TUESDAY"
        const val WEDNESDAY = "WEDNESDAY"
        const val THURSDAY = "THURSDAY"
        const val FRIDAY = "FRIDAY"
        const val SATURDAY = "SATURDAY"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        noData = view.findViewById(R.id.noData)
        dateScroll = view.findViewById(R.id.dateScroll)
        dateScroll.visibility = View.GONE
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        btnID.indices.forEach {
            view.findViewById<Button>(btnID[it]).setOnClickListener(this)
        }
        // Fills btn with unattached Buttons so it already has seven entries; initFunction replaces
        // them with the laid-out buttons.
        btn = Array<Button>(dateArray.size) { Button(activity) }
        if (Utils.isNetworkAvailable(activity!!)) {
            initFunction(view)
        } else {
            Utils.showToast(getString(R.string.network_connection), activity!!)
            noData.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }
    }

    private fun initFunction(view: View) {
        try {
            if (Utils.isNetworkAvailable(activity!!)) {
                dateScroll.visibility = View.VISIBLE
                try {
                    // English short weekday such as "Wed". It is lowercased for setSchedule and
                    // compared ignoring case below.
                    val date1 = SimpleDateFormat("EEE", Locale.ENGLISH).format(Date())
                    val date = Calendar.getInstance().time
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                    var strDt = dateFormat.format(date)

                    setSchedule(date1.lowercase(Locale.ENGLISH), strDt)

                    // Counts up to the index of today in dateArray, e.g. Wednesday gives i = 2.
                    var i = 0
                    for (i1 in dateArray.indices) {
                        if (dateArray[i1].equals(date1, ignoreCase = true)) { // ignores case
                            break
                        }
                        i++
                    }


                    // Starting at today's index and wrapping at 7, the labels rotate. For
                    // Wednesday the buttons read wed, thu, fri, sat, sun, mon, tue, so button k is
                    // always k days after today.
                    var tempi = i
                    btnID.indices.forEach {
                        btn[it] = view.findViewById(btnID[it])
                        btn[it].text = dateArray[tempi]

                        tempi++
                        if (tempi == 7) {
                            tempi = 0
                        }
                    }

                    // The first button is today, whose schedule was just requested, so it starts
                    // highlighted.
                    btn[0].setBackgroundResource(R.drawable.bg_cell_alarm_selected)
                    btn[0].setTextColor(ContextCompat.getColor(activity!!, R.color.black))


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Utils.showToast(getString(R.string.network_connection), activity!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {
        println("Button tag=" + view.tag)
        if (Utils.isNetworkAvailable(activity!!)) {

            // A tag "3" gives position 2, which is both the index into btn and the number of days
            // added to today.
            val position = view.tag.toString().toInt() - 1
            for (i in dateArray.indices) {
                btn[i].setBackgroundResource(R.drawable.bg_cell_alarm) // reset background for all items
                btn[i].setTextColor(ContextCompat.getColor(activity!!, R.color.white)) // reset text color for all items
            }

            val date = Calendar.getInstance()
            // Calendar.add rolls over month and year ends, e.g. 30-01-yyyy plus 2 days formats as
            // 01-02-yyyy.
            date.add(Calendar.DATE, position)
            val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            var strDt = dateFormat.format(date.time)

            // The weekday comes from the button label, which the rotation already matched to this
            // offset.
            setSchedule(btn[position].text.toString().lowercase(Locale.ENGLISH), strDt)

            btn[position].setBackgroundResource(R.drawable.bg_cell_alarm_selected) // selected item
            btn[position].setTextColor(ContextCompat.getColor(activity!!, R.color.black)) // selected text color
        } else {
            Utils.showToast(getString(R.string.network_connection), activity!!)
        }
    }


    /**
     * The request selects programs by weekday constant only; the dd-MM-yyyy date is handed only to
     * the adapter.
     */
    private fun fetchSchedule(date: String, dayOfTheWeek: String) {
        noData.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        val apiService = ApiClient.client!!.create(ApiInterface::class.java)
        val call = apiService.requestScheduleList("https://www.tvapp.example/tvchannel/getprograms?channel=9&pdate=${dayOfTheWeek}")


        call.enqueue(object : Callback<ScheduleResponse> {
            override fun onResponse(call: Call<ScheduleResponse>, response: Response<ScheduleResponse>) {
                // The progress view is hidden in both callbacks, so each request ends with it
                // gone.
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    programsList = response.body()?.programList!!

                    programListWithNames.clear()

                    // Programs whose name is null or empty are left out of the displayed list.
                    programsList.forEach { program ->
                        if (!TextUtils.isEmpty(program.name)) {
                            programListWithNames.add(program)
                        }
                    }

                    // Sorting uses the "HH:mm:ss" string, which orders the same way as clock time,
                    // e.g. "01:30 PM" becomes "13:30:00" and sorts after "09:00:00". A time that
                    // fails to parse becomes "" and sorts last here.
                    if (programListWithNames.size > 1) {
                        programListWithNames.sortByDescending {
                            convert12HourTimeTo24Hour(it.sDate!!)
                        }
                    }

                    // Reversing the descending order leaves the earliest start first, so
                    // unparseable times end up at the top.
                    programListWithNames.reverse()

                    // A reply that comes after the fragment has left its activity is dropped.
                    scheduleAdapter = ScheduleAdapter(programListWithNames, activity ?: return, date)


                    // An empty filtered list, including a response whose programs all lack names,
                    // shows the noData view.
                    if (programListWithNames.isEmpty()) {
                        noData.visibility = View.VISIBLE
                    } else {
                        noData.visibility = View.GONE
                    }
                    recyclerView.adapter = scheduleAdapter

                } else {
                    activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
                }
            }

            override fun onFailure(call: Call<ScheduleResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
            }
        })
    }

    /**
     * Turns a lowercase abbreviation into the day constant sent to the server. A value matching
     * none of the seven entries fetches nothing and leaves the current list on screen.
     */
    private fun setSchedule(dayOfTheWeek: String, date: String) {
        try {
            if (dayOfTheWeek == dateArray[0]) {
                fetchSchedule(date, MONDAY)
            } else if (dayOfTheWeek == dateArray[1]) {
                fetchSchedule(date, TUESDAY)
            } else if (dayOfTheWeek == dateArray[2]) {
                fetchSchedule(date, WEDNESDAY)
            } else if (dayOfTheWeek == dateArray[3]) {
                fetchSchedule(date, THURSDAY)
            } else if (dayOfTheWeek == dateArray[4]) {
                fetchSchedule(date, FRIDAY)
            } else if (dayOfTheWeek == dateArray[5]) {
                fetchSchedule(date, SATURDAY)
            } else if (dayOfTheWeek == dateArray[6]) {
                fetchSchedule(date, SUNDAY)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses a 12-hour "hh:mm a" time such as "07:05 PM" into "19:05:00". On any parse failure it
     * returns "" after printing the stack trace.
     */
    fun convert12HourTimeTo24Hour(time: String): String {
        try {
            val inFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            val date = SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time)
            return inFormat.format(date!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

}
