/*
 * Tests PrayerFragment's form alone, placed into MainActivity's container so that its view exists
 * before each test. submit fills all three fields, clicks submit and reads each field's error.
 * That shows validation stops at the first field that fails. A valid form leads to a chooser
 * around a mailto intent, or to a dialog when no mail app resolves it.
 */
package com.mivebex.shubhsandesh.television.fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.startMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrayerFragmentTest {
    /**
     * JUnit makes a new instance for each test, so startMain and the init block run once per test.
     */
    private val main = startMain()
    private val form: View

    init {
        // commitNow, unlike commit, attaches the fragment before requireView is called on the next
        // line.
        main.supportFragmentManager.beginTransaction().replace(R.id.container, PrayerFragment()).commitNow()
        form = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    }

    private fun field(id: Int) = form.findViewById<EditText>(id)

    /** Fills the form, submits it and gives each field's error, in the order name, email, message. */
    private fun submit(name: String, email: String, message: String): List<CharSequence?> {
        field(R.id.editName).setText(name)
        field(R.id.editEmail).setText(email)
        field(R.id.editMessage).setText(message)
        form.findViewById<View>(R.id.submit).performClick()
        // Errors are read in the same order as the parameters: name, email, message.
        return listOf(R.id.editName, R.id.editEmail, R.id.editMessage).map { field(it).error }
    }

    @Test
    fun theFirstFailingFieldGetsTheError() {
        assertEquals(listOf("Required", null, null), submit("", "anna@example.org", "Pray for us"))
        assertEquals(listOf(null, "Required", null), submit("Anna", "", "Pray for us"))
        // An address whose domain has no dot is rejected with its own message, not "Required".
        assertEquals(listOf(null, "Invalid email", null), submit("Anna", "anna@example", "Pray for us"))
        assertEquals(listOf(null, null, "Required"), submit("Anna", "anna@example.org", ""))
    }

    @Test
    fun aValidRequestGoesToAMailAppAndClearsTheForm() {
        assertEquals(listOf(null, null, null), submit("Anna", "anna@example.org", "Pray for us"))
        val chooser = shadowOf(main).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:prayers@ministry.example", mail.dataString)
        assertEquals("Prayer Request", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body joins the three fields with blank lines. Only the message field is checked to
        // be emptied afterwards.
        assertEquals("Anna\n\nanna@example.org\n\nPray for us", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("", field(R.id.editMessage).text.toString())
    }

    @Test
    fun withoutAMailAppItSaysSoAndKeepsTheText() {
        // Making the chooser's start fail sends the form down the no-mail-app branch: a dialog,
        // the message kept, and nothing started.
        shadowOf(main.application).checkActivities(true)
        submit("Anna", "anna@example.org", "Pray for us")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No Email Clients Installed", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("Pray for us", field(R.id.editMessage).text.toString())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
