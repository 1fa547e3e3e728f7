/*
 * Feeds a RecyclerView with one header row followed by one row per title, pairing each title with
 * the drawable at the same index of the typed array. Position 0 is always the header, so every
 * item position is shifted by one when it reads the arrays. Tapping rows 1 to 7 forwards the row
 * position to the drawer listener, row 8 opens a share chooser and row 9 opens the store listing.
 * The held activity is used to read strings and start these intents.
 */
package com.mivebex.shubhsandesh.television.adapter.more

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.helper.DrawerFragmentListener

class MoreAdapter(
    var titles: Array<String>,
    var images: TypedArray,
    var mActivity: Activity,
    var drawerFragmentListener: DrawerFragmentListener
) : RecyclerView.Adapter<MoreAdapter.MyViewHolder>() {


    /**
     * View type that getItemViewType returns only for position 0.
     */
    private var TYPE_HEADER = 0  // Declaring Variable to Understand which View is being worked on

    private val TYPE_VIEW = 1   // IF the view under inflation and population is header or Item

    /**
     * Overwritten on each onCreateViewHolder call. getItemViewType only returns one of the two
     * checked types, so one branch always assigns it before use.
     */
    private lateinit var itemView : View


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {



        if (viewType == TYPE_VIEW) {
            //Inflating recycle view item layout
            itemView = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.adapter_more, viewGroup, false
            )

        } else if (viewType == TYPE_HEADER) {
            //Inflating header view
            itemView = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.drawer_header, viewGroup
                , false
            )
        }


        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // One extra row for the header. For example, 9 titles give 10 rows at positions 0 to 9.
        return titles.size + 1
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        //Exception handling
        try {
            // Subtracting 1 maps a row position to an array index, so position 1 reads index 0.
            // For the header at position 0 the index is -1. The out-of-range lookup is caught
            // below, so the header keeps its layout's own content.
            myViewHolder.icon.setImageDrawable(images.getDrawable(position - 1))
            myViewHolder.title.text = titles[position - 1] // Setting The Text with the array of our Titles according to header view or list
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // here setting click listener to item view
        myViewHolder.itemView.setOnClickListener { v ->
            when (position) {
                // Rows 1 to 7 pass their adapter position, not the array index, so the listener
                // sees 1 for the first title. A new listener replaces the old one on every bind,
                // and each captures the position that was current at bind time.
                1 -> {
                    drawerFragmentListener.drawerChanged(position)
                }
                2 ->{
                    drawerFragmentListener.drawerChanged(position)
                }
                3 ->{
                    drawerFragmentListener.drawerChanged(position)
                }
                4 ->{
                    drawerFragmentListener.drawerChanged(position)
                }
                5 ->{
                    drawerFragmentListener.drawerChanged(position)
                 }
                6 ->{
                    drawerFragmentListener.drawerChanged(position)
                }
                7 ->{
                    drawerFragmentListener.drawerChanged(position)
                }
                // Positions 8 and 9 are the last two titles when the titles array holds 9 entries.
                8 -> shareApp()
                9 -> rateApp()

                else -> {}
            }
        }

    }


    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException, and the same listing opens as a web URL instead. The fallback
     * call has no catch of its own.
     */
    private fun rateApp() {

        val marketUri = Uri.parse("market://details?id=" + mActivity.packageName)
        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
        try {
            mActivity.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            mActivity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.packageName)
                )
            )
        }
    }

    /**
     * Builds a plain-text send intent with the app name as the subject and a store link in the
     * body. Wrapping it in a chooser makes the user pick the target app on every share.
     */
    private fun shareApp() {
        val shareUrl = "http://play.google.com/store/apps/details?id=" + mActivity.packageName
        val shareBody =
            "Download " + mActivity.getString(R.string.app_name) + " App now from Google Play store. \n" + shareUrl

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareSubject = mActivity.getString(R.string.app_name)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        mActivity.startActivity(Intent.createChooser(sharingIntent, "Share App"))

    }


    override fun getItemViewType(position: Int): Int {

        return if (position == 0) {
            TYPE_HEADER
        }else {
            TYPE_VIEW
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both item and header layouts must contain views with these ids. Otherwise the null result
         * throws while the holder is created.
         */
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var title: TextView = itemView.findViewById(R.id.title)

    }
}
