/*
 * Gson model of one video's details: its id, its duration, its high thumbnail URL and its
 * statistics counts. Every field is nullable and starts as null, so readers must handle an absent
 * object at each nesting level.
 */
package com.mivebex.shubhsandesh.television.model

import com.google.gson.annotations.SerializedName

class YoutubeVideoDetails {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("contentDetails")
    var details: Details? = null

    var snippet: Snippet? = null

    @SerializedName("statistics")
    var statistics: Statistics? = null

    inner class Details {

        /**
         * Holds the raw duration text unparsed.
         */
        @SerializedName("duration")
        var duration: String? = null
    }

    inner class Snippet {
        var thumbnails: Thumbnail? = null

        inner class Thumbnail {
            var high: High? = null

            inner class High {
                @SerializedName("url")
                var imageUrl: String? = null
            }
        }
    }

    inner class Statistics {
        /**
         * Counts stay strings, for example "1024", and need toLong() before any arithmetic.
         */
        @SerializedName("viewCount")
        var viewCount: String? = null

        @SerializedName("likeCount")
        var likeCount: String? = null

        @SerializedName("dislikeCount")
        var dislikeCount: String? = null

        @SerializedName("favoriteCount")
        var favoriteCount: String? = null

        @SerializedName("commentCount")
        var commentCount: String? = null
    }
}
