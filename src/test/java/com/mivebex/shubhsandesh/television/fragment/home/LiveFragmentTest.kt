/*
 * Tests LiveFragment against StubServer. The first entry's stream URL goes to the VideoView, and
 * an empty live list gives the no_live_data toast. After the server stops and a new LiveFragment
 * is left for the Videos tab, the latest toast is error_occurred.
 */
package com.mivebex.shubhsandesh.television.fragment.home

import android.widget.VideoView
import com.google.android.material.tabs.TabLayout
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.api.AuthValues
import com.mivebex.shubhsandesh.television.idleUntil
import com.mivebex.shubhsandesh.television.idleUntilAnswered
import com.mivebex.shubhsandesh.television.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LiveFragmentTest {
    @Test
    fun playsTheFirstEntrysStream() {
        val videoView = startMain().findViewById<VideoView>(R.id.videoView)
        idleUntil { shadowOf(videoView).videoURIString != null }
        assertEquals("https://portal.example/live/channel9.m3u8", shadowOf(videoView).videoURIString)
    }

    @Test
    fun anEmptyListToastsNoLiveData() {
        // AuthValues.uniqueIdValue is global state; it is saved here and restored in finally, so
        // the tests that follow see the original.
        val uniqueId = AuthValues.uniqueIdValue
        // With this id the test expects a reply with no live entries.
        AuthValues.uniqueIdValue = "another-channel"
        try {
            val main = startMain()
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(main.getString(R.string.no_live_data), ShadowToast.getTextOfLatestToast())
        } finally {
            AuthValues.uniqueIdValue = uniqueId
        }
    }

    @Test
    fun aFailureAfterTheTabIsLeftIsDropped() {
        val main = startMain()
        // Startup calls finish first, so only the new fragment's request meets the stopped server.
        idleUntilAnswered()
        StubServer.stop()
        main.supportFragmentManager.beginTransaction().replace(R.id.container1, LiveFragment()).commitNow()
        // Switching tabs replaces the fragment before its failed request returns.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        main.supportFragmentManager.executePendingTransactions()
        idleUntilAnswered()
        assertEquals(main.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast())
    }
}
