/*
 * Collects stateless helpers used across screens: short Snackbar and Toast messages, picking an
 * API key, checking connectivity, and restyling tab labels with the app font. The API-key helper
 * depends on PrefManager holding a JSON string list, and the tab helper loads its font through
 * FontCache.
 */
package com.mivebex.shubhsandesh.television.helper

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.mivebex.shubhsandesh.television.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Utils {

    companion object {
        fun showSnackView(message: String, view: View) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
        }

        fun showToast(message: String, mActivity: Activity) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show()
        }

        fun getApiKey(mContext: Context): String {
            val apiKeyList = PrefManager(mContext).getGoogleApiKey()
            val stringType = object : TypeToken<MutableList<String>>() {}.type
            // The stored preference must be a JSON array of strings, such as ["a","b","c"]. The
            // TypeToken carries the generic list type that Gson would otherwise lose through
            // erasure.
            val keyList : MutableList<String> = Gson().fromJson(apiKeyList, stringType)
            // Picks one entry uniformly at random on each call, which spreads requests over the
            // keys; random() throws on an empty list.
            return keyList.random()
        }

        /**
         * @param context - to get the system service
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // Counts any active network as available, without checking whether it actually reaches
            // the internet.
            return activeNetworkInfo != null
        }

        fun changeTabFont(tabs : TabLayout, context: Context){
            // Relies on TabLayout's internal view structure: child 0 is the strip holding one view
            // per tab, and the TextView children of each tab view receive the font.
            val vg: ViewGroup =  tabs.getChildAt(0) as ViewGroup
            for (i in 0 until vg.childCount) {
                val tabsChild: ViewGroup = vg.getChildAt(i) as ViewGroup
                for (j in 0 until tabsChild.childCount) {
                    val tabViewChild: View = tabsChild.getChildAt(j)
                    if (tabViewChild is TextView) {
                        // The font path comes from a string resource and is loaded once through
                        // FontCache; BOLD applies a bold style on top of that typeface.
                        tabViewChild.setTypeface(
                            FontCache.getTypeface(
                                context,
                                context.getString(R.string.font)
                            ),
                            Typeface.BOLD
                        )
                    }
                }
            }
        }
    }
}
