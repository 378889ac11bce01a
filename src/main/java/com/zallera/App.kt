/*
 * Sets up process-wide services when the application starts: debug logging, crash reporting, then
 * dependency injection built from the app, data and view-model modules. onCreate calls the three
 * setup steps in a fixed order after super.onCreate, so logging is ready before the Koin graph is
 * created.
 */
package com.zallera

import androidx.multidex.MultiDexApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zallera.di.appModule
import com.zallera.di.dataModule
import com.zallera.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import timber.log.Timber

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        setupTimber()
        setupCrashlytics()
        setupKoin()
    }

    private fun setupTimber() {
        // A logging tree is planted only in debug builds, so in release builds Timber calls have
        // no tree and print nothing.
        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }
    }

    private fun setupCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    private fun setupKoin() {
        startKoin {
            // Koin 2.1 times its start at INFO through a kotlin.time API that Kotlin 1.4 changed.
            androidLogger(Level.ERROR)
            androidContext(this@App)
            modules(
                listOf(
                    appModule,
                    dataModule,
                    viewModelModule
                )
            )
        }
    }

}
