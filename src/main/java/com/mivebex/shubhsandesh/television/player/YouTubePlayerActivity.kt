/*
 * Hosts a YouTube player view that fills the screen and plays the video whose id arrives in the
 * EXTRA_VIDEO_ID extra. onCreate stores the API key from Utils in the shared companion field and
 * starts asynchronous initialization. onInitializationSuccess then registers this activity as
 * state and fullscreen listener and sets fullscreen flags according to the system auto-rotate
 * setting. It loads the video unless the player restored its own state. Rotation toggles
 * fullscreen, and fullscreen changes lock the sensor orientation to match. If YouTube blocks
 * playback in the app or embedding is disabled, the video is handed to an outside app.
 */
package com.mivebex.shubhsandesh.television.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.KeyEvent
import android.view.Window
import android.widget.FrameLayout
import android.widget.Toast
import com.mivebex.shubhsandesh.television.helper.Utils
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import java.util.regex.Matcher
import java.util.regex.Pattern

class YouTubePlayerActivity : YouTubeBaseActivity(), YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

    /**
     * Set once in onCreate; read both when loading the video and when building the fallback URL in
     * onError.
     */
    private var mVideoId: String? = null
    private var mPlayerView: YouTubePlayerView? = null
    /**
     * Captured once at creation; later changes to the system rotation setting are not seen.
     */
    private var mAutoRotation = false
    private var mPlayer: YouTubePlayer? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is added, so this runs before
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        GOOGLE_API_KEY = Utils.getApiKey(this)
        mPlayerView = YouTubePlayerView(this)
        // Initialization is asynchronous; the outcome arrives through onInitializationSuccess or
        // onInitializationFailure on this activity.
        mPlayerView!!.initialize(GOOGLE_API_KEY, this)
        mVideoId = intent.getStringExtra(EXTRA_VIDEO_ID)
        // The default of 0 means a missing setting counts as auto-rotate off; only the value 1
        // enables it.
        mAutoRotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        addContentView(mPlayerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT))
    }

    public override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer,
                                         wasRestored: Boolean) {
        mPlayer = player
        player.setPlayerStateChangeListener(this)
        player.setOnFullscreenListener(this)
        // With auto-rotate on, ALWAYS_FULLSCREEN_IN_LANDSCAPE is added so turning the device
        // sideways enters fullscreen; both branches share the orientation, system UI and custom
        // layout flags.
        if (mAutoRotation) {
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION or
                YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI or
                YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE or
                YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT)
        } else {
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION or
                YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI or
                YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT)
        }
        // When wasRestored is true the player already holds the earlier video and position, and
        // loading again would restart it.
        if (!wasRestored) {
            player.loadVideo(mVideoId)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        // Recoverable errors show a dialog tagged with RECOVERY_DIALOG_REQUEST; its result comes
        // back through onActivityResult.
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            // The dollar sign is escaped because Kotlin would otherwise read it as a string
            // template.
            val errorMessage = String.format(
                "There was an error initializing the YouTubePlayer (%1\$s)", errorReason.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for this request code retries initialization with the stored key, whatever
        // resultCode says.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            val youTubePlayerProvider = getYouTubePlayerProvider()
            youTubePlayerProvider?.initialize(GOOGLE_API_KEY, this)
        }
    }

    /**
     * YouTubePlayerView is itself a Provider, so the view is returned as is.
     */
    private fun getYouTubePlayerProvider(): YouTubePlayer.Provider? {
        return mPlayerView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape enters fullscreen and portrait leaves it; any other orientation leaves the
        // player as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayer != null) mPlayer!!.setFullscreen(true)
        } else if (newConfig.orientation ==
            Configuration.ORIENTATION_PORTRAIT) {
            if (mPlayer != null) mPlayer!!.setFullscreen(false)
        }
    }

    override fun onFullscreen(fullsize: Boolean) {
        // The sensor variants lock the axis but still allow either landscape or either portrait
        // direction.
        setRequestedOrientation(if (fullsize) LANDSCAPE_ORIENTATION else PORTRAIT_ORIENTATION)
    }


    /**
     * Back does not call the superclass; it posts finish() to run 300 ms later on the current
     * thread's Handler.
     */
    override fun onBackPressed() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                finish()
            }

        }, 300)
    }


    /**
     * Each volume key press moves the music stream one step, shows the system volume panel and
     * consumes the event; all other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            val audioManager = baseContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val audioManager = baseContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Uses the "v" query parameter first, so ".../watch?v=abc" gives "abc"; short links without it
     * fall back to the regex, and null or empty input returns null.
     */
    fun getYouTubeVideoId(video_url: String?): String? {
        var youtubeVideoId: String? = null
        if (video_url != null && 0 < video_url.length) {

            val uri = Uri.parse(video_url)
            youtubeVideoId = uri.getQueryParameter("v")

            if (youtubeVideoId == null) {
                youtubeVideoId = parseYoutubeVideoId(video_url)
            }

        }
        return youtubeVideoId

    }

    private fun parseYoutubeVideoId(youtubeUrl: String?): String? {
        var vId: String? = null

        if (youtubeUrl != null) {
            val pattern: Pattern
            val matcher: Matcher

            // Only strings that are non-empty after trimming and start with "http" are parsed;
            // anything else yields null.
            if (youtubeUrl.trim { it <= ' ' }
                    .length > 0 && youtubeUrl.startsWith("http")) {
                val expression = ("^.*((youtu.be" + "\\/)"
                        + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*")

                pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE)
                matcher = pattern.matcher(youtubeUrl)
                if (matcher.matches()) {
                    val videoIdGroup = matcher.group(7)

                    if (videoIdGroup != null && videoIdGroup.length == 11)
                        vId = videoIdGroup

                    // The optional "v?" in the pattern can swallow an id's leading v, so
                    // "youtu.be/vbcdefghijk" yields "bcdefghijk" and the v is put back; results of
                    // any other length than 10 or 11 give null.
                    if (videoIdGroup != null && videoIdGroup.length == 10)
                        vId = "v$videoIdGroup"
                }
            }
        }

        return vId
    }


    /**
     * These player state callbacks must be implemented, but loading, ads, start and end trigger
     * nothing here.
     */
    override fun onLoading() {

    }

    override fun onLoaded(videoId: String) {
    }

    override fun onAdStarted() {

    }

    override fun onVideoStarted() {
    }

    override fun onVideoEnded() {

    }

    override fun onError(reason: YouTubePlayer.ErrorReason) {
        // Only these two reasons open the video elsewhere; every other player error is ignored.
        if (YouTubePlayer.ErrorReason.BLOCKED_FOR_APP === reason || YouTubePlayer.ErrorReason.EMBEDDING_DISABLED === reason) {
            // Fall back to an external YouTube player
            val url = "http://www.youtube.com/watch?v=${mVideoId!!}"
            startVideo(this@YouTubePlayerActivity, Uri.parse(url))
        }
    }

    /**
     * Tries the vnd.youtube: scheme first and switches to a plain view of the web URL when no
     * installed activity resolves it; URLs without a "v" parameter are opened directly.
     */
    private fun startVideo(act: Activity, video_url: Uri) {
        val youtubeVideoId = video_url.getQueryParameter("v")

        if (youtubeVideoId != null) {
            var startingIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:$youtubeVideoId")
            )
            val resolvedActivityList =
                act.packageManager.queryIntentActivities(startingIntent, PackageManager.MATCH_DEFAULT_ONLY)

            if (resolvedActivityList.size == 0) {

                startingIntent = Intent(Intent.ACTION_VIEW, video_url)
            }

            act.startActivity(startingIntent)

        } else {
            val startingIntent = Intent(Intent.ACTION_VIEW, video_url)
            act.startActivity(startingIntent)
        }
    }

    companion object {

        /**
         * Intent key that callers use to pass the video id.
         */
        const val EXTRA_VIDEO_ID = "video_id"
        /**
         * Ties the error dialog in onInitializationFailure to the retry in onActivityResult.
         */
        private const val RECOVERY_DIALOG_REQUEST = 1
        private const val TOAST = false
        private val PORTRAIT_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        private val LANDSCAPE_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        /**
         * Shared across instances; each onCreate overwrites it, and onActivityResult reads it back
         * when re-initializing.
         */
        var GOOGLE_API_KEY = ""
    }

}
