/*
 * Koin module with no definitions, so it registers no dependencies.
 */
package com.zallera.di

import org.koin.dsl.module

val appModule = module { }
