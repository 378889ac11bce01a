/*
 * Sealed set of parcelable present screens; each singleton carries the string resource for its
 * about text.
 */
package com.zallera.model

import android.os.Parcelable
import com.zallera.R
import kotlinx.android.parcel.Parcelize

sealed class PresentScreen(val aboutTextRes: Int) : Parcelable {

    @Parcelize
    object Level2 : PresentScreen(R.string.text_present)

    @Parcelize
    object Level7 : PresentScreen(R.string.text_present_7)
}
