/*
 * Gson model that maps the "items" JSON array of a video details reply to YoutubeVideoDetails
 * entries, with an empty list as the default.
 */
package com.mivebex.shubhsandesh.television.model.response

import com.mivebex.shubhsandesh.television.model.YoutubeVideoDetails
import com.google.gson.annotations.SerializedName

class YoutubeVideoDetailsResponse{
    @SerializedName("items")
    var videoDetailsList: List<YoutubeVideoDetails> = ArrayList()
}
