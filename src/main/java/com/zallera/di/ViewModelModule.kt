/*
 * Registers six view model factories with Koin, each built from constructor arguments resolved by
 * get() when the view model is requested.
 */
package com.zallera.di

import com.zallera.ui.activity.PurchaseStateViewModel
import com.zallera.ui.home.HomeViewModel
import com.zallera.ui.lesson.LessonViewModel
import com.zallera.ui.menu.MenuViewModel
import com.zallera.ui.purchase.PurchaseViewModel
import com.zallera.ui.quote.QuoteViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() is matched by parameter type, so every such type needs a definition in a loaded
    // module, or creation fails at runtime.
    viewModel { HomeViewModel(get(), get(), get(), get()) }
    viewModel { MenuViewModel(get()) }
    viewModel { LessonViewModel(get(), get()) }
    viewModel { QuoteViewModel(get(), get(), get()) }
    viewModel { PurchaseStateViewModel(get(), get()) }
    viewModel { PurchaseViewModel(get()) }
}
