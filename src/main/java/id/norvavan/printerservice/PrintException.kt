/*
 * Exception subclass carrying a required message and an optional underlying cause.
 */
package id.norvavan.printerservice

class PrintException(message: String, cause: Throwable? = null) : Exception(message, cause)
