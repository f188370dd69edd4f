/*
 * Carries the raw bytes of one print job, tagged with a role and a printer address.
 */
package id.norvavan.printerservice

data class PrinterTask(
    val role: String,
    val jobId: String,
    val address: String,
    val bytes: ByteArray
)
