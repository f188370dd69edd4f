/*
 * Shows the heading for the packaging history list. The count in the heading is read from the
 * state holder's packagingAdjustments each time this composes.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class PackagingHistoryHeader(
    private val state: PosUiStateHolder,
) {
    @Composable
    fun Content(scope: LazyItemScope) {
        Text(
            "Riwayat Shift Ini (${state.packagingAdjustments.size})",
            color = PosColors.textPrimary,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
