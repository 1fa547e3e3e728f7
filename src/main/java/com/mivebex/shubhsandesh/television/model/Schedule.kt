/*
 * One schedule entry deserialized by Gson; sdate, edate and sedate map to camel-case properties,
 * others by name.
 */
package com.mivebex.shubhsandesh.television.model

import com.google.gson.annotations.SerializedName

data class Schedule(
        var id: Int,
        var name: String,
        var pdate: String,
        @SerializedName("sdate") var sDate: String,
        @SerializedName("edate") var eDate: String,
        @SerializedName("sedate") var seDate: Int,
        var channel: Int
)
