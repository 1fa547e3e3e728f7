/*
 * Gson model holding two stream URLs; androidUrl is read from "ios_url".
 */
package com.mivebex.shubhsandesh.television.model

import com.google.gson.annotations.SerializedName

class LiveTv{

    @SerializedName("youtube_url")
    var youtubeUrl: String = ""

    @SerializedName("ios_url")
    var androidUrl: String = ""
}
