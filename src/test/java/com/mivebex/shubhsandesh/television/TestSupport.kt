package com.mivebex.shubhsandesh.television

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

/** MainActivity as the launcher's splash opens it, against the stand-in server. */
fun startMain(): MainActivity {
    StubServer.start()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** Lays a list out tall enough for all its rows, so each has a holder at its position. */
fun layOut(list: RecyclerView) {
    list.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY)
    )
    list.layout(0, 0, 1080, 10000)
}
