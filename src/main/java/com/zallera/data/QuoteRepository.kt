/*
 * Provides the current quote both as LiveData and as a direct value.
 */
package com.zallera.data

import androidx.lifecycle.LiveData
import com.zallera.model.Quote

interface QuoteRepository {
    val quoteLive: LiveData<Quote>
    val quote: Quote
}
