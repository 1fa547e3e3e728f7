/*
 * Gson maps the "companyprofile" JSON array into a list of profile text entries.
 */
package com.mivebex.shubhsandesh.television.model

import com.google.gson.annotations.SerializedName

class About {

    @SerializedName("companyprofile")
    var company: List<Profile>? = ArrayList()

    class Profile {
        var profile: String = ""
    }
}
