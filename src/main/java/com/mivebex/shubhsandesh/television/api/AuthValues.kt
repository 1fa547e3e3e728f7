/*
 * Holds a schedule URL whose query ends in pdate=, ready for a date to be appended, plus a unique
 * id field name and value.
 */
package com.mivebex.shubhsandesh.television.api

object AuthValues {

    const val SCHEDULE_URL = "https://www.portal.example/tvchannel/getprograms?channel=9&pdate="

    // unique id
    var uniqueId = "unique_id"
    var uniqueIdValue = "YOUR_UNIQUE_ID_VALUE"
}
