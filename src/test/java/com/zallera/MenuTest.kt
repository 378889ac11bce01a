/*
 * Opens the menu tab of the main activity and checks what each of its seven rows and two
 * bottom-bar items start. Settings are read back through Koin where a row changes them.
 */
package com.zallera

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zallera.model.PurchaseType
import com.zallera.ui.activity.MainActivity
import com.zallera.ui.activity.PurchaseActivity
import com.zallera.ui.base.ItemsAdapter
import com.zallera.utils.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class MenuTest : AppTestSupport() {

    private lateinit var bar: BottomNavigationView
    private lateinit var list: RecyclerView

    private fun openMain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bar = activity.findViewById(R.id.nav_view)
        idle()
    }

    private fun openMenu() {
        openMain()
        bar.selectedItemId = R.id.navigation_menu
        idle()
        // The list is looked up inside fragmentContent. Waiting for seven laid-out rows lets
        // findViewHolderForAdapterPosition find each one.
        list = bar.rootView.findViewById<View>(R.id.fragmentContent).findViewById(R.id.items)
        settle { list.childCount == 7 }
    }

    private fun tap(position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Explicit intents are named by their class and view intents by their data URI; null means
     * nothing was started.
     */
    private fun opened(): String? = nextStarted()?.let { it.component?.className ?: it.dataString }

    @Test
    fun itemsOpenThePurchaseScreenAndTheirPages() {
        openMenu()

        // Row 0 opens the purchase screen, and rows 1 to 4 open web pages.
        tap(0)
        assertEquals(PurchaseActivity::class.java.name, opened())
        tap(1)
        assertEquals("https://instagram.com/example_account", opened())
        tap(2)
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", opened())
        tap(3)
        assertEquals("https://maker.example/policy/", opened())
        tap(4)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", opened())
    }

    @Test
    fun aTapOnARowThatIsBeingRemovedIsIgnored() {
        openMenu()
        // Holds a row and then clears the list under it; the click that follows is expected to
        // start nothing.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        (list.adapter as ItemsAdapter).submitList(null)
        row.performClick()
        idle()
        assertNull(opened())
    }

    @Test
    fun secretMakesTheCourseFreeAfterAsking() {
        openMenu()

        // Row 5 asks first, and accepting makes the course free. After that, row 0 shows a dialog
        // instead of the purchase screen.
        tap(5)
        assertEquals(text(R.string.secret_free), dialog().message)
        dialog().press(BUTTON_POSITIVE)
        assertEquals(PurchaseType.FREE, koin<Settings>().getPurchaseInfo()!!.purchaseType)

        tap(0)
        assertEquals(text(R.string.secret_already_free), dialog().message)
        assertNull(opened())
    }

    @Test
    fun barAsksBeforeOpeningInstagramAndYoutube() {
        openMain()

        // Both bar items ask before leaving the app. Declining starts nothing and the selection
        // stays on home.
        bar.selectedItemId = R.id.menu_instagram
        assertEquals(text(R.string.message_ask_instagram), dialog().message)
        dialog().press(BUTTON_POSITIVE)
        assertEquals("https://instagram.com/example_account", opened())

        bar.selectedItemId = R.id.menu_youtube
        assertEquals(text(R.string.message_ask_youtube), dialog().message)
        dialog().press(BUTTON_NEGATIVE)
        assertNull(opened())
        assertEquals(R.id.navigation_home, bar.selectedItemId)
    }
}
