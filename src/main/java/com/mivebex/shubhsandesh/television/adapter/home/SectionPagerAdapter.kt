/*
 * Serves a view pager its pages from a fragment list and its titles from a parallel string array,
 * both filled only through addData; the page count comes from the fragment list alone.
 */
package com.mivebex.shubhsandesh.television.adapter.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class SectionPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    private var fragmentList: MutableList<Fragment>? = ArrayList()
    private var titles: Array<String>? = null

    override fun getItem(i: Int): Fragment {
        return fragmentList!![i]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return titles!![position]
    }

    /**
     * Fragments pile up across calls while titles are replaced, so the newest array must cover
     * every fragment index or getPageTitle throws.
     */
    fun addData(fragmentList: List<Fragment>, titles: Array<String>) {
        this.fragmentList!!.addAll(fragmentList)
        this.titles = titles
    }
}
