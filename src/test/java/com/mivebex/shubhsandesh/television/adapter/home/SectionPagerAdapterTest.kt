/*
 * Checks that SectionPagerAdapter.addData appends the fragments it is given to those it already
 * holds, while each titles array replaces the previous one. After the two calls there are two
 * pages, and page 1 takes its title from the second array.
 */
package com.mivebex.shubhsandesh.television.adapter.home

import com.mivebex.shubhsandesh.television.fragment.home.LiveFragment
import com.mivebex.shubhsandesh.television.fragment.home.VideosFragment
import com.mivebex.shubhsandesh.television.startMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SectionPagerAdapterTest {
    @Test
    fun pagesAreAppendedAndTitlesReplaced() {
        // startMain is used only to supply a FragmentManager; the adapter is never attached to a
        // pager.
        val adapter = SectionPagerAdapter(startMain().supportFragmentManager)
        adapter.addData(listOf(LiveFragment()), arrayOf("Live"))
        adapter.addData(listOf(VideosFragment()), arrayOf("Live", "Videos"))
        assertEquals(2, adapter.count)
        assertTrue(adapter.getItem(1) is VideosFragment)
        assertEquals("Videos", adapter.getPageTitle(1))
    }
}
