/*
 * Function object passing each search query straight to actions.onHistorySearch.
 */
package id.norvavan.printerservice.ui

internal class HistorySearchCallback(private val actions: PosUiActions) : (String) -> Unit {
    override fun invoke(query: String) {
        actions.onHistorySearch(query)
    }
}
