/*
 * Player state that can cross a parcel: stopped, or playing or paused with an optional remaining
 * progress. Play and Pause are plain classes with identity equals, so isSameState compares kind
 * and progress by value, and the row diff relies on it.
 */
package com.zallera.model

import android.os.Parcel
import android.os.Parcelable

sealed class PlayStatus(
  open val progressLeft: Int?
) : Parcelable {

  abstract fun isSameState(other: PlayStatus): Boolean

  object Stop : PlayStatus(null) {
    override fun isSameState(other: PlayStatus) = other is Stop

    override fun describeContents() = 0
    /**
     * Writes a nonzero marker so the creator returns the singleton; a zero read would yield null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(1)
    }

    /**
     * JvmField exposes CREATOR as a static field, where the platform looks up Parcelable creators.
     */
    @JvmField
    val CREATOR = object : Parcelable.Creator<Stop> {
      override fun createFromParcel(parcel: Parcel): Stop? =
        if (parcel.readInt() != 0) Stop else null

      override fun newArray(size: Int): Array<Stop?> = arrayOfNulls(size)
    }
  }

  class Play(override val progressLeft: Int? = null) : PlayStatus(progressLeft) {
    override fun isSameState(other: PlayStatus) =
      other is Play && other.progressLeft == progressLeft

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
      // A nullable Int is written as a presence flag followed by the value: null writes 0, while
      // 42 writes 1 and then 42.
      if (progressLeft != null) {
        dest.writeInt(1)
        dest.writeInt(progressLeft)
      } else dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Play> {
      override fun createFromParcel(parcel: Parcel) =
        Play(if (parcel.readInt() != 0) parcel.readInt() else null)

      override fun newArray(size: Int): Array<Play?> = arrayOfNulls(size)
    }
  }

  class Pause(override val progressLeft: Int? = null) : PlayStatus(progressLeft) {
    override fun isSameState(other: PlayStatus) =
      other is Pause && other.progressLeft == progressLeft

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
      // Same flag-then-value layout as Play, so reading back requires the matching creator.
      if (progressLeft != null) {
        dest.writeInt(1)
        dest.writeInt(progressLeft)
      } else dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Pause> {
      override fun createFromParcel(parcel: Parcel) =
        Pause(if (parcel.readInt() != 0) parcel.readInt() else null)

      override fun newArray(size: Int): Array<Pause?> = arrayOfNulls(size)
    }
  }
}
