/*
 * Sends a batch of printer tasks through a caller-supplied send function and returns one timed
 * result per task. Tasks are grouped by address ignoring case, and each group runs in order on a
 * pool of at most two threads. Results come back grouped by printer, in the order each printer
 * first appears.
 */
package id.norvavan.printerservice

import java.util.concurrent.Executors

class PrintBatchRunner {

    fun run(
        tasks: List<PrinterTask>,
        send: (PrinterTask) -> Unit,
        onCompleted: (PrinterResult) -> Unit = {}
    ): List<PrinterResult> {
        if (tasks.isEmpty()) return emptyList()
        // Tasks for the same printer run in order; different printers run in parallel.
        val byPrinter = tasks.groupBy { it.address.uppercase() }
        // With three printers, two groups start at once and the third waits for a free thread.
        val pool = Executors.newFixedThreadPool(minOf(byPrinter.size, 2))
        return try {
            byPrinter.values.map { printerTasks ->
                pool.submit<List<PrinterResult>> {
                    printerTasks.map { task ->
                        val startedAt = System.nanoTime()
                        // A failed send is recorded in the result, and later tasks for the same
                        // printer still run.
                        val error = runCatching { send(task) }.exceptionOrNull()
                        val result = PrinterResult(
                            task = task,
                            error = error,
                            elapsedMs = (System.nanoTime() - startedAt) / 1_000_000L
                        )
                        // Runs on a pool thread, so calls for different printers can overlap.
                        onCompleted(result)
                        result
                    }
                }
            }.flatMap { it.get() }
        } finally {
            pool.shutdown()
        }
    }
}
