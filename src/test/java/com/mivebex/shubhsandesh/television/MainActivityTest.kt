/*
 * Drives MainActivity against StubServer and checks its navigation: the stored key list, the Home
 * tabs, the bottom bar's Prayer and More items, each drawer row, and the back button. The helpers
 * at the top idle the main looper before they read the fragment in R.id.container, because
 * fragment transactions are posted rather than run at once. Some tests turn on checkActivities,
 * which makes starting an intent that no activity resolves throw. That is how they reach the
 * code's no-app branches.
 */
package com.mivebex.shubhsandesh.television

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.mivebex.shubhsandesh.television.fragment.HomeFragment
import com.mivebex.shubhsandesh.television.fragment.home.LiveFragment
import com.mivebex.shubhsandesh.television.fragment.home.VideosFragment
import com.mivebex.shubhsandesh.television.fragment.more.AboutFragment
import com.mivebex.shubhsandesh.television.fragment.more.ContactFragment
import com.mivebex.shubhsandesh.television.helper.PrefManager
import com.mivebex.shubhsandesh.television.helper.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Idling first commits any pending replace, so the fragment returned is the one the last click
     * asked for.
     */
    private fun MainActivity.shown(): Fragment = idleThen { supportFragmentManager.findFragmentById(R.id.container)!! }

    private fun <T> idleThen(get: () -> T): T {
        shadowOf(Looper.getMainLooper()).idle()
        return get()
    }

    private fun MainActivity.bottomBar() = findViewById<BottomNavigationView>(R.id.bottomNav)

    /**
     * The URL the shown fragment last asked its WebView to load.
     */
    private fun MainActivity.webUrl() =
        shadowOf(shown().requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun storesTheKeyListFromTheServer() {
        val main = startMain()
        val pref = PrefManager(main)
        // The key list is stored only after the server's reply is handled, and it reads as ""
        // until then.
        idleUntil { pref.getGoogleApiKey() != "" }
        assertEquals("[\"stub-key-one\",\"stub-key-two\"]", pref.getGoogleApiKey())
        // The key list is kept as JSON array text, and Utils.getApiKey returns one of its entries.
        // Either entry is accepted, because which one is picked is not fixed.
        assertTrue(Utils.getApiKey(main) in listOf("stub-key-one", "stub-key-two"))
        // The update check on resume finds no Play update here, so no flow starts.
        assertNull(shadowOf(main).nextStartedActivityForResult)
    }

    @Test
    fun homeTabsSwitchBetweenLiveAndVideos() {
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // Live is already in container1 straight after startMain, without further idling.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container1) is LiveFragment)
        tabs.getTabAt(1)!!.select()
        assertTrue(idleThen { main.supportFragmentManager.findFragmentById(R.id.container1) } is VideosFragment)
        tabs.getTabAt(0)!!.select()
        assertTrue(idleThen { main.supportFragmentManager.findFragmentById(R.id.container1) } is LiveFragment)
    }

    @Test
    fun prayerLoadsTheBotPageWhichHidesItsProgressWhenLoaded() {
        val main = startMain()
        // Setting selectedItemId runs the bottom bar's selection listener, the same as a tap does.
        main.bottomBar().selectedItemId = R.id.menu_prayer
        val page = main.shown().requireView()
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://bot.botjuggler.com//landing/examplechannel", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand to
        // reach the code that hides the progress bar.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun moreOpensTheChannelPageOrSaysThereIsNoApp() {
        val main = startMain()
        main.bottomBar().selectedItemId = R.id.menu_more
        // More shows no screen of its own. It starts a view intent for the channel page, and the
        // selection goes back to Home.
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000a", shadowOf(main).nextStartedActivity.dataString)
        assertEquals(R.id.menu_home, main.bottomBar().selectedItemId)

        // With checkActivities on, the same intent now resolves nothing, so the snackbar branch
        // runs.
        shadowOf(main.application).checkActivities(true)
        main.bottomBar().selectedItemId = R.id.menu_more
        val snackbar = idleThen { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        assertEquals(main.getString(R.string.sorry_no_app), snackbar.text.toString())
    }

    @Test
    fun drawerRowsOpenTheirScreensShareAndRate() {
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = rows<RecyclerView.ViewHolder>(list)
        fun tap(row: Int) = rows[row].itemView.performClick()

        tap(2)
        val about = main.shown().requireView()
        assertTrue(main.shown() is AboutFragment)
        // About hides the bottom bar; choosing Home with row 1 later shows it again.
        assertEquals(View.GONE, main.bottomBar().visibility)
        assertEquals("A.Ravi Menon \nChairman", about.findViewById<TextView>(R.id.textViewFather).text.toString())
        listOf(R.id.textViewFather1, R.id.textViewSon, R.id.textViewSon1).forEach {
            assertTrue(about.findViewById<TextView>(it).text.isNotEmpty())
        }
        tap(3)
        assertTrue(main.shown() is ContactFragment)
        val contact = main.shown().requireView()
        assertEquals("contact@mail.example,\ncontact@mailbox.example", contact.findViewById<TextView>(R.id.textView6).text.toString())
        listOf(R.id.textView4, R.id.textView7, R.id.textView9).forEach {
            // These texts must not show a literal <br tag.
            assertFalse(contact.findViewById<TextView>(it).text.contains("<br"))
        }
        val pages = mapOf(
            4 to "https://www.facebook.com/example.channel/", 5 to "https://twitter.com/example_channel",
            6 to "https://www.youtube.com/user/examplechannel", 7 to "https://www.instagram.com/examplechannel/"
        )
        // Each social-page row loads its page into the WebView of the fragment it shows.
        pages.forEach { (row, url) ->
            tap(row)
            assertEquals(url, main.webUrl())
        }
        tap(1)
        assertTrue(main.shown() is HomeFragment)
        assertEquals(View.VISIBLE, main.bottomBar().visibility)

        tap(8)
        val chooser = shadowOf(main).nextStartedActivity
        // Share wraps a send intent in a chooser, and the text ends with this package's store
        // link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("http://play.google.com/store/apps/details?id=" + main.packageName))
        tap(9)
        // Rate tries the market: URI first.
        assertEquals("market://details?id=" + main.packageName, shadowOf(main).nextStartedActivity.dataString)

        // Only the http store link gets a resolver. With checkActivities on, the market intent
        // then fails, so Rate falls back to the web link.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.packageName))
        shadowOf(main.packageManager).addResolveInfoForIntent(web, ResolveInfo())
        shadowOf(main.application).checkActivities(true)
        tap(9)
        assertEquals(web.dataString, shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun backClosesTheDrawerThenAsksBeforeExiting() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // Twenty 50 ms steps give the drawer one second of frames, and computeScroll advances its
        // closing slide on each one.
        repeat(20) {
            // The drawer slides shut as it is drawn, frame by frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The first back press only closes the drawer and asks nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        main.onBackPressed()
        val no = ShadowAlertDialog.getLatestAlertDialog()
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button dismisses the dialog and leaves the activity running.
        assertFalse(idleThen { no.isShowing || main.isFinishing })
        main.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleThen { main.isFinishing })
        // The positive button finishes the activity and starts a home-category intent.
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
