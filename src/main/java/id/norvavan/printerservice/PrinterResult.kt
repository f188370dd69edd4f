/*
 * Pairs a task with the error its send threw, or null, and the send's duration in milliseconds.
 */
package id.norvavan.printerservice

data class PrinterResult(
    val task: PrinterTask,
    val error: Throwable?,
    val elapsedMs: Long
)
