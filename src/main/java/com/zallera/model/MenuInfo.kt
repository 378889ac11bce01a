/*
 * Fixed set of menu entries, each a singleton holding one drawable and two string resource ids.
 * Because each entry is an object, it compares by identity, which MenuItem relies on to match
 * rows.
 */
package com.zallera.model

import com.zallera.R

/**
 * Fields are Android resource ids that each entry fixes at declaration.
 */
sealed class MenuInfo(
  val image: Int,
  val title: Int,
  val description: Int
) {

  object Lesson : MenuInfo(
    R.drawable.ic_menu_lock,
    R.string.menu_lessons,
    R.string.menu_lessons_description
  )

  object Instagram : MenuInfo(
    R.drawable.ic_menu_instagram,
    R.string.menu_instageam,
    R.string.menu_instagram_description
  )

  object Youtube : MenuInfo(
    R.drawable.ic_menu_youtube,
    R.string.menu_youtube,
    R.string.menu_youtube_description
  )

  object Policy : MenuInfo(
    R.drawable.ic_menu_policy,
    R.string.menu_policy,
    R.string.menu_policy_description
  )

  object Yoga : MenuInfo(
    R.drawable.ic_menu_yoga,
    R.string.menu_yoga,
    R.string.menu_yoga_description
  )

  object Secret : MenuInfo(
    R.drawable.ic_menu_heart,
    R.string.menu_secret,
    R.string.menu_secret_description
  )
}
