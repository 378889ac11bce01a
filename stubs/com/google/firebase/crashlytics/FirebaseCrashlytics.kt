// Stand-in for Firebase Crashlytics, which is not served here: it keeps the collection flag that
// the app sets and sends nothing anywhere.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    var collectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
