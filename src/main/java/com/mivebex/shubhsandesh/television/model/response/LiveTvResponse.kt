/*
 * Gson model that maps the "URL" JSON array to LiveTv items, with an empty list as the default.
 */
package com.mivebex.shubhsandesh.television.model.response

import com.mivebex.shubhsandesh.television.model.LiveTv
import com.google.gson.annotations.SerializedName

class LiveTvResponse{
    @SerializedName("URL")
    var liveTvList: List<LiveTv> = ArrayList()
}
