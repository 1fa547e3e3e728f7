/*
 * Stand-in for the YouTube Android Player API, which no registry serves: just the members that
 * YouTubePlayerActivity and VideosAdapter call. It plays nothing. Its view shows the id of the
 * video it was told to load, and its player reports the events a real one would.
 */
package com.google.android.youtube.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView

open class YouTubeBaseActivity : Activity()

interface YouTubePlayer {
    interface Provider {
        fun initialize(developerKey: String, listener: OnInitializedListener)
    }

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider, errorReason: YouTubeInitializationResult)
    }

    interface OnFullscreenListener {
        fun onFullscreen(fullsize: Boolean)
    }

    interface PlayerStateChangeListener {
        fun onLoading()
        fun onLoaded(videoId: String)
        fun onAdStarted()
        fun onVideoStarted()
        fun onVideoEnded()
        fun onError(reason: ErrorReason)
    }

    enum class ErrorReason { BLOCKED_FOR_APP, EMBEDDING_DISABLED }

    companion object {
        const val FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1
        const val FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2
        const val FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4
        const val FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8
    }

    fun setPlayerStateChangeListener(listener: PlayerStateChangeListener)
    fun setOnFullscreenListener(listener: OnFullscreenListener)
    fun addFullscreenControlFlag(flag: Int)
    fun loadVideo(videoId: String?)
    fun setFullscreen(fullscreen: Boolean)
}

enum class YouTubeInitializationResult {
    INVALID_KEY;

    val isUserRecoverableError: Boolean
        get() = false

    fun getErrorDialog(activity: Activity, requestCode: Int): Dialog =
        AlertDialog.Builder(activity).setMessage(name).create()
}

/**
 * Initialises on the main looper after the call returns, as the real service answers later: a
 * non-empty key succeeds, an empty one fails.
 */
class YouTubePlayerView(context: Context) : FrameLayout(context), YouTubePlayer.Provider {
    private val screen = TextView(context).also { addView(it) }

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        Handler(Looper.getMainLooper()).post {
            if (developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY)
            } else {
                listener.onInitializationSuccess(this, Player(), false)
            }
        }
    }

    private inner class Player : YouTubePlayer {
        private var stateListener: YouTubePlayer.PlayerStateChangeListener? = null
        private var fullscreenListener: YouTubePlayer.OnFullscreenListener? = null

        override fun setPlayerStateChangeListener(listener: YouTubePlayer.PlayerStateChangeListener) {
            stateListener = listener
        }

        override fun setOnFullscreenListener(listener: YouTubePlayer.OnFullscreenListener) {
            fullscreenListener = listener
        }

        override fun addFullscreenControlFlag(flag: Int) {
        }

        override fun loadVideo(videoId: String?) {
            screen.text = videoId
            stateListener?.onLoading()
            stateListener?.onLoaded(videoId!!)
            stateListener?.onVideoStarted()
        }

        override fun setFullscreen(fullscreen: Boolean) {
            fullscreenListener?.onFullscreen(fullscreen)
        }
    }
}

object YouTubeStandalonePlayer {
    /** A view intent for the video, carrying the key, the start time and the flags given. */
    fun createVideoIntent(
        activity: Activity, developerKey: String, videoId: String,
        timeMillis: Int, autoplay: Boolean, lightboxMode: Boolean
    ): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$videoId"))
        .putExtra("developer_key", developerKey)
        .putExtra("start_time_millis", timeMillis)
        .putExtra("autoplay", autoplay)
        .putExtra("lightbox_mode", lightboxMode)
}
