/*
 * Each test stores a key list, launches the YouTube player screen with a video id and idles the
 * main looper so the player view's posted initialisation runs. The view then shows the loaded id,
 * which the tests read back. The tests also cover orientation, volume keys, a cancelled result, an
 * empty key, blocked videos and reading ids from URLs.
 */
package com.mivebex.shubhsandesh.television.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayer
import com.mivebex.shubhsandesh.television.helper.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class YouTubePlayerActivityTest {
    /**
     * Keys are passed as a JSON array string. The idle is needed because initialisation is posted
     * to the main looper and would not yet have run.
     */
    private fun play(keys: String): YouTubePlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        PrefManager(app).addGoogleApiKey(keys)
        val intent = Intent(app, YouTubePlayerActivity::class.java).putExtra(YouTubePlayerActivity.EXTRA_VIDEO_ID, "vid00000001")
        val activity = Robolectric.buildActivity(YouTubePlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Returns the orientation that the activity requests in reply, as a plain int.
     */
    private fun orient(activity: YouTubePlayerActivity, orientation: Int): Int {
        activity.onConfigurationChanged(Configuration().apply { this.orientation = orientation })
        return activity.requestedOrientation
    }

    /** The id that the player view shows for the video it loaded. */
    private fun shownVideo(activity: YouTubePlayerActivity): String {
        // The first child of the content root is the player view, and its first child is the text
        // view that holds the id.
        val playerView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        return (playerView.getChildAt(0) as TextView).text.toString()
    }

    @Test
    fun loadsTheVideoWithTheStoredKeyAndFollowsOrientationAndVolumeKeys() {
        val activity = play("[\"stub-key-one\"]")
        // With a one-element array, the static key is that element.
        assertEquals("stub-key-one", YouTubePlayerActivity.GOOGLE_API_KEY)
        assertEquals("vid00000001", shownVideo(activity))

        assertEquals(6, orient(activity, Configuration.ORIENTATION_LANDSCAPE))
        assertEquals(7, orient(activity, Configuration.ORIENTATION_PORTRAIT))

        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Starting at 3 leaves room to step up. The volume is read back so that the expected value
        // follows what the audio service actually holds.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun aResultWithNoDataInitialisesAgain() {
        val activity = play("[\"stub-key-one\"]")
        // After a cancelled result with no data, the activity initialises again, and idling lets
        // that run.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("vid00000001", shownVideo(activity))
    }

    @Test
    fun anEmptyKeyFailsToInitialise() {
        // An empty key makes initialisation fail, and the activity reports this with a toast.
        play("[\"\"]")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There was an error initializing the YouTubePlayer"))
    }

    @Test
    fun blockedOrUnembeddableVideosGoToAnExternalPlayer() {
        val activity = play("[\"stub-key-one\"]")
        for (reason in listOf(YouTubePlayer.ErrorReason.BLOCKED_FOR_APP, YouTubePlayer.ErrorReason.EMBEDDING_DISABLED)) {
            // nextStartedActivity hands out one intent per call, so each reason is checked against
            // the intent that its own error started.
            activity.onError(reason)
            assertEquals("http://www.youtube.com/watch?v=vid00000001", shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun readsTheVideoIdFromAUrl() {
        val activity = play("[\"stub-key-one\"]")
        // A watch URL with extra parameters and a youtu.be link both yield the id, while a
        // three-character embed id and an empty string give null.
        assertEquals("abcdefghijk", activity.getYouTubeVideoId("https://www.youtube.com/watch?v=abcdefghijk&t=5"))
        assertEquals("abcdefghijk", activity.getYouTubeVideoId("https://youtu.be/abcdefghijk"))
        assertEquals("vabcdefghij", activity.getYouTubeVideoId("https://www.youtube.com/embed/abcdefghij"))
        assertNull(activity.getYouTubeVideoId("https://www.youtube.com/embed/abc"))
        assertNull(activity.getYouTubeVideoId(""))
    }
}
