/*
 * Renders the crimson "Close Shift" button of a close-shift confirmation; on tap it hides the
 * final confirmation and submits the session's closing figures through the UI actions. The holder
 * class carries the state the button reads, and the invoke extension lets callers render it by
 * calling the holder itself.
 */
package id.norvavan.printerservice.ui

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosCashSession

// State captured by the close-shift confirmation button.
internal class CloseShiftComposeDialogSubmit(
    val data: CloseShiftContextData,
    val pkgInputs: SnapshotStateMap<Int, String>,
    val actions: PosUiActions,
    val session: PosCashSession,
    val actualAmount: Double,
    val retainedAmount: Double,
    val notesText: MutableState<String>,
    val showFinalConfirm: MutableState<Boolean>,
)

@Composable
internal operator fun CloseShiftComposeDialogSubmit.invoke() {
    /**
     * The click lambda is remembered and rebuilt only when a listed key changes; notes are read
     * from their state inside it, so the submitted text is the value at tap time.
     */
    Button(
        onClick = remember(data, pkgInputs, actions, session, actualAmount, retainedAmount, notesText) {
            {
                // The confirmation closes before the submit call, so it is hidden even if that
                // call throws.
                showFinalConfirm.value = false
                // Retained amount is sent only when the drawer is enabled, otherwise 0.0; the
                // packaging map holds one entry per row itemId, keeping the last row on
                // duplicates.
                actions.onSubmitCloseShift(
                    session.id,
                    actualAmount,
                    if (data.drawerEnabled) retainedAmount else 0.0,
                    notesText.value.trim(),
                    // Unparseable or missing packaging inputs count as zero.
                    data.packagingRows.associate { row ->
                        row.itemId to (pkgInputs[row.itemId]?.toDoubleOrNull() ?: 0.0)
                    }
                )
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = PosColors.crimson, contentColor = Color.White),
        content = { Text("Close Shift") }
    )
}
