/*
 * Tests VideosFragment, which needs the key list MainActivity stores from StubServer before it can
 * ask for uploads; most tests therefore wait for PrefManager's key to be non-empty. The list holds
 * the uploads followed by one channel row. Tapping an upload starts a player intent carrying a
 * stored key, and tapping the channel row opens the channel page. Other tests cover a refused key,
 * a view rebuilt by detach and attach, and a refusal arriving after the tab is left.
 */
package com.mivebex.shubhsandesh.television.fragment.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.adapter.home.VideosAdapter
import com.mivebex.shubhsandesh.television.helper.PrefManager
import com.mivebex.shubhsandesh.television.idleUntil
import com.mivebex.shubhsandesh.television.idleUntilAnswered
import com.mivebex.shubhsandesh.television.openVideos
import com.mivebex.shubhsandesh.television.rows
import com.mivebex.shubhsandesh.television.startMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideosFragmentTest {
    @Test
    fun listsUploadsWithDurationsThenTheChannelRow() {
        val main = startMain()
        idleUntil { PrefManager(main).getGoogleApiKey() != "" }
        val list = openVideos(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        val rows = rows<VideosAdapter.MyViewHolder>(list)
        assertEquals(listOf("Sunday Service", "Choir Rehearsal", "A Short Blessing"), rows.take(3).map { it.title.text.toString() })
        // The expected texts have unpadded parts, so a part below ten shows as one digit.
        assertEquals(listOf("1:2:3", "4:5", "0:45"), rows.take(3).map { it.duration.text.toString() })
        // The fourth row, index 3, is the channel row, which shows moreVideos instead of an
        // upload.
        assertEquals(View.VISIBLE, rows[3].moreVideos.visibility)
        assertEquals("View More Videos", rows[3].moreVideos.text.toString())

        rows[1].itemView.performClick()
        val video = shadowOf(main).nextStartedActivity
        assertEquals("https://www.youtube.com/watch?v=vid00000002", video.dataString)
        // developer_key may be either stored key, since the app picks one from the list.
        assertTrue(video.getStringExtra("developer_key") in listOf("stub-key-one", "stub-key-two"))
        rows[3].itemView.performClick()
        val channel = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, channel.action)
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000a", channel.dataString)
    }

    @Test
    fun aKeyTheApiRefusesToastsAnError() {
        val main = startMain()
        val pref = PrefManager(main)
        idleUntil { pref.getGoogleApiKey() != "" }
        // Replacing the stored list with a single key the server refuses makes the uploads request
        // fail.
        pref.addGoogleApiKey("[\"revoked-key\"]")
        openVideos(main)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(main.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aViewMadeAgainListsEachUploadOnce() {
        val main = startMain()
        idleUntil { PrefManager(main).getGoogleApiKey() != "" }
        val videos = openVideos(main)
        idleUntil { videos.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        // Detaching destroys the fragment's view and attaching makes it again, so the list is
        // built a second time by the same fragment instance.
        main.supportFragmentManager.beginTransaction().detach(videos).commitNow()
        main.supportFragmentManager.beginTransaction().attach(videos).commitNow()
        val list = videos.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        // Four rows means three uploads plus the channel row, with none appended a second time on
        // the rebuild.
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun aRefusalAfterTheTabIsLeftIsDropped() {
        val main = startMain()
        idleUntilAnswered()
        // The refused key is stored only after the startup calls have finished.
        PrefManager(main).addGoogleApiKey("[\"revoked-key\"]")
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.select()
        main.supportFragmentManager.executePendingTransactions()
        // Going back to Live leaves Videos before its refused request returns.
        tabs.getTabAt(0)!!.select()
        main.supportFragmentManager.executePendingTransactions()
        idleUntilAnswered()
        // No toast at all, so a refusal that arrives after the tab is left is not shown.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
