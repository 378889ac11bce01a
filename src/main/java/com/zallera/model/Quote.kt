/*
 * Holds the text of a quote together with its author's name.
 */
package com.zallera.model

data class Quote(
    val quote: String,
    val author: String
)
