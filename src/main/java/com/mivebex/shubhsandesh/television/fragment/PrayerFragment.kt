/*
 * Collects a name, email and message for a prayer request and hands them to an email app. The
 * fields are checked in order: name, then email presence, then email format, then message.
 * Checking stops at the first failure, which gets an error marker, while fields that already
 * passed have theirs cleared. Only when every check passes does prepareToSendMail build a mailto
 * intent carrying a subject and body. After the chooser starts, clear empties the form.
 */
package com.mivebex.shubhsandesh.television.fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.mivebex.shubhsandesh.television.R
import java.util.regex.Pattern

class PrayerFragment : Fragment() {

    val VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}\$", Pattern.CASE_INSENSITIVE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_prayer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.submit).setOnClickListener {

            val name = view.findViewById<EditText>(R.id.editName).text.toString()
            val email = view.findViewById<EditText>(R.id.editEmail).text.toString()
            val message = view.findViewById<EditText>(R.id.editMessage).text.toString()
            // isEmpty checks length only, so input made only of spaces passes these checks.
            if (!TextUtils.isEmpty(name)) {
                view.findViewById<EditText>(R.id.editName).error = null
                if (!TextUtils.isEmpty(email)) {
                    view.findViewById<EditText>(R.id.editEmail).error = null

                    // This runs after the empty check, so a blank email shows the required message
                    // rather than the invalid one.
                    if (validateEmail(email)) {
                        view.findViewById<EditText>(R.id.editEmail).error = null

                        if (!TextUtils.isEmpty(message)) {
                            view.findViewById<EditText>(R.id.editMessage).error = null
                            prepareToSendMail(name, email, message)

                        } else {
                            view.findViewById<EditText>(R.id.editMessage).error = getString(R.string.required)
                        }

                    } else {
                        view.findViewById<EditText>(R.id.editEmail).error = getString(R.string.invalid_email)
                    }

                } else {
                    view.findViewById<EditText>(R.id.editEmail).error = getString(R.string.required)

                }

            } else {
                view.findViewById<EditText>(R.id.editName).error = getString(R.string.required)
            }
        }
    }

    private fun prepareToSendMail(
        name: String,
        email: String,
        message: String
    ) {

        // send mail
        val uri = Uri.parse("mailto:prayers@ministry.example")

        // The address is given both in the mailto URI and in EXTRA_EMAIL.
        val sendIntent = Intent(Intent.ACTION_VIEW, uri)
        sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("prayers@ministry.example"))
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Prayer Request")
        // The body places name, email and message in separate blocks split by blank lines.
        sendIntent.putExtra(Intent.EXTRA_TEXT, name + "\n\n" + email + "\n\n" + message);

        try {
            startActivity(Intent.createChooser(sendIntent, "Send mail..."))
            // This runs only once startActivity returns, so the typed text is kept whenever
            // starting throws.
            clear()

        } catch (e: Exception) {
            // Any exception from starting the chooser ends here, and the dialog's OK button only
            // dismisses it.
            AlertDialog.Builder(activity!!)
                .setMessage("No Email Clients Installed")
                .setPositiveButton(
                    "OK"
                ) { dialogInterface: DialogInterface, i: Int -> }
                .show()
        }

    }

    /**
     * view!! requires the fragment's view to still exist when this runs.
     */
    private fun clear() {
        view!!.findViewById<EditText>(R.id.editName).text.clear()
        view!!.findViewById<EditText>(R.id.editEmail).text.clear()
        view!!.findViewById<EditText>(R.id.editMessage).text.clear()

    }

    private fun validateEmail(emailStr: String): Boolean {
        val matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr)
        // Because the pattern is anchored, find succeeds only when the entire string matches.
        return matcher.find()
    }
}
