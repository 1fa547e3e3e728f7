/*
 * Shows a channel's uploaded videos in a RecyclerView using two chained Retrofit calls.
 * onViewCreated binds the views and calls fetchVideos only when Utils reports a network
 * connection. That callback keeps the upload entries, joins their video ids with commas and hands
 * them to fetchVideoIdData. The second callback builds VideosAdapter from the filtered list and
 * the returned details. The progress overlay is shown when each request starts and hidden in every
 * callback, and the list fields carry state from the first callback to the adapter.
 */
package com.mivebex.shubhsandesh.television.fragment.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.adapter.home.VideosAdapter
import com.mivebex.shubhsandesh.television.api.ApiClient
import com.mivebex.shubhsandesh.television.api.ApiInterface
import com.mivebex.shubhsandesh.television.helper.PrefManager
import com.mivebex.shubhsandesh.television.helper.Utils
import com.mivebex.shubhsandesh.television.model.Youtube
import com.mivebex.shubhsandesh.television.model.YoutubeVideoDetails
import com.mivebex.shubhsandesh.television.model.response.YoutubeVideoDetailsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosFragment : Fragment() {
    /**
     * Holds the raw items from the latest successful list response and is replaced on each one.
     */
    private var videosList: List<Youtube.YoutubeVideos>? = ArrayList()
    /**
     * Uploads-only subset of videosList; this same list instance is later passed to VideosAdapter.
     */
    private var videosListWithVideos: MutableList<Youtube.YoutubeVideos>? = ArrayList()
    /**
     * Details returned by the second request for the joined ids, passed to the adapter.
     */
    private var videoIdList: List<YoutubeVideoDetails>? = ArrayList()
    private lateinit var videoAdapter: VideosAdapter
    private lateinit var progressBar: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private var pref: PrefManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pref is set only when the fragment is attached to an activity; otherwise it stays null.
        activity?.let {
            pref = PrefManager(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.recyclerView)
        // The !! requires an attached activity here and throws if there is none.
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        recyclerView.setHasFixedSize(true)
        // Any exception from the network check or from setting up the request is printed and
        // swallowed, so the list just stays empty.
        try {
            if (Utils.isNetworkAvailable(activity!!))
                fetchVideos()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun fetchVideos() {
        progressBar.visibility = View.VISIBLE
        // ApiClient.client must already be non-null, or the !! throws.
        val apiService = ApiClient.client!!.create(ApiInterface::class.java)
        // The request URL is built by concatenating string resources with the key from
        // Utils.getApiKey, in exactly this order.
        val call_youtubeList = apiService
            .getYoutubeVideoList(getString(R.string.youtubeFetchApi) + getString(R.string.youtubeApiKey) +
                    (if (activity != null)
                    Utils.getApiKey(activity!!)
                    else null)  +getString(R.string.channelId))
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be touched in them.
        call_youtubeList.enqueue(object : Callback<Youtube> {
            override fun onResponse(call: Call<Youtube>, response: Response<Youtube>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    // A successful response is assumed to have a body.
                    val result = response.body()!!
                    videosList = result.videosList
                    // Cleared first, so a second fetch on the same fragment does not pile up
                    // entries.
                    videosListWithVideos!!.clear()
                    if (videosList!!.isNotEmpty()) {
                        // keep only the entries that are uploads
                        for (i in videosList!!.indices) {
                            // Every item must have contentDetails; a null upload marks an entry
                            // that is not an upload and is skipped.
                            if (videosList!![i].contentDetails!!.upload != null) {
                                videosListWithVideos!!.add(videosList!![i])
                            }
                        }
                    }
                    if (videosListWithVideos!!.isNotEmpty()) {
                        // comma-separated list of upload video ids
                        var videosId: String? = ""
                        // For ids a, b and c, the first pass sets "a", then "a,b", then "a,b,c";
                        // the isEmpty check avoids a leading comma.
                        for (i in videosListWithVideos!!.indices) {

                                if (TextUtils.isEmpty(videosId))
                                    videosId =
                                        videosListWithVideos!![i].contentDetails!!.upload!!.videoId
                                else
                                    videosId =
                                        videosId + "," + videosListWithVideos!![i].contentDetails!!.upload!!.videoId
                        }
                        // TextUtils.isEmpty is true for both null and an empty string.
                        if (!TextUtils.isEmpty(videosId)) {
                            try {
                                fetchVideoIdData(videosId!!)
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // With no uploads, a toast is shown and the hosting activity is closed.
                        if (activity != null)
                        Utils.showToast(getString(R.string.no_videos), activity!!)
                        activity?.finish()
                    }

                } else {
                    // On a non-2xx reply, only a toast is shown and the list keeps whatever it
                    // showed before.
                    activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
                }
            }

            override fun onFailure(call: Call<Youtube>, t: Throwable) {
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
            }

        })
    }

    private fun fetchVideoIdData(videoids: String) {
        progressBar.visibility = View.VISIBLE
        val apiService = ApiClient.client!!.create(ApiInterface::class.java)
        // The comma-joined ids sit between the two string resource parts, followed by the key.
        val call_youtube_id = apiService.youtubeIdDetails(
            getString(R.string.youtube_id_1) + videoids + getString(R.string.youtubeApiKey) +
                    (if (activity != null)
                        Utils.getApiKey(activity!!)
                    else null)   +
                    getString(R.string.youtube_id_2)
        )
        call_youtube_id.enqueue(object : Callback<YoutubeVideoDetailsResponse> {
            override fun onResponse(
                call: Call<YoutubeVideoDetailsResponse>,
                response: Response<YoutubeVideoDetailsResponse>
            ) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    val result = response.body()!!
                    videoIdList = result.videoDetailsList
                    if (activity != null){
                        // A new adapter is built on every successful details response and replaces
                        // the previous one.
                        videoAdapter = VideosAdapter(videosListWithVideos, activity!!, videoIdList)
                        recyclerView.adapter = videoAdapter
                    }
                } else {
                    activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
                }
            }

            // On transport failure, the overlay is hidden and an error toast is shown if still
            // attached.
            override fun onFailure(call: Call<YoutubeVideoDetailsResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
            }
        })
    }
}
