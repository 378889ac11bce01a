/*
 * Hands out quotes from a fixed in-memory list, one random pick each time quote is read. Each
 * picked index is recorded in settings, so later reads choose only among indices not yet recorded.
 * When every index is recorded, the record is cleared and the draw starts over.
 */
package com.zallera.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zallera.model.Quote
import com.zallera.utils.Settings

/**
 * Draws quotes that were not shown yet, remembering the shown ones in settings, so none repeats
 * until all were shown, across restarts.
 */
class QuoteRepositoryImpl(
    private val settings: Settings
) : QuoteRepository {

    private val quotes = listOf(
        Quote("Adopt the pace of nature: her secret is patience.", "Ralph Waldo Emerson"),
        Quote("Nothing can bring you peace but yourself.", "Ralph Waldo Emerson"),
        Quote("Attention is the rarest and purest form of generosity.", "Simone Weil"),
        Quote(
            "Men are disturbed not by the things which happen, but by the opinions about the things.",
            "Epictetus"
        ),
        Quote(
            "All of humanity's problems stem from man's inability to sit quietly in a room alone.",
            "Blaise Pascal"
        ),
        Quote(
            "Very little is needed to make a happy life; it is all within yourself, in your way of thinking.",
            "Marcus Aurelius"
        )
    )

    override val quote: Quote
        get() {
            val shown = settings.shownQuotes
            // With six quotes and 0..4 recorded, left is [5]. With all six recorded, ifEmpty
            // clears settings and left becomes 0..5.
            val left = quotes.indices.filter { it !in shown }.ifEmpty {
                settings.clearShownQuotes()
                quotes.indices.toList()
            }
            val index = left.random()
            settings.addShownQuotes(index)
            return quotes[index]
        }

    /**
     * Each read wraps a fresh draw, so reading it also records a quote as shown.
     */
    override val quoteLive: LiveData<Quote>
        get() = MutableLiveData(quote)
}
