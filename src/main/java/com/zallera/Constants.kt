/*
 * App-wide constants: the trial length in days, the lesson count, external links and the two
 * subscription product ids.
 */
package com.zallera

object Constants {
    const val defaultFreeDays = 10
    /**
     * Must equal the number of entries in ContentRepositoryImpl's list.
     */
    const val TOTAL_LESSONS = 8


    const val POLICY_LINK = "https://school.example/policy/"
    const val YOUTUBE_LINK = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"
    const val INSTAGRAM_LINK = "https://instagram.com/example_school"
    const val YOGA_LINK = "https://play.google.com/store/apps/details?id=com.yoga_dlya_nachinayuschih_pohudeniya"
    const val DOWNLOAD_LINK = "http://download.school.example/"


    const val SKU_SUBSCRIPTION_MONTH = "meditacija_dlja_nachinajushhih_mesjac"
    const val SKU_SUBSCRIPTION_YEAR = "meditacija_dlja_nachinajushhih_god"
}
