/*
 * Shows fixed contact details. After the layout is inflated, onViewCreated builds four HTML
 * snippets of postal addresses, phone numbers and mail addresses, and passes each through fromHtml
 * into styled text for its own text view. fromHtml hides the platform API split, so the snippets
 * render the same way on older and newer Android versions.
 */
package com.mivebex.shubhsandesh.television.fragment.more

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivebex.shubhsandesh.television.R

class ContactFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textView4 = requireView().findViewById<TextView>(R.id.textView4)
        // The br tags become line breaks after parsing; plain newlines in the string would be
        // collapsed as whitespace by the HTML parser.
        textView4.text = fromHtml(
            "(Bright Tidings Media Pvt.Ltd)<br />"
                    + "SAMPLE TOWERS<br />"
                    + "No.1-2-345, 2nd and 3rd floor<br />"
                    + "Example main road, <br />"
                    + "Above the city bank,<br />"
                    + "Hyderabad – 500 000, AP INDIA<br />"
                    + "Phone: +91 40 00000000 / +91 40 00000001"
        )
        val textView6 = requireView().findViewById<TextView>(R.id.textView6)
        textView6.text = fromHtml(
            " contact@mail.example,<br />"
                    + "contact@mailbox.example"
        )

        val textView7 = requireView().findViewById<TextView>(R.id.textView7)
        textView7.text = fromHtml(
            "Bright Tidings Media Pvt. Ltd.,<br />"
                    + "10 - Sample Road,<br />"
                    + "Central Area,<br />"
                    + "Chennai - 600000,<br />"
                    + "India.<br />"
                    + "Studio : +91 - 44 - 00000002<br />"
                    + "General : +91 - 44 - 00000003"
        )

        val textView9 = requireView().findViewById<TextView>(R.id.textView9)
        // The two br tags add trailing blank space beneath the last entry.
        textView9.text = fromHtml(
            " info@channel.example<br /><br />"
        )
    }

    /**
     * Converts a markup string into a Spanned. On API 24 (N) and later it passes
     * FROM_HTML_MODE_LEGACY, which keeps the block separation that the older single-argument call
     * used.
     */
    private fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            // The one-argument overload is deprecated from API 24 but is the only one available
            // below it, so the warning is suppressed just for this branch.
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }

}
