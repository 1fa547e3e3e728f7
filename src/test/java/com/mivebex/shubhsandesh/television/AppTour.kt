/*
 * Runs the app end to end under Robolectric against StubServer and prints what each screen shows
 * instead of asserting anything. It follows the user's path: the splash, then the MainActivity the
 * splash started, then the Videos tab and the Schedule screen. Before it reads a screen, it runs
 * the main looper until that screen's reply has been handled.
 */
package com.mivebex.shubhsandesh.television

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shubhsandesh.television.adapter.home.VideosAdapter
import com.mivebex.shubhsandesh.television.adapter.schedule.ScheduleAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * Not a test: the README's start command. It starts the stand-in server, opens the app at its
 * launcher activity and prints what the Live, Videos and Schedule screens show.
 */
@RunWith(RobolectricTestRunner::class)
class AppTour {
    @Test
    fun tour() {
        StubServer.start()
        val splash = Robolectric.buildActivity(MainSplash::class.java).setup().get()
        // Two seconds of looper time lets the splash run what it has posted; its started intent is
        // then used to build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val live = main.findViewById<VideoView>(R.id.videoView)
        // The Live screen sets its video URI only once the reply arrives, so the loop waits for it
        // rather than idling once.
        idleUntil { shadowOf(live).videoURIString != null }
        println("Live: " + shadowOf(live).videoURIString)

        val videos = openVideos(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { videos.adapter != null }
        println("Videos:")
        for (row in rows<VideosAdapter.MyViewHolder>(videos)) {
            // The Videos row showing moreVideos is the channel link; every other row prints its
            // title and duration.
            println("  " + if (row.moreVideos.visibility == View.VISIBLE) row.moreVideos.text else "${row.title.text} (${row.duration.text})")
        }

        val schedule = openSchedule(main)
        // The button tagged "1" is the first of the seven day buttons, today's, and its text is
        // the day name.
        println("Schedule, " + schedule.requireView().findViewWithTag<Button>("1").text + ":")
        if (schedule.noData.visibility == View.VISIBLE) println("  " + schedule.noData.text)
        for (row in rows<ScheduleAdapter.MyViewHolder>(schedule.recyclerView)) {
            println("  ${row.time.text}  ${row.name.text}")
        }
    }
}
