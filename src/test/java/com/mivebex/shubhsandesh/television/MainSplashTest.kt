/*
 * Checks the launch path. After two seconds of looper time the splash has started MainActivity and
 * is finishing, and a MainActivity built from that same intent shows the Live and Videos tabs in
 * that order.
 */
package com.mivebex.shubhsandesh.television

import android.os.Looper
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainSplashTest {
    @Test
    fun splashOpensMainActivityWithHomeTabs() {
        val splash = Robolectric.buildActivity(MainSplash::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // The activity is built from the intent the splash actually started, so it gets whatever
        // extras the splash put on it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Live", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }
}
