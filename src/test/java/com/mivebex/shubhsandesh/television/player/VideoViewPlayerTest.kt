/*
 * Opens the live stream in the full-screen player from the main screen and checks three things:
 * the player loads the stream URL, it blocks seeking once playback is prepared, and it closes with
 * a toast on a playback error.
 */
package com.mivebex.shubhsandesh.television.player

import android.widget.MediaController
import android.widget.SeekBar
import android.widget.VideoView
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.idleUntil
import com.mivebex.shubhsandesh.television.startMain
import com.mivebex.shubhsandesh.television.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoViewPlayerTest {
    @Test
    fun liveFullScreenPlaysTheStreamWithoutSeekingAndClosesOnError() {
        val main = startMain()
        val live = main.findViewById<VideoView>(R.id.videoView)
        // The live view gets its URI only after an asynchronous load, so the test waits for it
        // before tapping full screen.
        idleUntil { shadowOf(live).videoURIString != null }
        tap(main.findViewById(R.id.videoViewFullText))
        // The player is built from the intent that the tap started, so it receives whatever the
        // main screen passed.
        val player = Robolectric.buildActivity(VideoViewPlayer::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoView1))
        assertEquals("https://portal.example/live/channel9.m3u8", video.videoURIString)

        video.onPreparedListener.onPrepared(null)
        // The controller is a private field, so it is read by reflection.
        val controller = VideoViewPlayer::class.java.getDeclaredField("mediacontroller")
            .apply { isAccessible = true }.get(player) as MediaController
        // The progress bar is a framework view, so it is found by its id name in the android
        // package rather than by an app R id.
        val seekBar = controller.findViewById<SeekBar>(player.resources.getIdentifier("mediacontroller_progress", "id", "android"))
        shadowOf(seekBar).onSeekBarChangeListener.onStartTrackingTouch(seekBar)
        assertFalse(seekBar.isEnabled)

        // A true return marks the error as handled.
        assertTrue(video.onErrorListener.onError(null, 1, 0))
        assertEquals("Sorry! Error!", ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
    }
}
