/*
 * Window, view, number, date and text helpers used across the UI.
 */
package com.zallera.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import java.util.Date

/**
 * Custom helper functions
 */

fun Activity.makeStatusBarTransparent(isLight: Boolean = false, color: Int = Color.TRANSPARENT) {
	// Clears the translucent flag and draws system bar backgrounds so that statusBarColor takes
	// effect. Versions before Lollipop are left unchanged.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		window.apply {
			clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			decorView.apply {
				// The light-icon flag exists only from API 23. The assignment replaces any system
				// UI flags that were set before.
				systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					(if (isLight) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					else 0) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				} else {
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				}
			}
			statusBarColor = color
		}
	}
}

fun View.setMarginTop(marginTop: Int) {
	// Throws ClassCastException when the params carry no margins, and resets the other three
	// margins to zero.
	val menuLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
	menuLayoutParams.setMargins(0, marginTop, 0, 0)
	this.layoutParams = menuLayoutParams
}

/**
 * Kotlin's % keeps the sign, so -3 % 2 is -1 and negative odd numbers still count as odd.
 */
fun Int.isOdd() = this % 2 != 0
fun Int.isEven() = !isOdd()

fun Date.isToday() = DateUtils.isToday(time)

fun TextView.underline() {
	paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
