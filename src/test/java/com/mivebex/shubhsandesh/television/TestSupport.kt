package com.mivebex.shubhsandesh.television

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.mivebex.shubhsandesh.television.api.ApiClient
import com.mivebex.shubhsandesh.television.fragment.ScheduleFragment
import com.mivebex.shubhsandesh.television.fragment.home.VideosFragment
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Runs the main looper until the condition holds, while replies from the stand-in arrive. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Runs the main looper until no call to the stand-in is still running and each reply has been handled. */
fun idleUntilAnswered() {
    idleUntil { (ApiClient.client!!.callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** MainActivity as the launcher's splash opens it, against the stand-in server. */
fun startMain(): MainActivity {
    StubServer.start()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** A list's rows in order, once it is laid out tall enough for each to have a holder. */
inline fun <reified T : RecyclerView.ViewHolder> rows(list: RecyclerView): List<T> {
    list.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY)
    )
    list.layout(0, 0, 1080, 10000)
    return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it) as T }
}

/** A finger's tap on the middle of a view, which its parent hands to the views under that point. */
fun tap(view: View) {
    val x = (view.left + view.right) / 2f
    val y = (view.top + view.bottom) / 2f
    for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        (view.parent as ViewGroup).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Home's Videos tab, once its fragment is shown. */
fun openVideos(main: MainActivity): VideosFragment {
    main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
    idleUntil { main.supportFragmentManager.findFragmentById(R.id.container1) is VideosFragment }
    return main.supportFragmentManager.findFragmentById(R.id.container1) as VideosFragment
}

/** The bottom bar's Schedule, once the reply for today has come. */
fun openSchedule(main: MainActivity): ScheduleFragment {
    main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_schedule
    idleUntil { main.supportFragmentManager.findFragmentById(R.id.container) is ScheduleFragment }
    val schedule = main.supportFragmentManager.findFragmentById(R.id.container) as ScheduleFragment
    idleUntil { schedule.progressBar.visibility == View.GONE }
    return schedule
}
