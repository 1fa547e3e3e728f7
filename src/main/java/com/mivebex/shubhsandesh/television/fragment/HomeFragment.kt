/*
 * Shows a tab bar labelled from a string array and swaps a new child screen into container1
 * whenever a tab is selected: position 0 gets the live screen and position 1 the videos screen.
 * The live screen is placed explicitly before the listener is attached, so the first tab has
 * content without any selection event. Each switch builds a fresh fragment and replaces whatever
 * sits in container1 through the activity's fragment manager.
 */
package com.mivebex.shubhsandesh.television.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.fragment.home.LiveFragment
import com.mivebex.shubhsandesh.television.fragment.home.VideosFragment
import com.mivebex.shubhsandesh.television.helper.Utils
import com.google.android.material.tabs.TabLayout

class HomeFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // tab layout
        val tabTitles = resources.getStringArray(R.array.home_titles)
        // One tab is added per array entry, in array order, so the array order decides which
        // position maps to which screen below.
        for (s in tabTitles) {
            view.findViewById<TabLayout>(R.id.tabs).addTab(view.findViewById<TabLayout>(R.id.tabs).newTab().setText(s))
        }

        // Adding the first tab already selected it before any listener existed, so this call
        // supplies the initial screen.
        changeFragment(LiveFragment())

        view.findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions above 1 match no branch and leave the current screen in place.
                when (tab!!.position) {
                    0 -> changeFragment(LiveFragment())
                    1 -> changeFragment(VideosFragment())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })


        // change Tab Font
        Utils.changeTabFont(view.findViewById<TabLayout>(R.id.tabs), activity!!);
    }

    /**
     * Nothing is added to the back stack, so Back does not return to the previously shown tab.
     */
    private fun changeFragment(targetFragment: Fragment) {
        activity!!.supportFragmentManager
                .beginTransaction()
                .replace(R.id.container1, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit()
    }
}
