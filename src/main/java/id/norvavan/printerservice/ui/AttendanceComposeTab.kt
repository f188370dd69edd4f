/*
 * Renders the attendance tab from the state holder and sends each user input back through actions.
 * The refresh button calls onRefreshAttendance, and each edit in the search field calls
 * onAttendanceSearch, whose result must come back as state.attendanceSearchQuery. The employee
 * list is filtered again on every recomposition. The row renderer from AttendanceItemContent is
 * given that same filtered list, so the indexes the LazyColumn passes it point into the list the
 * user sees.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Attendance tab: refresh, a name search, and one row per employee with clock in or clock out.
 */
@Composable
fun AttendanceComposeTab(state: PosUiStateHolder, actions: PosUiActions) {
    // The field's value is this stored query, so typed text appears only once onAttendanceSearch
    // writes it back into attendanceSearchQuery.
    val query = state.attendanceSearchQuery
    // Matches the query anywhere in the name, ignoring case; an empty query keeps everyone.
    val employees = state.attendanceEmployees.filter { it.name.contains(query, ignoreCase = true) }
    Column(
        modifier = Modifier.fillMaxSize().background(PosColors.warmLatteCanvas).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Absensi Karyawan", color = PosColors.textPrimary, style = MaterialTheme.typography.titleLarge)
            OutlinedButton(
                onClick = actions::onRefreshAttendance,
                shape = RoundedCornerShape(10.dp),
                content = RefreshButtonLabel.content,
            )
        }
        OutlinedTextField(
            value = query,
            onValueChange = actions::onAttendanceSearch,
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = PosColors.pureWhite,
                unfocusedContainerColor = PosColors.steamedMilk
            ),
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Cari nama karyawan", style = MaterialTheme.typography.labelMedium) },
        )
        // The filter builds a new List on each recomposition, but remember compares keys by
        // equality, and list equality compares contents. The renderer is rebuilt only when the
        // visible employees or the actions object actually change.
        val employeeRow = remember(employees, actions) { AttendanceItemContent(employees, actions) }
        // weight(1f) gives the list the height left below the header row and the search field.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Rows have no key, so they are tracked by position in the filtered list. For example,
            // with Ani, Budi and Ani S and the query "ani", the count is 2 and indexes 0 and 1 are
            // Ani and Ani S.
            items(count = employees.size) { i -> employeeRow(this, i) }
        }
    }
}
