/*
 * Hosts the main screen: a toolbar with a left drawer, a bottom navigation bar, and one container
 * into which each destination fragment is swapped. onCreate wires the drawer toggle, fills the
 * drawer list, shows HomeFragment and starts a background request whose list of keys is stored
 * through PrefManager. Bottom tabs and drawer rows (through drawerChanged) both end in
 * changeFragment or changeSliderFragment, which replace the container contents and differ only in
 * whether the bottom bar stays visible. Each resume checks the Play update service and can start
 * an immediate update, and Back either closes the drawer or asks before leaving to the home
 * screen.
 */
package com.mivebex.shubhsandesh.television

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivebex.shubhsandesh.television.adapter.more.MoreAdapter
import com.mivebex.shubhsandesh.television.api.ApiClient
import com.mivebex.shubhsandesh.television.api.ApiInterface
import com.mivebex.shubhsandesh.television.fragment.HomeFragment
import com.mivebex.shubhsandesh.television.fragment.ScheduleFragment
import com.mivebex.shubhsandesh.television.fragment.more.AboutFragment
import com.mivebex.shubhsandesh.television.fragment.more.ContactFragment
import com.mivebex.shubhsandesh.television.helper.DrawerFragmentListener
import com.mivebex.shubhsandesh.television.helper.PrefManager
import com.mivebex.shubhsandesh.television.helper.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Request code that checkForUpdates starts the immediate update flow with.
 */
private const val REQUEST_CODE_UPDATE: Int = 1201

/**
 * Implements DrawerFragmentListener so that drawerChanged receives the position of a tapped drawer
 * row.
 */
