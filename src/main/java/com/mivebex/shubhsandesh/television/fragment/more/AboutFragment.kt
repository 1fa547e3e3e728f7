/*
 * Shows a static about screen. onCreateView inflates the about layout, then onViewCreated fills
 * four text views with fixed strings: a name-and-title heading and a biography paragraph for each
 * of two people. A preference helper is created in onCreate, which runs before either view
 * callback.
 */
package com.mivebex.shubhsandesh.television.fragment.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivebex.shubhsandesh.television.R
import com.mivebex.shubhsandesh.television.helper.PrefManager

class AboutFragment : Fragment() {

    /**
     * Declared lateinit, so it must not be read before onCreate assigns it; reading it earlier
     * throws.
     */
    private lateinit var pref : PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the fragment to be attached to an activity when onCreate runs; a null activity
        // makes the !! throw.
        pref = PrefManager(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The embedded newline puts the name and the title on two separate lines inside a single
        // text view.
        val father = "A.Ravi Menon \nChairman"
        // requireView() returns the same view that arrives as the view parameter, because
        // onViewCreated runs only after onCreateView has returned it.
        val textViewFather = requireView().findViewById<TextView>(R.id.textViewFather)
        textViewFather.text = father
        // The three trailing newlines leave blank space after this paragraph and before the second
        // heading.
        val father1 =
            "The company is headed by A.Ravi Menon (Chairman), a graduate in film technology from the Film & TV Institute,Govt.of Tamil Nadu. He has been involved in film and video production for the past 35 years. His rich technical knowledge in all departments of film / television production is the main asset of the Bright Tidings Channel. He served as the chief producer in the Film & TV Division of the Govt.of Tamil Nadu for over two decades. During his tenure as chief producer, he had produced more than 200 documentaries and short films on various subjects. He was also on the advisory board of the UPSC for selecting media related candidates for Doordharshan and other Govt.of India departments.\n\n\n"
        val textViewFather1 = requireView().findViewById<TextView>(R.id.textViewFather1)
        textViewFather1.text = father1
        val son = "K.Arun Menon \nManaging Director"
        val textViewSon = requireView().findViewById<TextView>(R.id.textViewSon)
        textViewSon.text = son
        // Ends with a single newline, unlike the first biography, so less space follows it.
        val son1 =
            "His son, K.Arun Menon, is the Managing Director of Bright Tidings Television. After graduating from the Film & TV institute, Govt. of Tamilnadu, he did his post graduation and had advanced training in all areas of TV programming and production at Cross Roads, Burlington, Canada. He is a freelance news producer for CBS-60 minutes II News, New York , USA. He is widely travelled and he has handled several video projects in Sweden, Germany and Finland.\n"
        val textViewSon1 = requireView().findViewById<TextView>(R.id.textViewSon1)
        textViewSon1.text = son1
    }
}
