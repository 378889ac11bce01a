/*
 * Concrete AppException that carries a required message and no cause.
 */
package com.zallera.data.exception

class UnknownItemTypeException(
    message: String
) : AppException(message)
