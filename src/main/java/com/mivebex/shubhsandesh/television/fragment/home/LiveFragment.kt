/*
 * Plays a single live stream inline in a VideoView. When the view is created and the network is
 * available, it asks the API for the live TV list and stores the first entry's androidUrl in
 * videoLink. That URL becomes the video source, and the prepared listener then hides the spinner,
 * starts playback and checks the toggle. Touches and toggle clicks show the controls and schedule
 * a delayed hide. The full-screen button passes videoLink to VideoViewPlayer and pauses the inline
 * player. videoLink is written by the network callback and read by the full-screen button, so it
 * stays empty until a response arrives.
 */
package com.mivebex.shubhsandesh.television.fragment.home

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.api.ApiClient
import com.mivebex.shubhsandesh.television.api.ApiInterface
import com.mivebex.shubhsandesh.television.api.AuthValues
import com.mivebex.shubhsandesh.television.helper.Utils
import com.mivebex.shubhsandesh.television.model.response.LiveTvResponse
import com.mivebex.shubhsandesh.television.player.VideoViewPlayer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class LiveFragment : Fragment() {

    private lateinit var playPause: ToggleButton
    private lateinit var progressBar: RelativeLayout
    private lateinit var videoView: VideoView

    /**
     * Empty until fetchLiveData gets a successful response, so a full-screen click before then
     * sends an empty URL.
     */
    private var videoLink: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playPause = view.findViewById(R.id.playPause)
        progressBar = view.findViewById(R.id.progressBar)
        videoView = view.findViewById(R.id.videoView)

        // Without network no request is made, so the player never gets a source and videoLink
        // stays empty.
        if (Utils.isNetworkAvailable(activity!!)) {
            fetchLiveData()
        } else {
            Utils.showToast(getString(R.string.network_connection), activity!!)
        }

        // Fires after setVideoURI in fetchLiveData has prepared the stream, and this is the only
        // place that starts playback automatically.
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer?) {
                progressBar.visibility = View.GONE
                videoView.start()
                playPause.isChecked = true
                visibilitySetUp(playPause, requireView().findViewById(R.id.videoViewFull))
            }
        })
        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // does not call a completion listener.
        videoView.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast("Sorry!!..Live Video can't be played", it) }
                playPause.isChecked = false
                return true
            }
        })

        view.findViewById<ImageView>(R.id.videoViewFull).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, VideoViewPlayer::class.java)
                intent.putExtra("VideoURL", videoLink)
                startActivity(intent)
                // Goes through the toggle's click handler so the inline stream pauses while the
                // full-screen player runs. The handler sees isPlaying true and pauses.
                if (videoView.isPlaying) {
                    playPause.performClick()
                }
            }
        })

        videoView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                playPause.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.videoViewFull).visibility = View.VISIBLE
                visibilitySetUp(playPause, requireView().findViewById(R.id.videoViewFull))
                // Passes the event on to the view's own handling, and a null view counts as
                // consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        playPause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The state comes from real playback, not the toggle's own flip. Playing gives
                // false and pauses, and paused gives true and starts, so the button stays in sync
                // after performClick or an error.
                playPause.isChecked = !videoView.isPlaying
                if (playPause.isChecked) {
                    videoView.start()
                } else {
                    videoView.pause()
                }
                visibilitySetUp(playPause, requireView().findViewById(R.id.videoViewFull))
            }
        })
    }

    // Hides the play/pause button and shows the full-screen button after five seconds
    private fun visibilitySetUp(playPause: ToggleButton?, videoViewFull: ImageView?) {

        // Each call posts a separate runnable and earlier ones are not cancelled. After several
        // taps, the first pending hide can fire less than five seconds after the last tap.
        Handler().postDelayed({
            playPause!!.visibility = View.INVISIBLE
            videoViewFull!!.visibility = View.VISIBLE
        }, 5000)
    }

    private fun fetchLiveData() {
        progressBar.visibility = View.VISIBLE
        val apiInterface = ApiClient.client!!.create(ApiInterface::class.java)
        val param: MutableMap<String, String> = HashMap()
        // The request body holds only this unique id pair.
        param[AuthValues.uniqueId] = AuthValues.uniqueIdValue
        val call: Call<LiveTvResponse> = apiInterface.tvResponse(param)
        call.enqueue(object : Callback<LiveTvResponse> {
            override fun onResponse(
                call: Call<LiveTvResponse>,
                response: Response<LiveTvResponse>
            ) {
                if (response.isSuccessful) {
                    try {
                        // Only the first list entry is used. A null body or an empty list throws
                        // here and reaches the catch below, which shows the no-live-data toast.
                        videoLink = response.body()!!.liveTvList[0].androidUrl
                        // With an empty URL no source is set, so the prepared and error listeners
                        // never fire: the spinner is hidden here and the player stays idle.
                        if (!TextUtils.isEmpty(videoLink)) {
                            videoView.setVideoURI(Uri.parse(videoLink))
                        } else {
                            progressBar.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressBar.visibility = View.GONE
                        activity?.let {
                            Utils.showToast(getString(R.string.no_live_data), it)
                        }
                    }
                } else {
                    // A non-2xx status gets the generic error toast, and no source is set.
                    progressBar.visibility = View.GONE
                    activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
                }
            }

            // Covers failures where no HTTP response arrived, such as connection or parsing
            // errors.
            override fun onFailure(call: Call<LiveTvResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
            }
        })
    }

}
