/*
 * Draws one category of a lazy list as a chip that is highlighted when it is the selected
 * category; tapping it selects that category's id.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import id.norvavan.printerservice.PosCategory

internal class CategoryItem(
    private val items: List<PosCategory>,
    private val state: PosUiStateHolder,
    private val actions: PosUiActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        // The null check stops any category from counting as selected while no category is
        // selected.
        val selected = state.selectedCategoryId != null && state.selectedCategoryId == category.id
        CategoryChip(category.name, selected, { actions.onSelectCategory(category.id) })
    }
}
