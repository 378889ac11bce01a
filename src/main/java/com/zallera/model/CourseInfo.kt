/*
 * Course entry made of six integer fields that serves both as diffable content and as a
 * Parcelable. Identity rests on id alone, content on all six fields, and the parcel form is the
 * six ints in declaration order.
 */
package com.zallera.model

import android.os.Parcel
import android.os.Parcelable

data class CourseInfo(
  val id: Int,
  val image: Int,
  val title: Int,
  val description: Int,
  val imageFull: Int,
  val lessonContent: Int
) : AdapterContent, Parcelable {

  override fun areItemsTheSame(another: Any?) = another is CourseInfo && another.id == id

  override fun areContentsTheSame(another: Any?) =
    another is CourseInfo &&
      id == another.id &&
      image == another.image &&
      title == another.title &&
      description == another.description &&
      imageFull == another.imageFull &&
      lessonContent == another.lessonContent

  override fun describeContents(): Int {
    return 0
  }

  /**
   * createFromParcel reads the ints back by position, so this write order must match the
   * constructor's parameter order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeInt(image)
    parcel.writeInt(title)
    parcel.writeInt(description)
    parcel.writeInt(imageFull)
    parcel.writeInt(lessonContent)
  }

  /**
   * A companion object named CREATOR is emitted as a static field, which is where the platform
   * looks for a Parcelable's creator.
   */
  companion object CREATOR : Parcelable.Creator<CourseInfo> {
    override fun createFromParcel(parcel: Parcel) = CourseInfo(
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt()
    )

    override fun newArray(size: Int): Array<CourseInfo?> = arrayOfNulls(size)
  }
}
