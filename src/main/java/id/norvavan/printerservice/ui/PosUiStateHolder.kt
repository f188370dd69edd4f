/*
 * Holds the whole screen state of a point-of-sale UI in one class, covering the cart, discounts,
 * checkout, shift closing, sales history, checklist, drawer expenses, packaging adjustments and
 * attendance. Each property is backed by Compose snapshot state, so composables that read a field
 * recompose when a new value is assigned. The class has no logic of its own and all fields are
 * public, so outside code changes the state by assigning to them.
 */
package id.norvavan.printerservice.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import id.norvavan.printerservice.AttendanceEmployee
import id.norvavan.printerservice.AttendanceShift
import id.norvavan.printerservice.BootstrapData
import id.norvavan.printerservice.CartCalculationResult
import id.norvavan.printerservice.CartItem
import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.DrawerExpenseItem
import id.norvavan.printerservice.OpenBillDetail
import id.norvavan.printerservice.OpenBillSummary
import id.norvavan.printerservice.PackagingAdjustmentItem
import id.norvavan.printerservice.PosCatalogData
import id.norvavan.printerservice.PosCustomer
import id.norvavan.printerservice.PosPackagingItem
import id.norvavan.printerservice.PosPromotion
import id.norvavan.printerservice.PosUser
import id.norvavan.printerservice.PosVoucher
import id.norvavan.printerservice.SaleHistoryItem
import id.norvavan.printerservice.SalesHistorySummary

class PosUiStateHolder {
    /**
     * Starts in LOADING_INIT so the first frame has a defined mode before anything else is set.
     */
    var screenMode by mutableStateOf(PosScreenMode.LOADING_INIT)
    var connectionErrorMessage by mutableStateOf("")
    var serverUrl by mutableStateOf("")

    var loadingVisible by mutableStateOf(false)
    var loadingLabel by mutableStateOf("Memuat...")

    var bannerVisible by mutableStateOf(false)
    var bannerText by mutableStateOf("")
    var bannerIsError by mutableStateOf(false)
    var bannerShowRetry by mutableStateOf(false)

    /**
     * Null means no printer name has been set for that role.
     */
    var customerPrinterName by mutableStateOf<String?>(null)
    var kitchenPrinterName by mutableStateOf<String?>(null)

    var bootstrapData by mutableStateOf<BootstrapData?>(null)
    var currentUser by mutableStateOf<PosUser?>(null)
    var catalog by mutableStateOf<PosCatalogData?>(null)

    /**
     * The tab is a plain index starting at 0, and mutableIntStateOf stores it without boxing.
     */
    var activeTab by mutableIntStateOf(0)

    var authUseEmailMode by mutableStateOf(false)
    var selectedPinUserId by mutableStateOf<Int?>(null)
    var pinBuffer by mutableStateOf("")

    /**
     * These modes are plain string codes with the defaults "regular", "dine_in" and "none", so any
     * code comparing them must use the same spelling.
     */
    var selectedSalesType by mutableStateOf("regular")
    var selectedCategoryId by mutableStateOf<Int?>(null)
    var productSearchQuery by mutableStateOf("")

    /**
     * A val SnapshotStateList is changed in place with add, remove or set, which Compose observes.
     * To change one item, write a new CartItem at its index.
     */
    val cartItems = mutableStateListOf<CartItem>()

    var fulfillmentType by mutableStateOf("dine_in")
    var callByOrderNumber by mutableStateOf(true)
    var customerName by mutableStateOf("")

    var selectedCustomer by mutableStateOf<PosCustomer?>(null)
    var selectedPromotion by mutableStateOf<PosPromotion?>(null)
    var appliedVoucher by mutableStateOf<PosVoucher?>(null)
    var manualDiscountType by mutableStateOf("none")
    var manualDiscountValue by mutableDoubleStateOf(0.0)
    var manualDiscountReason by mutableStateOf("")
    var activeOpenBill by mutableStateOf<OpenBillDetail?>(null)

    /**
     * Seven zero totals let the UI draw before the first calculation, and each recalculation must
     * assign a new result to notify readers.
     */
    var cartCalc by mutableStateOf(
        CartCalculationResult(0.0,0.0,0.0,0.0,0.0,0.0,0.0)
    )

    var showCheckoutModal by mutableStateOf(false)
    var orderSuccessData by mutableStateOf<OrderSuccessUiData?>(null)

    var closeShiftContextData by mutableStateOf<CloseShiftContextData?>(null)
    var showCloseShiftModal by mutableStateOf(false)
    var openBills by mutableStateOf<List<OpenBillSummary>>(emptyList())

    var historyDateFrom by mutableStateOf("")
    var historyDateTo by mutableStateOf("")
    var historySearchQuery by mutableStateOf("")
    var historySummary by mutableStateOf(SalesHistorySummary(0,0,0.0,0.0))
    var historySales by mutableStateOf<List<SaleHistoryItem>>(emptyList())

    var checklistSales by mutableStateOf<List<SaleHistoryItem>>(emptyList())
    /**
     * This is a read-only map, so an update must assign a new map. For example, to add mark 3
     * under key 7, assign checklistMarks + (7 to (checklistMarks[7].orEmpty() + 3)).
     */
    var checklistMarks by mutableStateOf<Map<Int, Set<Int>>>(emptyMap())
    var checklistLoading by mutableStateOf(false)
    var checklistError by mutableStateOf<String?>(null)
    /**
     * Stays 0 until an offset is assigned.
     */
    var checklistServerOffsetMs by mutableLongStateOf(0L)

    var drawerExpenses by mutableStateOf<List<DrawerExpenseItem>>(emptyList())
    var drawerExpenseTotalOut by mutableDoubleStateOf(0.0)
    var drawerExpenseTotalIn by mutableDoubleStateOf(0.0)

    var packagingAdjustmentItems by mutableStateOf<List<PosPackagingItem>>(emptyList())
    var packagingAdjustments by mutableStateOf<List<PackagingAdjustmentItem>>(emptyList())
    /**
     * Five default reasons are preset and can be replaced by assigning a new list.
     */
    var packagingAdjustmentReasons by mutableStateOf<List<String>>(
        listOf("Tambahan dari gudang", "Rusak", "Hilang", "Dipakai event", "Lainnya")
    )
    var packagingAdjustmentsLoading by mutableStateOf(false)
    var packagingAdjustmentsError by mutableStateOf<String?>(null)
    /**
     * Int state ignores a write of an equal value, so to signal a reset this counter must be
     * incremented rather than set to a fixed number.
     */
    var packagingFormResetKey by mutableIntStateOf(0)

    var attendanceEmployees by mutableStateOf<List<AttendanceEmployee>>(emptyList())
    var attendanceShifts by mutableStateOf<List<AttendanceShift>>(emptyList())
    var attendanceSearchQuery by mutableStateOf("")
}
