/*
 * Wraps one private SharedPreferences file that stores a text blob for the about screen and a
 * Google API key list. The setters write asynchronously, and the getters read values back with an
 * empty-string default.
 */
package com.mivebex.shubhsandesh.television.helper

import android.content.Context
import android.content.SharedPreferences

const val API_KEY_URL = "https://www.studio.example/dashboard/api_key_list.php"

class PrefManager(context: Context) {

    /**
     * Name of the preference file; changing it would leave previously saved values unreachable.
     */
    private val PREF_NAME = "Shubsandesh"

    private val PREF_ABOUT = "about"
    private val PREF_GOOGLE_API_KEY = "google_api_key"

    private var PRIVATE_MODE = Context.MODE_PRIVATE
    private val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    /**
     * A single editor is reused by every write, so edits pending from one call are written by the
     * next apply or commit.
     */
    private val editor: SharedPreferences.Editor = pref.edit()

    fun clearSession() {
        // Wipes both stored keys; commit writes synchronously, unlike the apply used by the
        // setters.
        editor.clear()
        editor.commit()
    }

    /**
     * Add the jason item
     *
     * @param jsonItem [jsonItem]
     */
    fun setAboutData(jsonItem: String) {
        editor.putString(PREF_ABOUT, jsonItem).apply()
    }

    fun addGoogleApiKey(apiKey : String){
        editor.putString(PREF_GOOGLE_API_KEY, apiKey).apply()
    }

    /**
     * Get the jason item
     * @return [jsonItem]*/

    val aboutData: String?
        get() = pref.getString(PREF_ABOUT, "")

    /**
     * Returns "" when nothing has been stored yet. Utils.getApiKey parses this value as a JSON
     * list of strings.
     */
    fun getGoogleApiKey() = pref.getString(PREF_GOOGLE_API_KEY, "")

}
