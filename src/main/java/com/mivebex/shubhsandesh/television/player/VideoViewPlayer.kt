/*
 * Plays one video from the URL passed in the "VideoURL" intent extra, using a VideoView driven by
 * a MediaController. Playback starts only once the player reports it is prepared. At that point
 * the controller's seek bar is locked, so the user cannot scrub. A failure during setup, or an
 * error reported by the player, shows a short toast and closes the activity. onPause and onResume
 * pause and restart playback as the activity leaves and returns.
 */
package com.mivebex.shubhsandesh.television.player

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.mivebex.shubhsandesh.television.R

class VideoViewPlayer : AppCompatActivity(){

    private var videoURL = "";
    private lateinit var mediacontroller: MediaController
    /**
     * This is a getter, so every access runs findViewById again; it only resolves after
     * setContentView has run in onCreate.
     */
    private val videoView1: VideoView get() = findViewById(R.id.videoView1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view_player)

        // The caller must put the stream address under the "VideoURL" key.
        videoURL = intent.getStringExtra("VideoURL")
        Log.d("VideoURL", ": $videoURL")

        try {
            mediacontroller = MediaController(this)
            // Anchoring the controller to the view places the playback controls over the video.
            mediacontroller.setAnchorView(videoView1)

            val video: Uri = Uri.parse(videoURL)
            videoView1.setMediaController(mediacontroller)
            videoView1.setVideoURI(video)

        } catch (e: Exception) {
            Log.d("Error", e.message)
            e.printStackTrace()
            Toast.makeText(
                this,
                "Sorry no live data..", Toast.LENGTH_SHORT
            ).show()
            this@VideoViewPlayer.finish()
        }

        videoView1.requestFocus()
        videoView1.setOnPreparedListener(
            MediaPlayer.OnPreparedListener {
                videoView1.start()
                // Looks up the platform's progress bar id by name in the "android" package,
                // because the SDK exposes no public id for it.
                val media_control_id = resources
                    .getIdentifier("mediacontroller_progress", "id", "android")
                val progressBar =
                    mediacontroller.findViewById<SeekBar>(media_control_id)

                // Seeking is disabled for this stream
                progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}
                    // Disabling the bar as soon as a drag starts stops touch seeking;
                    // onStopTrackingTouch repeats this for drags already under way.
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        seekBar.isEnabled = false
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        seekBar.isEnabled = false
                    }
                })
            }
        )

        videoView1.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mediaPlayer: MediaPlayer?, i: Int, i1: Int): Boolean {
                Log.d("Error", "setOnErrorListener ")
                Toast.makeText(
                    this@VideoViewPlayer, "Sorry! Error!", Toast.LENGTH_SHORT
                ).show()
                this@VideoViewPlayer.finish()
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards.
                return true
            }
        })
    }

    override fun onPause() {
        Log.d("VideoView", "onPause called")
        super.onPause()
        if (videoView1 != null) {
            // Pausing here and calling start() in onResume continues playback from the same player
            // when the activity comes back.
            videoView1.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("VideoView", "onResume called")
        if (videoView1 != null) {
            videoView1.start()
        }
    }

}
