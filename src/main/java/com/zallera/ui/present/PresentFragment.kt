/*
 * Shows an information screen whose text comes from the screen argument, and leaves for the quote
 * screen by the close button, the feedback button or the back key. All three exits go through
 * navigateQuote; the feedback button also opens the store page afterwards.
 */
package com.zallera.ui.present

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.zallera.BuildConfig
import com.zallera.R
import com.zallera.ui.base.BaseFragment
import com.zallera.utils.makeStatusBarTransparent
import com.zallera.utils.openSite

class PresentFragment : BaseFragment(R.layout.fragment_present) {
    private val args: PresentFragmentArgs by navArgs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the callback is active only while the fragment is
        // started; back then goes to the quote screen instead of popping this one.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateQuote()
            }
        })
    }

    private fun navigateQuote() {
        // Navigate only while this fragment is still the current destination
        if (findNavController().currentDestination?.id != R.id.presentFragment) return

        findNavController().navigate(R.id.action_presentFragment_to_quoteFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.about).setText(args.screen.aboutTextRes)
        requireView().findViewById<ImageView>(R.id.buttonClose).setOnClickListener {
            navigateQuote()
        }

        requireView().findViewById<TextView>(R.id.buttonFeedback).setOnClickListener {
            // Navigation comes first, so the quote screen is already current when the store link
            // opens; the link is google_play_link formatted with the application id.
            navigateQuote()
            context?.openSite(getString(R.string.google_play_link, BuildConfig.APPLICATION_ID))
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.makeStatusBarTransparent(true)
    }
}
