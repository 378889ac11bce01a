/*
 * Koin module that binds each data-layer interface to its implementation. The Settings, lessons,
 * purchases, content and quote bindings are singletons shared by every injection. The notification
 * binding is a factory, so each request builds a new instance.
 */
package com.zallera.di

import com.zallera.data.ContentRepository
import com.zallera.data.ContentRepositoryImpl
import com.zallera.data.LessonsRepository
import com.zallera.data.LessonsRepositoryImpl
import com.zallera.data.NotificationRepository
import com.zallera.data.NotificationRepositoryImpl
import com.zallera.data.PurchasesRepository
import com.zallera.data.PurchasesRepositoryImpl
import com.zallera.data.QuoteRepository
import com.zallera.data.QuoteRepositoryImpl
import com.zallera.utils.Settings
import com.zallera.utils.SettingsImpl
import org.koin.dsl.module

val dataModule = module {
    single<Settings> {
        // Each get() resolves the constructor parameter's type from the Koin graph, so that type
        // must be defined in some loaded module.
        SettingsImpl(get())
    }
    single<LessonsRepository> {
        LessonsRepositoryImpl(
            get(),
            get()
        )
    }
    single<PurchasesRepository> {
        PurchasesRepositoryImpl(
            get(),
            get()
        )
    }
    single<ContentRepository> {
        ContentRepositoryImpl()
    }
    single<QuoteRepository> {
        QuoteRepositoryImpl(
            get()
        )
    }
    factory<NotificationRepository> {
        NotificationRepositoryImpl(
            get(),
            get()
        )
    }
}
