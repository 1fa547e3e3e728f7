/*
 * Gson model of a YouTube list response that maps its "items" array to videosList. Each item nests
 * contentDetails.upload.videoId and a snippet with title, description, publish time and medium or
 * high thumbnail URLs. Nested objects are nullable, so callers reach leaves through safe calls,
 * while leaf strings default to empty.
 */
package com.mivebex.shubhsandesh.television.model

import com.google.gson.annotations.SerializedName

class Youtube {

    @SerializedName("items")
    var videosList: List<YoutubeVideos> = ArrayList()

    class YoutubeVideos {
        var contentDetails: ContentDetails? = null
        var snippet: Snippet? = null
        var id: String = ""
        // Stays empty unless the item JSON carries its own top-level channelTitle key.
        var channelTitle: String = ""

        class ContentDetails {
            var upload: Upload? = null

            class Upload {
                var videoId: String = ""
            }
        }

        class Snippet {
            var thumbnails: Thumbnails? = null
            var publishedAt: String = ""
            var title: String = ""
            var description: String = ""

            class Thumbnails {
                var medium: Medium? = null
                var high: High? = null

                class Medium {
                    /**
                     * The JSON "url" key fills imageUrl; High below uses the same mapping.
                     */
                    @SerializedName("url")
                    var imageUrl: String = ""
                }

                class High {
                    @SerializedName("url")
                    var imageUrl: String = ""
                }
            }
        }
    }
}
