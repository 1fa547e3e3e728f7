/*
 * Shows a list of YouTube videos as RecyclerView rows, each with a title, a Glide-loaded thumbnail
 * and a duration read from videoIdList at the same index, then adds one trailing row. Tapping a
 * video row opens it in YouTubeStandalonePlayer with the key from Utils. Tapping the trailing row
 * fires a VIEW intent for the channel page and shows a toast when no app can take it. getDuration
 * rewrites the ISO 8601 duration into colon-separated fields. videoList and videoIdList are read
 * by the same position, so they must line up index by index.
 */
package com.mivebex.shubhsandesh.television.adapter.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.helper.PrefManager
import com.mivebex.shubhsandesh.television.helper.Utils
import com.mivebex.shubhsandesh.television.model.Youtube
import com.mivebex.shubhsandesh.television.model.YoutubeVideoDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.youtube.player.YouTubeStandalonePlayer

class VideosAdapter(private var videoList: List<Youtube.YoutubeVideos>?, var mActivity: Activity, var videoIdList: List<YoutubeVideoDetails>?) :
    RecyclerView.Adapter<VideosAdapter.MyViewHolder>() {

    /**
     * Looks up each row's views once per inflated item; videoDataView and moreVideos are toggled
     * to switch between a video row and the trailing link row.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageItem: ImageView
        var title: TextView
        var duration: TextView
        var videoDataView: RelativeLayout
        var moreVideos: TextView

        init {
            imageItem = itemView.findViewById(R.id.video_image)
            title = itemView.findViewById(R.id.video_title)
            duration = itemView.findViewById(R.id.video_duration)
            videoDataView = itemView.findViewById(R.id.videos_list)
            moreVideos = itemView.findViewById(R.id.video_more)
        }
    }

    private val pref: PrefManager

    init {
        this.pref = PrefManager(this.mActivity)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.adapter_videos, viewGroup, false)
        )
    }

    // One extra item at the end links to the channel
    override fun getItemCount(): Int {
        return videoList!!.size + 1
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        // Visibility is reset first because a recycled holder may last have shown the trailing
        // row, where the video views are hidden.
        myViewHolder.videoDataView.visibility = View.VISIBLE
        myViewHolder.moreVideos.visibility = View.GONE

        // A null in the snippet chain or an index past videoIdList's end throws here and is only
        // logged, so fields set before the failure keep their values.
        try {
            if (i < videoList!!.size) {
                myViewHolder.title.text = videoList!![i].snippet!!.title
                Glide.with(mActivity)
                        .load(videoList!![i].snippet!!.thumbnails!!.high!!.imageUrl)
                        .apply(RequestOptions().centerInside().optionalCenterCrop()
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                        )
                        .into(myViewHolder.imageItem)

                // For example, a stored duration of "PT4M13S" is shown as "4:13".
                myViewHolder.duration.text = getDuration(videoIdList!![i].details!!.duration!!)
            } else {
                myViewHolder.videoDataView.visibility = View.GONE
                myViewHolder.moreVideos.visibility = View.VISIBLE
                myViewHolder.moreVideos.text = "View More Videos"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener reads adapterPosition when the tap happens instead of the bound i, so it
        // follows the row if items move.
        myViewHolder.itemView.setOnClickListener {
            if (myViewHolder.adapterPosition < videoList!!.size) {
                // A null or empty videoId makes the tap do nothing.
                if (!TextUtils.isEmpty(videoList!![myViewHolder.adapterPosition].contentDetails!!.upload!!.videoId)) {
                    // Playback starts at 0 ms, with autoplay on and lightbox mode off.
                    val intent = YouTubeStandalonePlayer.createVideoIntent(
                            mActivity, Utils.getApiKey(mActivity),
                            videoList!![myViewHolder.adapterPosition].contentDetails!!.upload!!.videoId
                            , 0, true, false)
                    mActivity.startActivity(intent)
                }
            } else {
                var url = mActivity.getString(R.string.channelId)
                // Any "&channelId=" text in the string resource is removed, so only the bare id is
                // appended to the channel URL.
                url = "https://www.youtube.com/channel/" + url.replace("&channelId=", "")
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    mActivity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    Utils.showToast(mActivity.getString(R.string.sorry_no_app), mActivity)
                }
            }
        }
    }

    // Turns a duration such as "PT1H2M3S" into "1:2:3"
    private fun getDuration(duration: String): String {

        // Any parse failure leaves the duration empty.
        var finalString = ""
        try {
            // Splitting on "PT" leaves an empty string at index 0 and the time part at index 1, so
            // "PT1H2M3S" gives ["", "1H2M3S"]. Input without "PT" has no index 1, which throws and
            // is caught.
            val timeParts = duration.split(("PT").toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            // Minutes or seconds missing after hours count as zero, so "PT1H" gives "1:0:0".
            if (timeParts[1].contains("H") && !timeParts[1].contains("M")) timeParts[1] = timeParts[1].replace("H", "H0M")
            if (timeParts[1].contains("H") && !timeParts[1].contains("S")) timeParts[1] += "0S"

            if (timeParts[1].contains("H") && timeParts[1].contains("M") && timeParts[1].contains("S")) {
                val hrsMin = timeParts[1].split(("H").toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                val minsSec = hrsMin[1].split(("M").toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                // Fields keep their digits as given with no zero padding, so "PT1H5M7S" gives
                // "1:5:7".
                finalString = hrsMin[0] + ":" + minsSec[0] + ":" + minsSec[1].replace("S", "")
            } else if (timeParts[1].contains("M") && timeParts[1].contains("S")) {
                val minsSec = timeParts[1].split(("M").toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                finalString = minsSec[0] + ":" + minsSec[1].replace("S", "")
            } else if (timeParts[1].contains("S")) {
                // Seconds only: "PT45S" gives "0:45".
                finalString = "0:" + timeParts[1].replace("S", "")
            } else {
                // Minutes only: "PT3M" gives "3:0".
                finalString = timeParts[1].replace("M", "") + ":0"
            }

        } catch (e: Exception) {

        }


        return finalString
    }

}
