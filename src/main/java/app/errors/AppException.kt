/*
 * Unchecked base exception whose three constructors each take an integer code beside an optional
 * message and cause.
 */
package app.errors

open class AppException : RuntimeException {
    constructor(detailMessage: String?, code: Int) : super(detailMessage)

    constructor(detailMessage: String?, cause: Throwable?, code: Int) : super(detailMessage, cause)

    constructor(code: Int) : super()
}
