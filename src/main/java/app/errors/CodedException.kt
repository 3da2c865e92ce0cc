/*
 * Unchecked exception carrying a message and a public integer code.
 */
package app.errors

class CodedException(detailMessage: String, val code: Int) : RuntimeException(detailMessage)
