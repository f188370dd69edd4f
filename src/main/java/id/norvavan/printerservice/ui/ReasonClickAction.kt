/*
 * A click handler that writes its fixed reason into the shared selectedReason state when invoked.
 */
package id.norvavan.printerservice.ui

import androidx.compose.runtime.MutableState

internal class ReasonClickAction(
    private val reason: String,
    private val selectedReason: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedReason.value = reason
    }
}
