/*
 * Links a BottomNavigationView to a NavController while letting the caller intercept item taps. A
 * tap goes first to itemSelected and goes to NavigationUI only when itemSelected declines it.
 * Destination changes flow back and check the matching menu item.
 */
package com.zallera.utils

import android.os.Bundle
import android.view.MenuItem

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.NavigationUI

import com.google.android.material.bottomnavigation.BottomNavigationView

import java.lang.ref.WeakReference

fun BottomNavigationView.setupWithNavController(
	navController: NavController,
	itemSelected: ((MenuItem) -> Boolean)
) {

	// On navigation item selected
	setOnNavigationItemSelectedListener { item ->
		if (itemSelected(item)) false
		else NavigationUI.onNavDestinationSelected(item, navController)
	}

	// Update on destination changed
	val weakReference = WeakReference(this)
	// The listener holds the view only weakly, so the controller does not keep it alive. Once the
	// view is collected, the next destination change unregisters the listener.
	navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {

		override fun onDestinationChanged(
			controller: NavController,
			destination: NavDestination,
			arguments: Bundle?
		) {
			val view = weakReference.get()
			if (view == null) {
				navController.removeOnDestinationChangedListener(this)
				return
			}

			val menu = view.menu
			for (i in 0 until menu.size()) {
				val item = menu.getItem(i)
				if (matchDestination(destination, item.itemId))
					item.isChecked = true
			}
		}
	})
}

/**
 * Walks up the parent graphs, so a destination nested in a graph whose id equals destId also
 * matches.
 */
fun matchDestination(destination: NavDestination, destId: Int): Boolean {
	var currentDestination: NavDestination? = destination
	while (currentDestination!!.id != destId && currentDestination.parent != null) {
		currentDestination = currentDestination.parent!!
	}
	return currentDestination.id == destId
}