class MainActivity : AppCompatActivity(), DrawerFragmentListener {
    private lateinit var mainFrame: FrameLayout
    private lateinit var sliderFrame: FrameLayout
    /**
     * Preference store for the fetched key list; it is created in onCreate before fetchApiKey
     * runs, and the request callback depends on that order.
     */
    private lateinit var pref: PrefManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pref = PrefManager(this)
        sliderFrame = findViewById(R.id.slider_frag)
        mainFrame = findViewById(R.id.container)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null only after setSupportActionBar above, so these !! calls
        // depend on that order. The title and home icon are hidden so the toolbar shows just the
        // drawer toggle.
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The toggle ties the toolbar's navigation button to the drawer, and app_name serves as
        // both the open and the close description.
        val mDrawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawerLayout),
            findViewById(R.id.toolbar),
            R.string.app_name,
            R.string.app_name
        )
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(mDrawerToggle)
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        mDrawerToggle.syncState()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        /*API CALL*/
        fetchApiKey()

        // The drawer list content comes from two resource arrays, the titles and a typed icon
        // array, which are handed to MoreAdapter together with this activity.
        val arrayTitle: Array<String> = resources.getStringArray(R.array.more_titles)
        val icons = resources.obtainTypedArray(R.array.more_icons)
        val moreAdapter = MoreAdapter(arrayTitle, icons, this, this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = moreAdapter

        // Home is shown on every onCreate, including after recreation, and like every other switch
        // it is pushed onto the back stack.
        changeFragment(HomeFragment())
        // The listener's return value decides whether the tapped tab becomes highlighted.
        findViewById<BottomNavigationView>(R.id.bottomNav).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menu_home -> {
                    changeFragment(HomeFragment())
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.menu_more -> {
                    // The channel page address is built from the channelId string by removing any
                    // "&channelId=" text. For example, "&channelId=XYZ" gives the path
                    // /channel/XYZ.
                    var url = getString(R.string.channelId)
                    url = "https://www.youtube.com/channel/${url.replace("&channelId=", "")}"
                    try {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        // When no app can open the link, a snackbar on the drawer layout tells the
                        // user instead of letting the exception escape.
                        Utils.showSnackView(
                            getString(R.string.sorry_no_app),
                            findViewById<DrawerLayout>(R.id.drawerLayout)
                        )
                    }
                    // Returning false leaves the previous tab highlighted, because this tab opens
                    // an external app rather than a fragment.
                    return@setOnNavigationItemSelectedListener false
                }
                R.id.menu_schedule -> {
                    changeFragment(ScheduleFragment())
                    return@setOnNavigationItemSelectedListener true
                }

                // The prayer tab reuses WebFragment, which reads its page address from the "web"
                // argument set here.
                R.id.menu_prayer -> {
                    val bundle = Bundle()
                    bundle.putString("web", "https://bot.botjuggler.com//landing/examplechannel")
                    val fragment = WebFragment()
                    fragment.arguments = bundle
                    changeFragment(fragment)
                    return@setOnNavigationItemSelectedListener true
                }
            }
            // Any other menu id is accepted as selected without changing the content.
            return@setOnNavigationItemSelectedListener true
        }
    }

    /**
     * Requests the key list in the background and stores the reply as a JSON array string through
     * PrefManager.addGoogleApiKey. A null client or call turns the whole chain into a no-op
     * because of the safe calls.
     */
    private fun fetchApiKey() {
        val apiInterface = ApiClient.client?.create(ApiInterface::class.java)
        val call = apiInterface?.getGoogleApiKey("https://www.appmaker.example/dashboard/api_key_list.php")
        call?.enqueue(object : Callback<List<String>> {
            override fun onResponse(
                call: Call<List<String>>,
                response: Response<List<String>>
            ) {
                // On a non-2xx response the body is null, and Gson serialises that as the string
                // "null", so only a successful reply replaces the stored list.
                val json = Gson().toJson(response.body())
                if (response.isSuccessful) pref.addGoogleApiKey(json)

            }
            override fun onFailure(call: Call<List<String>>, t: Throwable) {

            }
        })
    }

    /**
     * For the toolbar home button, this opens the drawer if it is closed and closes it if it is
     * open. The event still goes to super, which decides the returned value.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            } else {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the bottom bar, then replaces whatever the container holds with targetFragment. The
     * transaction is tagged with the fragment string and pushed onto the back stack under the same
     * name, so repeated calls keep adding entries.
     */
    private fun changeFragment(targetFragment: Fragment) {
        findViewById<BottomNavigationView>(R.id.bottomNav).visibility = View.VISIBLE
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, targetFragment, getString(R.string.fragment))
            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(getString(R.string.fragment))
            .commit()
    }

    /**
     * Runs the same transaction as changeFragment but hides the bottom bar. The bar stays hidden
     * until a later changeFragment call, such as the one made for drawer row 1.
     */
    private fun changeSliderFragment(targetFragment: Fragment) {
        findViewById<BottomNavigationView>(R.id.bottomNav).visibility = View.GONE
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, targetFragment, getString(R.string.fragment))
            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(getString(R.string.fragment))
            .commit()
    }

    /**
     * Closes the drawer first, then maps position 1 to Home, 2 and 3 to About and Contact, and 4
     * to 7 to WebFragment pages. Any other position only closes the drawer.
     */
    override fun drawerChanged(position: Int) {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        }
        when (position) {
            1 -> {
                changeFragment(HomeFragment())
            }
            2 -> {
                changeSliderFragment(AboutFragment())
            }
            3 -> {
                changeSliderFragment(ContactFragment())
            }
            // Rows 4 to 7 each open a social page address in WebFragment, with the bottom bar
            // hidden.
            4 -> {
                val fragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://www.facebook.com/example.channel/")
                fragment.arguments = bundle
                changeSliderFragment(fragment)
            }
            5 -> {
                val fragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://twitter.com/example_channel")
                fragment.arguments = bundle
                changeSliderFragment(fragment)
            }
            6 -> {
                val fragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://www.youtube.com/user/examplechannel")
                fragment.arguments = bundle
                changeSliderFragment(fragment)
            }
            7 -> {
                val fragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://www.instagram.com/examplechannel/")
                fragment.arguments = bundle
                changeSliderFragment(fragment)
            }
        }
    }

    /**
     * This method does not call super, so Back never pops the fragment back stack. It closes an
     * open drawer, and otherwise asks the user to confirm before exiting.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START))
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        else {
            AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("yes", ({ _, _ ->
                    finish()
                    // After finishing, a home-screen intent takes the user to the launcher;
                    // NEW_TASK starts it outside this activity's task.
                    val backLaunch = Intent(Intent.ACTION_MAIN)
                    backLaunch.addCategory(Intent.CATEGORY_HOME)
                    backLaunch.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(backLaunch)
                }))
                .setNegativeButton("no", { dialog, i -> dialog.dismiss() })
                .setIcon(R.mipmap.ic_launcher_round)
                .show()
        }
    }

    /**
     * Asks the Play update service for this app's update state. Only when an update is available
     * and the immediate type is allowed does it start the full-screen immediate flow with
     * REQUEST_CODE_UPDATE.
     */
    private fun checkForUpdates() {
        val mAppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask: Task<AppUpdateInfo> = mAppUpdateManager.getAppUpdateInfo()


        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                    mAppUpdateManager.startUpdateFlowForResult(

                        appUpdateInfo,

                        AppUpdateType.IMMEDIATE,

                        this,

                        REQUEST_CODE_UPDATE)

                }
            }
        }

    }


    /**
     * The update check runs on every resume, so coming back to the app checks again and can start
     * the flow again.
     */
    override fun onResume() {
        super.onResume()
        checkForUpdates()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
