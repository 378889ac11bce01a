/*
 * Opens a web link or an email composer from any Context and swallows the failure when no app can
 * handle the intent.
 */
package com.zallera.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zallera.R

import timber.log.Timber

fun Context.openSite(link: String) {
	val intent = Intent(Intent.ACTION_VIEW)
	val uri = if (link.startsWith("http", true)) link else "http://$link"
	intent.data = Uri.parse(uri)
	try {
		startActivity(intent)
	} catch (e: ActivityNotFoundException) {
		e.printStackTrace()
	}
}

fun Context.openEmail(email: String) {
	val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
	try {
		startActivity(Intent.createChooser(intent, getString(R.string.send_email_with)))
	} catch (e: Exception) {
		Timber.w(e, "Failed to open email")
	}
}
