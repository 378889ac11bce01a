/*
 * Hosts the bottom-navigation screens, keeps the purchases repository connected from creation to
 * destruction and schedules the notification alarm on creation. Two menu items do not navigate but
 * open a confirmation dialog before leaving for an external site. A quote carried by a
 * notification intent is shown in a dialog, both when the activity is created and when a new
 * intent reaches the running activity, and purchase state is refreshed on each resume.
 */
package com.zallera.ui.activity

import android.content.Intent
import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import com.zallera.Constants
import com.zallera.R
import com.zallera.data.NotificationRepository
import com.zallera.data.PurchasesRepository
import com.zallera.utils.openSite
import com.zallera.utils.setupWithNavController
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    private val viewModel: PurchaseStateViewModel by viewModel()
    private val purchaseRepository: PurchasesRepository = get()
    private val notificationRepository: NotificationRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // The lambda returns true for the two items it answers with a dialog and false for every
        // other item, leaving those to the navigation setup.
        navView.setupWithNavController(findNavController(R.id.nav_host_fragment)) {
            when (it.itemId) {
                R.id.menu_instagram -> {
                    askOpenInstagram()
                    true
                }
                R.id.menu_youtube -> {
                    askOpenYoutube()
                    true
                }
                else -> false
            }
        }
        // Paired with disconnect in onDestroy, so the connection lasts exactly as long as this
        // activity.
        purchaseRepository.connect()
        notificationRepository.scheduleAlarm()
        parseIntent(intent)
    }

    private fun parseIntent(intent: Intent?) {
        // A null result means no dialog, either because the intent lacks the quote extras or
        // because this quote text was already shown, so a recreated activity re-reading the same
        // intent does not show it twice.
        viewModel.getNotificationQuote(intent)?.let {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.title_today_quote)
                .setMessage("${it.quote}\n\n${it.author}")
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun askOpenYoutube() {
        // Nothing opens unless the user picks the positive button; the negative button only
        // dismisses the dialog.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.title_ask_youtube)
            .setMessage(R.string.message_ask_youtube)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes) { _, _ ->
                openYoutube()
            }
            .show()
    }

    private fun askOpenInstagram() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.title_ask_instagram)
            .setMessage(R.string.message_ask_instagram)
            .setNegativeButton(R.string.no, null)
            .setPositiveButton(R.string.yes) { _, _ ->
                openInstagram()
            }
            .show()
    }

    private fun openInstagram() {
        openSite("https://instagram.com/example_account")
    }

    private fun openYoutube() {
        openSite(Constants.YOUTUBE_LINK)
    }

    override fun onResume() {
        super.onResume()
        // Runs after creation and on every return to the foreground, so purchases are re-queried
        // each time.
        viewModel.refreshPurchaseState()
    }

    override fun onDestroy() {
        super.onDestroy()
        purchaseRepository.disconnect()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Covers a notification tapped while the activity already exists, where onCreate does not
        // run again. The new intent becomes the activity's, so recreation reads this one.
        setIntent(intent)
        parseIntent(intent)
    }
}
