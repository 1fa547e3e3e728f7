/*
 * Gson model for a schedule reply: an error flag plus the "programs" array read as Schedule items.
 */
package com.mivebex.shubhsandesh.television.model.response

import com.mivebex.shubhsandesh.television.model.Schedule
import com.google.gson.annotations.SerializedName

data class ScheduleResponse(
    var error: Boolean,
    @SerializedName("programs")
    var programList: List<Schedule>
)
