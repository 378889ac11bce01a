/*
 * Abstract unchecked exception whose message and cause come from overridden properties.
 */
package com.zallera.data.exception

abstract class AppException(
    override val message: String? = null,
    override val cause: Throwable? = null
) : RuntimeException()
